package host;

import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The device's recorder, on Robolectric's MediaRecorder shadow (which writes no file). The device has no
 * microphone, so it records silence: an AMR-NB recording's file gets what such a recorder writes, the
 * {@code #!AMR\n} header when it starts, then one NO_DATA frame (nothing heard) for each 20 ms when it stops.
 */
@Implements(MediaRecorder.class)
public class ShadowDeviceRecorder extends ShadowMediaRecorder {
    private long started;

    @Implementation
    @Override
    protected void start() {
        super.start();
        started = SystemClock.uptimeMillis();
        write("#!AMR\n".getBytes(StandardCharsets.US_ASCII), false);
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        byte[] frames = new byte[(int) ((SystemClock.uptimeMillis() - started) / 20)];
        Arrays.fill(frames, (byte) 0x7C); // frame type 15 (NO_DATA), quality bit set
        write(frames, true);
    }

    private void write(byte[] bytes, boolean append) {
        // Any other format leaves no file written, unlike Android's recorder, which writes its
        // output file in every format.
        if (getOutputFormat() != MediaRecorder.OutputFormat.AMR_NB || getOutputPath() == null) return;
        try (FileOutputStream out = new FileOutputStream(getOutputPath(), append)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
