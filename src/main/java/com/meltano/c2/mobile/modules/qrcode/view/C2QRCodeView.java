/*
 * A SurfaceView that shows the camera preview for barcode scanning. handleDecode sends each result
 * it is given to JavaScript as a CameraBarCodeReadAndroid event carrying the text and the format
 * name. The camera opens through CameraManager once the surface exists, and a
 * CaptureActivityHandler built with this view is created only after the driver opens. hasSurface
 * ties the surface callbacks to the permission callback: the camera opens when the surface is
 * created, and again on a permission grant if the surface already exists. close() tears everything
 * down, both when the surface is destroyed and when the view is dropped.
 */
package com.meltano.c2.mobile.modules.qrcode.view;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.modules.qrcode.camera.CameraManager;
import com.meltano.c2.mobile.modules.qrcode.decoding.CaptureActivityHandler;
import com.meltano.c2.mobile.modules.qrcode.decoding.InactivityTimer;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class C2QRCodeView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Null while no decoding runs. It is created in initCamera and cleared in close.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private static final float BEEP_VOLUME = 0.10f;
    private boolean vibrate;
    private static final long VIBRATE_DURATION = 200L;

    /**
     * The request code passed to the permission manager along with the CAMERA permission.
     */
    public final int CAMERA_PERMISSION_CODE = 103;
    private final String CAMERA_PERMISSION_NAME = Manifest.permission.CAMERA;

    private String photo_path;

    private Bitmap scanBitmap;
    private ProgressDialog mProgress;
    private String characterSet;

    public static String TAG = "C2QRCodeView";
    private Vector<BarcodeFormat> decodeFormats;
    private ThemedReactContext context;

    public C2QRCodeView(ThemedReactContext context) {
        super(context);
        this.context = context;
        // This must run before any CameraManager.get() call in initCamera or close.
        CameraManager.init(context);
        this.hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        SurfaceHolder holder = this.getHolder();
        // hasSurface was set false just above, so the constructor always registers this view as
        // the holder callback and leaves the camera to surfaceCreated.
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        decodeFormats = null;


        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The beep is switched off in silent and vibrate ringer modes.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;

        // Camera permission is requested without waiting; initCamera may run before it is granted,
        // and openDriver failures are swallowed there, so the grant opens the camera again.
        C2PermissionManager.requestPermission(context.getCurrentActivity(), CAMERA_PERMISSION_NAME, CAMERA_PERMISSION_CODE, new C2PermissionManager.C2PermissionCallback() {
            @Override
            public void requestSuccess() {
                C2Log.w(TAG, "授权摄像头成功");
                // If the surface does not exist yet, surfaceCreated opens the camera later
                // instead.
                if (hasSurface) {
                    initCamera(getHolder());
                }
            }

            @Override
            public void requestError(String[] permissions) {
                C2Log.w(TAG, "授权摄像头失败");
            }
        });
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            // A failed open returns before any handler is built, so no decoding starts and nothing
            // is reported.
            return;
        } catch (RuntimeException e) {
            return;
        }
        // Only one handler is created. A second successful open, for example after the permission
        // grant, keeps the existing handler.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    public void handleDecode(Result result, Bitmap barcode) {
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        C2Log.v(TAG, resultString);

        WritableMap map = Arguments.createMap();
        map.putString("data", result.getText());
        // This is the name of the zxing BarcodeFormat constant, such as QR_CODE.
        map.putString("type", result.getBarcodeFormat().toString());

        C2Log.v(TAG, "扫描结果:"+resultString);
        // JavaScript receives the map through a device event listener registered for this event
        // name.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("CameraBarCodeReadAndroid", map);
    }



    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Opens the camera only once per surface lifetime; surfaceDestroyed resets the flag.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(surfaceHolder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The camera is closed with its surface; surfaceCreated opens it again.
        hasSurface = false;
        close();
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    private void initBeepSound() {
    }

    private void playBeepSoundAndVibrate() {
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
        }
    };

    public void setAspect(int aspect) {

    }

    public void setCameraType(int cameraType) {

    }

    public void setCaptureMode(int captureMode) {

    }

    public void setCaptureQuality(String captureQuality) {

    }

    public void setTorchMode(int torchMode) {

    }

    public void setFlashMode(int flashMode) {

    }

    public void setOrientation(int orientation) {

    }

    private boolean setActualDeviceOrientation(Context context) {
        return true;
    }

    public void setBarcodeScannerEnabled(boolean barcodeScannerEnabled) {

    }

    public void setBarCodeTypes(List<String> barCodes) {

    }

    /**
     * May run twice, from surfaceDestroyed and from onDropViewInstance. The null check skips a
     * second quit, but closeDriver runs on every call.
     */
    public void close() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }
}
