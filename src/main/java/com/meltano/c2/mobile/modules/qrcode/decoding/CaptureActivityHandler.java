package com.meltano.c2.mobile.modules.qrcode.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.meltano.c2.mobile.modules.qrcode.camera.CameraManager;
import com.meltano.c2.mobile.modules.qrcode.view.C2QRCodeView;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan on the main thread: asks the camera for preview frames, has a decode thread read
 * them with zxing, and hands each hit to the view; after each frame it asks for the next one.
 */
public class CaptureActivityHandler extends Handler {
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final C2QRCodeView view;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;

    /** Null formats read every format zxing knows; a null charset leaves zxing's default. */
    public CaptureActivityHandler(C2QRCodeView view, Vector<BarcodeFormat> formats, String charset) {
        // Bound to the main looper, so results reach the view on the UI thread whichever thread
        // builds this.
        super(Looper.getMainLooper());
        this.view = view;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // An empty format list is treated like null, and no format hint is set.
        if (formats != null && !formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        if (charset != null) {
            hints.put(DecodeHintType.CHARACTER_SET, charset);
        }
        reader.setHints(hints);
        decodeThread.start();
        // Decoding runs on its own thread so the UI thread never waits on zxing.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == DECODE) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };
        // Starts the loop: one frame, one decode, one result message, then a new request.
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
    }

    /** On the decode thread: one NV21 frame, read from its luminance plane. */
    private void decode(byte[] data, int width, int height) {
        // The whole frame is read, with no crop. The luminance plane is the first width*height
        // bytes of NV21.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            // The thumbnail is built on the decode thread, before the result is posted.
            Bitmap barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            obtainMessage(DECODE_SUCCEEDED, new Object[]{result, barcode}).sendToTarget();
        } catch (ReaderException e) {
            obtainMessage(DECODE_FAILED).sendToTarget();
        } finally {
            // The reader is reset after every frame, so no state carries over to the next one.
            reader.reset();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == DECODE_SUCCEEDED) {
            Object[] hit = (Object[]) message.obj;
            view.handleDecode((Result) hit[0], (Bitmap) hit[1]);
        }
        // The next frame is asked for after hits and misses alike, so scanning goes on after a
        // hit.
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
    }

    /** Stops the decode thread and drops the results still on their way. */
    public void quitSynchronously() {
        // quit drops the frames still queued on the decode thread. join then waits up to half a
        // second for it to end.
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Results already posted but not yet handled are removed, so the view gets none after
        // this.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
