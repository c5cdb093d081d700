/*
 * Checks the drawing pad's output pixel by pixel. The tests create a C2PaintNativeView from script
 * lines and draw with `@stroke x1,y1 x2,y2`. They send undo, redo, clear and getPic commands, and
 * picture reads the onFinish event of the last getPic. Native graphics mode gives the drawn
 * strokes real pixels to sample.
 */
package com.meltano.c2.mobile.views.paint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.meltano.c2.mobile.modules.fileManager.C2FileManagerModuleTest;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class C2PaintViewTest {

    /** The picture of the last getPic: its onFinish event's image map names a PNG file of that size. */
    static Bitmap picture(Host host) throws Exception {
        // Scans every line and keeps the last onFinish event, so a test with two getPic calls
        // reads the newer one; 15 is the length of the prefix.
        String event = null;
        for (String line : host.lines()) if (line.startsWith("event onFinish ")) event = line.substring(15);
        JSONObject answer = new JSONObject(event);
        assertEquals("118201", answer.getJSONObject("event").getString("code"));
        JSONObject image = answer.getJSONObject("result");
        assertEquals("image/png", image.getString("type"));
        File file = new File(Uri.parse(image.getString("uri")).getPath());
        // The reported fileSize must equal the file's length, and the file must already be closed,
        // as C2FileManagerModuleTest.isOpen checks.
        assertEquals(file.length(), Long.parseLong(image.getString("fileSize")));
        assertFalse(C2FileManagerModuleTest.isOpen(file));
        // from its bytes: a decoded file can stay open in the graphics runtime, and two pictures of one second share a name
        byte[] png = Files.readAllBytes(file.toPath());
        Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(image.getInt("width"), bitmap.getWidth());
        assertEquals(image.getInt("height"), bitmap.getHeight());
        return bitmap;
    }

    /** examples/paint.calls: a red pen at half alpha, 8 wide. */
    @Test
    public void getPicAnswersAPngOfTheStrokesInThePaintThePropsSet() throws Exception {
        Host host = new Host(System.out).start();
        host.run(Files.readAllLines(Paths.get("examples/paint.calls")));
        Bitmap picture = picture(host);
        // The sample points lie on strokes from the example script. Half alpha of 255 is about
        // 127, and the tolerance of 2 allows for rounding.
        for (int[] at : new int[][]{{90, 40}, {90, 37}, {230, 80}, {160, 200}}) {
            int pixel = picture.getPixel(at[0], at[1]);
            // Only the colour bits are compared, with alpha masked out.
            assertEquals(Color.RED & 0xffffff, pixel & 0xffffff);
            assertEquals(127, Color.alpha(pixel), 2);
        }
        // These points lie off every stroke and must be fully transparent.
        assertEquals(0, Color.alpha(picture.getPixel(90, 31)));
        assertEquals(0, Color.alpha(picture.getPixel(160, 120)));
    }

    @Test
    public void undoAndRedoGoBackwardsThroughTheStrokesUntilANewOneAndClearEmptiesThePad() throws Exception {
        Host host = new Host(System.out).start();
        host.run("view C2PaintNativeView {}");
        // Three strokes, at y 20, 60 and 100.
        for (int y = 20; y <= 100; y += 40) host.run("@stroke 20," + y + " 300," + y);
        // Two undos remove the strokes at 100 and 60, and redo brings back 60. The new stroke at
        // 140 drops the redo history, so the last redo does nothing. The picture shows 20, 60 and
        // 140 but not 100.
        host.run("command C2PaintNativeView undo");
        host.run("command C2PaintNativeView undo");
        host.run("command C2PaintNativeView redo");
        host.run("@stroke 20,140 300,140");
        host.run("command C2PaintNativeView redo");
        host.run("command C2PaintNativeView getPic");
        Bitmap picture = picture(host);
        // the default pen: opaque black
        assertEquals(Color.BLACK, picture.getPixel(160, 20));
        assertEquals(Color.BLACK, picture.getPixel(160, 60));
        assertEquals(0, Color.alpha(picture.getPixel(160, 100)));
        assertEquals(Color.BLACK, picture.getPixel(160, 140));

        // clear also drops the redo history: the redo after it restores nothing, so the point at y
        // 20 is transparent.
        host.run("command C2PaintNativeView clear");
        host.run("command C2PaintNativeView redo");
        host.run("command C2PaintNativeView getPic");
        assertEquals(0, Color.alpha(picture(host).getPixel(160, 20)));
    }
}
