/*
 * Drives the app through a started Host with script lines. `@constants C2SystemModule` prints the
 * module's constants, and a `Module.method [args]` line calls a bridge method and prints its
 * callback as a line. Each test parses what follows a known prefix as JSON and compares it with
 * the manifest's values and the screen size. Callback arrays carry a status object first and the
 * answer second.
 */
package com.meltano.c2.mobile.modules.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class C2SystemModuleTest {

    /**
     * The constants and the getSystemInfo answer are checked against the same name, build version
     * and device_type. Both must report identical values on the default configuration, which the
     * assertions expect to be phone-sized.
     */
    @Test
    public void constantsAndSystemInfoTellTheAppAndThePhone() throws Exception {
        Host host = new Host(System.out).start();
        host.run("@constants C2SystemModule");
        JSONObject constants = new JSONObject(host.last("C2SystemModule constants "));
        assertEquals("MobileZwApp", constants.getString("name"));
        assertEquals("1.0", constants.getString("buildVersion"));
        assertEquals(1, constants.getInt("buildCode"));
        assertEquals("phone", constants.getString("device_type"));

        host.run("C2SystemModule.getSystemInfo");
        JSONArray answer = new JSONArray(host.last("C2SystemModule.getSystemInfo callback "));
        assertEquals("104201", answer.getJSONObject(0).getString("code"));
        JSONObject info = answer.getJSONObject(1);
        assertEquals("MobileZwApp", info.getString("name"));
        assertEquals("cn.gov.ixderix.zwzx.mobilezwapp", info.getString("packageName"));
        assertEquals("1.0", info.getString("buildVersion"));
        assertEquals("phone", info.getString("device_type"));
    }

    /**
     * The xlarge qualifier gives a large screen, so device_type turns from phone to pad. Only the
     * constants are checked here.
     */
    @Test
    @Config(qualifiers = "xlarge")
    public void aLargeScreenIsAPad() throws Exception {
        Host host = new Host(System.out).start();
        host.run("@constants C2SystemModule");
        assertEquals("pad", new JSONObject(host.last("C2SystemModule constants ")).getString("device_type"));
    }

    /**
     * Two calls run, so both callbacks are searched among all printed lines rather than read from
     * the last one. A missing key still answers the same status code, with a JSON null in place of
     * the value.
     */
    @Test
    public void metaDataAnswersTheManifestValueAndNullForAMissingKey() throws Exception {
        Host host = new Host(System.out).start();
        host.run("C2SystemModule.getMetaData [\"C2_APP_CHANNEL\"]");
        host.run("C2SystemModule.getMetaData [\"NO_SUCH_KEY\"]");
        assertTrue(host.lines().contains("C2SystemModule.getMetaData callback [{\"code\":\"104201\"},\"official\"]"));
        assertTrue(host.lines().contains("C2SystemModule.getMetaData callback [{\"code\":\"104201\"},null]"));
    }
}
