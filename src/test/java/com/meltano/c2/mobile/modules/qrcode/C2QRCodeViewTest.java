package com.meltano.c2.mobile.modules.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.view.ViewGroup;

import com.meltano.c2.mobile.modules.qrcode.camera.CameraManager;
import com.meltano.c2.mobile.modules.qrcode.view.C2QRCodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Collectors;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class C2QRCodeViewTest {
    private static final String EVENT = "event CameraBarCodeReadAndroid ";
    private static final String HELLO = "{\"data\":\"hello scanner\",\"type\":\"QR_CODE\"}";
    private static final String ITEM = "{\"data\":\"ZWZX-2024-0001\",\"type\":\"QR_CODE\"}";

    /** The scanner's camera is one for the process and outlives a test: each starts with it closed. */
    @Before
    public void cameraClosed() {
        // get() is null until a scanner has been made.
        if (CameraManager.get() != null) CameraManager.get().closeDriver();
    }

    /** examples/qrcode.calls: a frame with a code, one with none, one with another code. */
    @Test
    public void eachFrameWithACodeGivesOneEventAndAFrameWithoutNone() throws Exception {
        Host host = new Host(System.out).start();
        // Each line of the file runs as one call.
        host.run(Files.readAllLines(Paths.get("examples/qrcode.calls")));

        // There are exactly two events, in frame order. The frame without a code adds none.
        assertEquals(Arrays.asList(EVENT + HELLO, EVENT + ITEM),
                host.lines().stream().filter(l -> l.startsWith(EVENT)).collect(Collectors.toList()));
    }

    /**
     * The user grants the camera only once the scanner's surface is up; later the screen goes to the background,
     * which takes the surface, and comes back.
     */
    @Test
    public void theGrantStartsTheScanAndTheCameraIsFreedWhileTheSurfaceIsGone() throws Exception {
        Host host = new Host(System.out).start();
        // The scanner is shown before the camera is granted.
        host.run("view C2QRCodeManager {}");
        host.run("@grant CAMERA");
        // The second's wait gives the frame time to be decoded.
        host.run("@frame examples/qr-hello.png").run("@wait 1");
        assertEquals(HELLO, host.last(EVENT));

        ViewGroup content = host.activity().findViewById(android.R.id.content);
        // The scanner view is the last child added to the content.
        C2QRCodeView view = (C2QRCodeView) content.getChildAt(content.getChildCount() - 1);
        // Freeing the camera makes a later frame throw, because no preview is running.
        view.surfaceDestroyed(view.getHolder());
        try {
            host.run("@frame examples/qr-item.png");
            fail("the camera still previews");
        } catch (IllegalStateException e) {
            assertEquals("no camera preview runs", e.getMessage());
        }
        view.surfaceCreated(view.getHolder());
        host.run("@frame examples/qr-item.png").run("@wait 1");
        // The surface's return reopens the camera, and the second code is read.
        assertEquals(ITEM, host.last(EVENT));
    }
}
