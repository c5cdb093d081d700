package host;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The device's player, on Robolectric's MediaPlayer shadow (which plays by the main looper's clock): it plays a
 * local AMR-NB file (a path or a file: uri) for 20 ms a frame, as the recorder writes them. A missing file fails
 * to open as on a device; the device plays no other kind of source.
 */
@Implements(MediaPlayer.class)
public class ShadowDevicePlayer extends ShadowMediaPlayer {
    /** Payload bytes of an AMR-NB frame of each frame type (after its one header byte). */
    private static final int[] FRAME = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) throws IOException {
        // A content: or other non-file uri fails as missing here, though Android's player opens
        // it.
        File file = new File(uri.getScheme() == null || uri.getScheme().equals("file") ? uri.getPath() : "");
        if (!file.isFile()) throw new FileNotFoundException(uri.toString());
        byte[] amr = Files.readAllBytes(file.toPath());
        if (!new String(amr, 0, Math.min(6, amr.length), StandardCharsets.US_ASCII).equals("#!AMR\n")) {
            throw new IOException("not an AMR file: " + uri);
        }
        int frames = 0;
        for (int i = 6; i < amr.length; i += 1 + FRAME[amr[i] >> 3 & 15]) frames++;
        addMediaInfo(DataSource.toDataSource(context, uri), new MediaInfo(frames * 20, 0));
        super.setDataSource(context, uri);
    }
}
