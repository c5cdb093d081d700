package com.meltano.c2.mobile.modules.qrcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanner's camera, one for the app: opens it with its preview on the view's surface and hands
 * preview frames (NV21 at the preview size) to the decoder on request.
 */
public class CameraManager {
    /**
     * Set once by init and kept for the process. get returns null before init.
     */
    private static CameraManager cameraManager;

    private Camera camera;
    private boolean previewing;
    private Handler previewHandler;
    private int previewMessage;

    /** Hands the next preview frame, once, to the handler that asked for it. */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The handler is null unless a frame was requested, so frames go out only on request.
            if (previewHandler == null) {
                return;
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewHandler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
            // Cleared here so each request yields at most one frame.
            previewHandler = null;
        }
    };

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** Opens the camera if needed and starts its preview on the holder's surface. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open takes the first back-facing camera and returns null when there is none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        // On a camera that is already open, this only rebinds the surface and restarts the
        // preview.
        camera.setPreviewDisplay(holder);
        camera.startPreview();
        previewing = true;
    }

    public void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            previewing = false;
            // A pending request is dropped, so no frame reaches the decoder after release.
            previewHandler = null;
        }
    }

    /** The next preview frame goes to the handler as message {@code what} (arg1 width, arg2 height, obj data). */
    public void requestPreviewFrame(Handler handler, int what) {
        // Without an open, previewing camera the request is ignored, and the handler gets no
        // message.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }
}
