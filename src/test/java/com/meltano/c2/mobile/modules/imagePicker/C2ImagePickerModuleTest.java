/*
 * Tests the image picker module through the host runner, with photos placed in the device's store
 * by @photo. withPhotos adds photos and grants storage. openCameraAlbum opens the picker with the
 * display options in SHOW and enters the Camera album's grid. The tests cover the permission
 * answers, listing the latest photos, picking and committing, cancelling, and the picMax limit.
 * With a limit of one, the first tap commits the pick.
 */
package com.meltano.c2.mobile.modules.imagePicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.meltano.c2.mobile.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import host.Host;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class C2ImagePickerModuleTest {
    /**
     * A format string whose %d receives picMax; picMin stays 1 and the colours are passed as
     * signed ints.
     */
    static final String SHOW = "C2ImagePicker.show [{\"navigationBar\": {\"barTintColor\": -14575885, \"itemTintColor\": -1,"
            + " \"textColor\": -1}, \"mainColor\": -16121, \"tintColor\": -15108398, \"accentColor\": -43230,"
            + " \"backgroundColor\": -1, \"picMin\": 1, \"picMax\": %d}]";

    /** Photos in the device's store (album Camera unless given), storage permission granted. */
    static Host withPhotos(String... photos) throws Exception {
        Host host = new Host(System.out).start();
        // An entry may follow its file name with an album name, so "dusk.jpg Screenshots" leaves
        // it out of the Camera album.
        for (String photo : photos) host.run("@photo examples/photos/" + photo);
        host.run("@grant READ_EXTERNAL_STORAGE");
        host.run("@grant WRITE_EXTERNAL_STORAGE");
        return host;
    }

    /** Opens the picker on the Camera album's grid. */
    static void openCameraAlbum(Host host, int picMax) throws Exception {
        host.run(String.format(SHOW, picMax));
        host.run("@activity");
        // Tapping the Camera album opens its grid, and the second @activity moves on to that
        // screen.
        host.run("@click Camera");
        host.run("@activity");
    }

    @Test
    public void deniedStorageAnswers105103AndGrantedAnswers105208() throws Exception {
        Host host = new Host(System.out).start();
        // The check asks for storage, and the denial that follows answers it with 105103.
        host.run("C2ImagePicker.checkPermission");
        host.run("@deny WRITE_EXTERNAL_STORAGE");
        assertEquals("[{\"code\":\"105103\"}]", host.last("C2ImagePicker.checkPermission callback "));
        host.run(String.format(SHOW, 9));
        host.run("@deny WRITE_EXTERNAL_STORAGE");
        assertEquals("[{\"code\":\"105103\"}]", host.last("C2ImagePicker.show callback "));

        // Only read is granted before the check; granting write in reply to its request then
        // answers 105208.
        host.run("@grant READ_EXTERNAL_STORAGE");
        host.run("C2ImagePicker.checkPermission");
        host.run("@grant WRITE_EXTERNAL_STORAGE");
        assertEquals("[{\"code\":\"105208\"}]", host.last("C2ImagePicker.checkPermission callback "));
    }

    @Test
    public void latestPhotosAreTheCameraAlbumsNewestFirst() throws Exception {
        Host host = withPhotos("sea.jpg", "forest.jpg", "dusk.jpg Screenshots");
        // Asking for 5 returns only the two Camera photos, forest.jpg before sea.jpg; dusk.jpg is
        // in another album.
        host.run("C2ImagePicker.getLatestPhotos [{\"size\": 5}]");
        JSONArray answer = new JSONArray(host.last("C2ImagePicker.getLatestPhotos callback "));
        assertEquals("105207", answer.getJSONObject(0).getString("code"));
        JSONArray photos = answer.getJSONArray(1);
        assertEquals(2, photos.length());
        JSONObject newest = photos.getJSONObject(0);
        assertEquals("forest.jpg", newest.getString("fileName"));
        assertEquals("image/jpeg", newest.getString("type"));
        assertEquals(400, newest.getInt("width"));
        assertEquals(300, newest.getInt("height"));
        assertEquals("sea.jpg", photos.getJSONObject(1).getString("fileName"));

        // A size of 1 keeps only the newest photo.
        host.run("C2ImagePicker.getLatestPhotos [{\"size\": 1}]");
        photos = new JSONArray(host.last("C2ImagePicker.getLatestPhotos callback ")).getJSONArray(1);
        assertEquals(1, photos.length());
        assertEquals("forest.jpg", photos.getJSONObject(0).getString("fileName"));
    }

    @Test
    public void showHandsOnThePicksOfAnAlbumAndCancelAnswers105302() throws Exception {
        Host host = withPhotos("sea.jpg", "forest.jpg", "dusk.jpg Screenshots");
        openCameraAlbum(host, 9);
        // The first and second grid items are picked; the names are compared as a set because
        // their order is not asserted.
        host.run("@click C2ImagePickerItemMaskView#1");
        host.run("@click C2ImagePickerItemMaskView#2");
        host.run("@click C2ImagePickerGridCommitButton");
        JSONArray answer = new JSONArray(host.last("C2ImagePicker.show callback "));
        assertEquals("105201", answer.getJSONObject(0).getString("code"));
        JSONArray images = answer.getJSONArray(1);
        HashSet<String> names = new HashSet<>();
        for (int i = 0; i < images.length(); i++) {
            names.add(images.getJSONObject(i).getString("fileName"));
            assertTrue(new File(images.getJSONObject(i).getString("uri").substring("file://".length())).isFile());
        }
        assertEquals(new HashSet<>(Arrays.asList("sea.jpg", "forest.jpg")), names);

        host.run(String.format(SHOW, 9));
        host.run("@activity");
        host.run("@click 取消");
        assertEquals("[{\"code\":\"105302\"}]", host.last("C2ImagePicker.show callback "));
    }

    @Test
    public void picksStopAtPicMaxAndAPicMaxOfOneCommitsTheFirstPick() throws Exception {
        Host host = withPhotos("sea.jpg", "forest.jpg", "dusk.jpg");
        openCameraAlbum(host, 2);
        host.run("@click C2ImagePickerItemMaskView#1");
        host.run("@click C2ImagePickerItemMaskView#2");
        // The third tap would exceed picMax 2, so it is not counted and the counter stays at 2/2.
        host.run("@click C2ImagePickerItemMaskView#3");
        TextView count = host.activity().findViewById(R.id.C2ImagePickerGridPreCountTextView);
        assertEquals("2/2", count.getText().toString());
        host.run("@click C2ImagePickerGridCommitButton");
        assertEquals(2, new JSONArray(host.last("C2ImagePicker.show callback ")).getJSONArray(1).length());

        openCameraAlbum(host, 1);
        // With picMax 1, a single tap commits without the commit button; here it returns
        // forest.jpg.
        host.run("@click C2ImagePickerItemMaskView#2");
        JSONArray answer = new JSONArray(host.last("C2ImagePicker.show callback "));
        assertEquals("105201", answer.getJSONObject(0).getString("code"));
        assertEquals(1, answer.getJSONArray(1).length());
        assertEquals("forest.jpg", answer.getJSONArray(1).getJSONObject(0).getString("fileName"));
    }
}
