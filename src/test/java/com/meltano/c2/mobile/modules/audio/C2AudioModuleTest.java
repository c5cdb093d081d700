/*
 * Exercises recording and playback in the audio module through the host runner. @grant and @deny
 * answer pending permission requests, and @wait moves time on. A recording starts only once both
 * storage and microphone are granted, and it sends a recordStart event. endRecord then answers the
 * earlier startRecord call with code 111302 and the file's details. Failures answer with their own
 * codes: 111102 when recording cannot start, 111103 when a source cannot play and 111301 when the
 * microphone is denied.
 */
package com.meltano.c2.mobile.modules.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.Host;

/** Recording and playing through the runner, on the device's recorder and player (stubs/host). */
@RunWith(RobolectricTestRunner.class)
public class C2AudioModuleTest {

    @Test
    public void recordsAnAmrFileThenPlaysItToItsEndAndStopStopsIt() throws Exception {
        // startRecord is issued before RECORD_AUDIO is granted, so the grant on the next line is
        // what lets the recording start and the recordStart event appear.
        Host host = new Host(System.out).start().run("@grant WRITE_EXTERNAL_STORAGE").run("C2Audio.startRecord [{}]");
        host.run("@grant RECORD_AUDIO");
        assertEquals("event com.meltano.c2.mobile.audio.recordStart null", host.last(""));
        host.run("@wait 1").run("C2Audio.endRecord");
        String prefix = "C2Audio.startRecord callback ";
        assertTrue(host.last("").startsWith(prefix + "[{\"code\":\"111302\"},"));
        // The callback's arguments follow the prefix as a JSON array, and the recording's details
        // are its second element.
        JSONObject recording = new org.json.JSONArray(host.last("").substring(prefix.length())).getJSONObject(1);
        assertEquals("audio/amr", recording.getString("type"));
        File file = new File(recording.getString("uri"));
        assertEquals(file.getName(), recording.getString("fileName"));
        byte[] amr = Files.readAllBytes(file.toPath());
        assertEquals("#!AMR\n", new String(amr, 0, 6, StandardCharsets.US_ASCII));
        // The expected size is the six-byte header checked above plus 50 body bytes.
        assertEquals(6 + 50, amr.length);

        // The count is taken before playing. After 0.9 s nothing has been added, and after 1.1 s
        // the 111203 callback is the newest line, so playback ends between the two waits.
        int lines = host.lines().size();
        host.run("C2Audio.play [{\"isNetwork\": false, \"source\": {\"uri\": \"$uri\"}}]").run("@wait 0.9");
        assertEquals(lines, host.lines().size());
        host.run("@wait 0.2");
        assertEquals("C2Audio.play callback [{\"code\":\"111203\"}]", host.last(""));

        host.run("C2Audio.play [{\"isNetwork\": false, \"source\": {\"uri\": \"$uri\"}}]").run("@wait 0.5");
        host.run("C2Audio.stop [{}]").run("@wait 1");
        // The first play's callback is the one line added since the count, so the play stopped
        // halfway adds no callback of its own.
        assertEquals(lines + 1, host.lines().size());
    }

    @Test
    public void aRecordingThatCannotStartAnswers111102AndASourceThatCannotPlay111103() throws Exception {
        // the recordings' folder cannot be made: a file holds its name
        File folder = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "download");
        assertTrue(folder.createNewFile());
        Host host = new Host(System.out).start().run("@grant WRITE_EXTERNAL_STORAGE").run("@grant RECORD_AUDIO");
        host.run("C2Audio.startRecord [{}]");
        assertEquals("C2Audio.startRecord callback [{\"code\":\"111102\"}]", host.last(""));

        // The source lies under the plain file that blocks the folder, so it cannot exist and play
        // answers 111103.
        host.run("C2Audio.play [{\"isNetwork\": false, \"source\": {\"uri\": \"" + new File(folder, "none.amr") + "\"}}]");
        assertEquals("C2Audio.play callback [{\"code\":\"111103\"}]", host.last(""));
    }

    @Test
    public void aDeniedMicrophoneAnswers111301() throws Exception {
        // The recording is requested before the denial, which answers that pending microphone
        // request.
        Host host = new Host(System.out).start().run("@grant WRITE_EXTERNAL_STORAGE").run("C2Audio.startRecord [{}]");
        host.run("@deny RECORD_AUDIO");
        assertEquals("C2Audio.startRecord callback [{\"code\":\"111301\"}]", host.last(""));
    }
}
