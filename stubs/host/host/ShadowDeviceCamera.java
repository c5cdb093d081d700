package host;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.Camera;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Stands in for the device's cameras (Robolectric's camera shadow has none and hands pictures no bytes): a back
 * camera (0) and a front one (1, with no flash), which take a JPEG picture, at the size the parameters ask for, of
 * the scene in front of them (a sky over a green field, with a sun) as their sensors see it (mounted at 90 and 270
 * degrees); it also remembers the camera whose preview runs, so that
 * the host can hand it frames ({@code @frame}). Neither opens for an app without the camera permission.
 */
@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
    private static Camera previewing;
    @RealObject
    private Camera camera;
    private boolean front;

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

    /** The camera service refuses an app that has not been granted the camera permission, as on a device. */
    @Implementation
    protected static Camera open(int cameraId) {
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        Camera camera = ShadowCamera.open(cameraId);
        ((ShadowDeviceCamera) Shadow.extract(camera)).front = cameraId == 1;
        return camera;
    }

    @Implementation
    protected static Camera open() {
        return open(0);
    }

    /** The front camera has no flash: it refuses to turn one on, as a device's does. */
    @Implementation
    @Override
    protected void setParameters(Camera.Parameters parameters) {
        if (front && Camera.Parameters.FLASH_MODE_ON.equals(parameters.getFlashMode())) {
            throw new RuntimeException("setParameters failed");
        }
        super.setParameters(parameters);
    }

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        // Only facing is set and info.orientation is left as the caller had it, whereas Android
        // also reports the sensor's mounting angle.
        info.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) shutter.onShutter();
        Camera.Size size = getParameters().getPictureSize();
        // the scene stands upright before a phone held upright; a sensor sees it turned as the sensor is mounted
        int width = size.height, height = size.width;
        Bitmap scene = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scene);
        canvas.drawColor(Color.rgb(120, 180, 240));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(60, 160, 60));
        canvas.drawRect(0, height * 2 / 3f, width, height, paint);
        paint.setColor(Color.rgb(250, 210, 60));
        canvas.drawCircle(width * 3 / 4f, height / 4f, width / 8f, paint);
        Matrix mount = new Matrix();
        mount.postRotate(front ? 90 : -90); // the back sensor at 90 degrees, the front one at 270
        Bitmap picture = Bitmap.createBitmap(scene, 0, 0, width, height, mount, false);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        if (raw != null) raw.onPictureTaken(null, camera);
        // The callbacks run at once and the preview keeps running, whereas Android calls back
        // later and stops the preview after a picture.
        if (jpeg != null) jpeg.onPictureTaken(bytes.toByteArray(), camera);
    }
}
