/*
 * Asks the location module for the current position after granting fine location and feeding a GPS
 * fix through the Host runner. It then checks the result code, the converted coordinate and the
 * address fields in the callback.
 */
package com.meltano.c2.mobile.amap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class C2AmapModuleTest {

    private static final String ANSWER = "C2AmapModule.getCurrentLocation callback ";

    private static String answer(Host host) {
        // Returns the JSON after the first matching line's prefix, or null while no answer has
        // come, which is what the wait loop tests.
        for (String line : host.lines()) if (line.startsWith(ANSWER)) return line.substring(ANSWER.length());
        return null;
    }

    @Test
    public void currentLocationAnswersTheGpsFixInAMapCoordinates() throws Exception {
        Host host = new Host(System.out).start();
        host.run("@grant ACCESS_FINE_LOCATION");
        host.run("@gps 28.2282 112.9388");
        host.run("C2AmapModule.getCurrentLocation [{}]");
        // At most 30 half-second waits, about fifteen seconds.
        for (int i = 0; i < 30 && answer(host) == null; i++) host.run("@wait 0.5");

        assertNotNull("no answer", answer(host));
        JSONArray answer = new JSONArray(answer(host));
        // The first callback argument holds the code and the second holds coordinate and info.
        assertEquals("113201", answer.getJSONObject(0).getString("code"));
        // The SDK answers in GCJ-02, China's offset datum: here about 390 m south-east of the GPS fix.
        JSONObject coordinate = answer.getJSONObject(1).getJSONObject("coordinate");
        // A tolerance of 1e-5 degrees is about a metre of latitude.
        assertEquals(28.224707, coordinate.getDouble("latitude"), 1e-5);
        assertEquals(112.944260, coordinate.getDouble("longitude"), 1e-5);
        JSONObject info = answer.getJSONObject(1).getJSONObject("info");
        assertTrue(info.has("formattedAddress") && info.has("city") && info.has("AOIName"));
    }
}
