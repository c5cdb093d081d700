/*
 * Tests Luban's compression on three inputs: a small JPEG, a large file named .gif and a large
 * JPEG whose EXIF says it is turned by 90 degrees. compress runs the builder with a threshold of
 * 100, a filter that skips names ending in .gif and a target folder named out. It then idles the
 * main looper until the listener has heard start and one result. Files under the threshold or
 * refused by the filter come back unchanged. The large JPEG comes back as a new, smaller file in
 * the target folder, turned and sampled down.
 */
package com.meltano.c2.mobile.base.util.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Native graphics mode makes Robolectric encode and decode real pixels, which the size and
 * dimension checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LubanTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** What the listener heard, on the main thread: "start", then the file or the error. */
    private List<Object> compress(File file) throws Exception {
        // The listener's calls run when the main looper is idled below, on this test thread.
        final List<Object> heard = new ArrayList<>();
        Luban.with(RuntimeEnvironment.getApplication()).load(file).ignoreBy(100).setTargetDir(dir.getRoot() + "/out")
                .filter(path -> !path.endsWith(".gif"))
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        heard.add("start");
                    }

                    @Override
                    public void onSuccess(File file) {
                        heard.add(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        heard.add(e);
                    }
                }).launch();
        // Up to 500 rounds of a 10 ms sleep, about five seconds, each followed by running whatever
        // the compression posted to the main looper; an error also ends the wait, leaving a
        // Throwable where callers expect a File.
        for (int i = 0; i < 500 && heard.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return heard;
    }

    /** A 1600 x 800 JPEG of noise (well over 100 KB), its EXIF saying it is turned by 90 degrees. */
    private File bigPicture(String name) throws Exception {
        // Random noise compresses poorly, which keeps this JPEG well above the threshold.
        int[] pixels = new int[1600 * 800];
        // A fixed seed makes the picture the same on every run.
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        File file = dir.newFile(name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, 1600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // Only the orientation tag changes; the pixels stay 1600 wide and 800 high.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        return file;
    }

    @Test
    public void smallOrFilteredFilesAreKeptAndOthersAreSampledTurnedAndWrittenToTheTargetDir() throws Exception {
        File small = dir.newFile("small.jpg");
        // The path is relative, so the test must run from the module's root directory.
        Files.copy(Paths.get("examples/photos/sea.jpg"), small.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        List<Object> heard = compress(small);
        assertEquals("start", heard.get(0));
        // The file passed in comes back as it is, neither copied nor rewritten.
        assertEquals(small, heard.get(1));

        File gif = bigPicture("big.gif");
        // It is as large as the JPEG, but the .gif name fails the filter, so it comes back
        // untouched.
        assertEquals(gif, compress(gif).get(1));

        File big = bigPicture("big.jpg");
        heard = compress(big);
        assertEquals("start", heard.get(0));
        File out = (File) heard.get(1);
        assertNotEquals(big, out);
        assertEquals(new File(dir.getRoot(), "out"), out.getParentFile());
        // The source is left in place, and the output is smaller than it.
        assertTrue(big.exists() && out.length() < big.length());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // A bounds-only decode reads the size without building the bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), bounds);
        // 1600 by 800 turned by 90 degrees is 800 by 1600; halved, that is 400 by 800, so these
        // bounds show both the turn and the sampling.
        assertEquals(400, bounds.outWidth);
        assertEquals(800, bounds.outHeight);
    }
}
