package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Stands in for the device's cameras (Robolectric's camera shadow has none and hands pictures no bytes): a back
 * camera (0) and a front one (1), which take a JPEG picture, at the size the parameters ask for, of the scene in
 * front of them (a sky over a green field, with a sun); it also remembers the camera whose preview runs, so that
 * the host can hand it frames ({@code @frame}).
 */
@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
    private static Camera previewing;
    @RealObject
    private Camera camera;

    /** The camera whose preview runs, or null. */
    static Camera previewing() {
        return previewing;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        previewing = camera;
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        if (previewing == camera) previewing = null;
    }

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        info.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        Camera.Size size = getParameters().getPictureSize();
        Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(120, 180, 240));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(60, 160, 60));
        canvas.drawRect(0, size.height * 2 / 3f, size.width, size.height, paint);
        paint.setColor(Color.rgb(250, 210, 60));
        canvas.drawCircle(size.width * 3 / 4f, size.height / 4f, size.height / 8f, paint);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        if (raw != null) raw.onPictureTaken(null, camera);
        if (jpeg != null) jpeg.onPictureTaken(bytes.toByteArray(), camera);
    }
}
