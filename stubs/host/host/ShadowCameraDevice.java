package host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stands in for the device's camera: Robolectric's ShadowCamera, which also remembers the camera whose
 * preview runs, so that the host can hand it frames ({@code @frame}).
 */
@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {
    private static Camera previewing;
    @RealObject private Camera camera;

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
}
