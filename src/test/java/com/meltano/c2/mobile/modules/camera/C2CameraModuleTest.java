/*
 * Tests the camera module end to end through the host runner, with native graphics so real JPEG
 * pixels can be decoded. showCamera opens the camera screen, and clicks on named buttons take,
 * confirm or leave a picture. The picture helper checks the 103201 answer against the file it
 * names and decodes it, and assertUpright checks the bitmap's size and colours. The camera manager
 * is shared and keeps its state between tests, so @Before resets it each time. The third test
 * calls the screen's surface callbacks directly to show that the preview stops and restarts with
 * the surface.
 */
package com.meltano.c2.mobile.modules.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.modules.camera.activity.C2CameraActivity;
import com.meltano.c2.mobile.modules.camera.manager.C2CameraManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class C2CameraModuleTest {

    /** The manager is one for the process and outlives a test: each starts with the back camera and none open. */
    @Before
    public void backCameraFirst() {
        // Releasing first ensures no camera is left open by an earlier test; setting cameraId to 0
        // then selects the camera the tests treat as the back one.
        C2CameraManager.shareManager().releaseCamera();
        C2CameraManager.shareManager().cameraId = 0;
    }

    /** The picture that the last confirm answered 103201 with: a JPEG file of the size the answer gives. */
    private static Bitmap picture(Host host) throws Exception {
        // host.last with a prefix gives the rest of the newest line that starts with it, here the
        // callback's argument array.
        JSONArray answer = new JSONArray(host.last("C2Camera.showCamera callback "));
        assertEquals("103201", answer.getJSONObject(0).getString("code"));
        JSONObject image = answer.getJSONObject(1);
        File file = new File(image.getString("uri").substring("file://".length()));
        assertTrue(file.isFile());
        // fileSize comes as a string, so it is parsed before being compared with the length on
        // disk.
        assertEquals(file.length(), Long.parseLong(image.getString("fileSize")));
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        assertEquals(image.getInt("width"), bitmap.getWidth());
        assertEquals(image.getInt("height"), bitmap.getHeight());
        return bitmap;
    }

    /** Sky above, the field below, as the phone held upright saw them. */
    private static void assertUpright(Bitmap picture) {
        // A 240 by 320 portrait size, with width below height, shows the picture was turned
        // upright.
        assertEquals(240, picture.getWidth());
        assertEquals(320, picture.getHeight());
        // A pixel near the top must be strongly blue (sky), and one near the bottom must have
        // green beating blue by more than 60 (field), so an upside-down picture fails both checks.
        assertTrue(Color.blue(picture.getPixel(20, 20)) > 200);
        assertTrue(Color.green(picture.getPixel(20, 300)) > Color.blue(picture.getPixel(20, 300)) + 60);
    }

    @Test
    public void aConfirmedPictureIsAnUprightJpegFileAndBackAnswers103102() throws Exception {
        Host host = new Host(System.out).start();
        host.run("C2Camera.showCamera [{\"PicMode\": \"C2MobileCameraPicHD\"}]");
        host.run("@grant CAMERA");
        host.run("@activity");
        host.run("@click C2CameraButton");
        host.run("@click C2CameraConfirmButton");
        // Gives the confirmed picture time to be written before its answer is read.
        host.run("@wait 0.5");
        assertUpright(picture(host));

        // The camera grant from earlier still holds, so this second screen opens without another
        // @grant.
        host.run("C2Camera.showCamera [{\"PicMode\": \"C2MobileCameraPicHD\"}]");
        host.run("@activity");
        host.run("@click C2CameraBackButton");
        // Leaving by the back button answers only the code, with no picture.
        assertEquals("[{\"code\":\"103102\"}]", host.last("C2Camera.showCamera callback "));
    }

    /** The front camera has no flash; its sensor is mounted the other way round from the back one's. */
    @Test
    public void theFrontCameraTakesAnUprightPictureAndItsMissingFlashStopsNothing() throws Exception {
        Host host = new Host(System.out).start();
        host.run("C2Camera.showCamera [{\"PicMode\": \"C2MobileCameraPicHD\"}]");
        host.run("@grant CAMERA");
        host.run("@activity");
        // Switching to the front camera and then tapping the flash button must not stop the
        // capture that follows.
        host.run("@click C2CameraExchangeButton");
        host.run("@click C2CameraFlashlightButton");
        host.run("@click C2CameraButton");
        host.run("@click C2CameraConfirmButton");
        host.run("@wait 0.5");
        assertUpright(picture(host));
    }

    /** The screen goes to the background, which takes its surface, and comes back. */
    @Test
    public void theCameraIsFreedWhileTheSurfaceIsGoneAndOpensAgainWithIt() throws Exception {
        Host host = new Host(System.out).start();
        host.run("C2Camera.showCamera [{\"PicMode\": \"C2MobileCameraPicHD\"}]");
        host.run("@grant CAMERA");
        host.run("@activity");
        C2CameraActivity screen = (C2CameraActivity) host.activity();
        SurfaceHolder holder = ((SurfaceView) screen.findViewById(R.id.C2CameraSurfaceView)).getHolder();
        // Once the surface is destroyed, feeding a frame must throw an IllegalStateException
        // because no preview runs; fail marks the case where the camera kept previewing.
        screen.surfaceDestroyed(holder);
        try {
            host.run("@frame examples/no-code.png");
            fail("the camera still previews");
        } catch (IllegalStateException e) {
            assertEquals("no camera preview runs", e.getMessage());
        }
        // A new surface must reopen the camera, so the same frame now goes through without
        // throwing.
        screen.surfaceCreated(holder);
        host.run("@frame examples/no-code.png");
    }
}
