package com.meltano.c2.mobile.modules.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class C2CameraModuleTest {

    @Test
    public void aConfirmedPictureIsAnUprightJpegFileAndBackAnswers103102() throws Exception {
        Host host = new Host(System.out).start();
        host.run("C2Camera.showCamera [{\"PicMode\": \"C2MobileCameraPicHD\"}]");
        host.run("@grant CAMERA");
        host.run("@activity");
        host.run("@click C2CameraButton");
        host.run("@click C2CameraConfirmButton");
        host.run("@wait 0.5");
        JSONArray answer = new JSONArray(host.last("C2Camera.showCamera callback "));
        assertEquals("103201", answer.getJSONObject(0).getString("code"));
        JSONObject image = answer.getJSONObject(1);
        File file = new File(image.getString("uri").substring("file://".length()));
        assertTrue(file.isFile());
        assertEquals(file.length(), Long.parseLong(image.getString("fileSize")));
        assertEquals(320, image.getInt("width"));
        assertEquals(240, image.getInt("height"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        assertEquals(240, bounds.outWidth);
        assertEquals(320, bounds.outHeight);

        host.run("C2Camera.showCamera [{\"PicMode\": \"C2MobileCameraPicHD\"}]");
        host.run("@activity");
        host.run("@click C2CameraBackButton");
        assertEquals("[{\"code\":\"103102\"}]", host.last("C2Camera.showCamera callback "));
    }
}
