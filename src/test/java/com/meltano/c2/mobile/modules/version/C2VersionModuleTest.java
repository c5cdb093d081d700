/*
 * Checks that the version module answers the build version, the build code and manifest meta-data
 * values, each callback carrying a status object before the answer.
 */
package com.meltano.c2.mobile.modules.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class C2VersionModuleTest {

    @Test
    public void systemInfoAndMetaKeyAnswerFromTheManifest() throws Exception {
        Host host = new Host(System.out).start();
        host.run("C2Version.getSystemInfo");
        host.run("C2Version.getMetaKey [\"C2_APP_CHANNEL\"]");
        host.run("C2Version.getMetaKey [\"NO_SUCH_KEY\"]");

        // Takes the first getSystemInfo callback line and strips the prefix, leaving the JSON
        // array; get() fails the test if no such line was printed.
        String prefix = "C2Version.getSystemInfo callback ";
        JSONArray answer = new JSONArray(host.lines().stream().filter(l -> l.startsWith(prefix))
                .findFirst().get().substring(prefix.length()));
        assertEquals("104201", answer.getJSONObject(0).getString("code"));
        assertEquals("1.0", answer.getJSONObject(1).getString("buildVersion"));
        assertEquals(1, answer.getJSONObject(1).getInt("buildCode"));
        assertTrue(host.lines().contains("C2Version.getMetaKey callback [{\"code\":\"104201\"},\"official\"]"));
        // A missing key answers JSON null with the same status code as a key that was found.
        assertTrue(host.lines().contains("C2Version.getMetaKey callback [{\"code\":\"104201\"},null]"));
    }
}
