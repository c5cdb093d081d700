/*
 * Drives AliSDKModule through the Host runner and reads what reaches JavaScript back out of the
 * runner's printed lines. A callback line carries its arguments as a JSON array after a prefix,
 * and answer takes the first object of the first line that matches. The auth test must poll before
 * reading, since that answer comes from a worker thread.
 */
package cn.gov.ixderix.zwzx.alisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AliSDKModuleTest {

    /** The first map that a callback line starting with the prefix hands to JavaScript. */
    static JSONObject answer(Host host, String prefix) throws Exception {
        for (String line : host.lines()) {
            // The first match wins, and because the prefix ends with a space, only the JSON array
            // is left to parse.
            if (line.startsWith(prefix)) return new org.json.JSONArray(line.substring(prefix.length())).getJSONObject(0);
        }
        // Fails the test, naming the prefix that never appeared.
        throw new AssertionError("no " + prefix);
    }

    @Test
    public void bizCodeComesFromTheDevice() throws Exception {
        Host host = new Host(System.out).start().run("AliSDKModule.getBizCode");
        // The whole line is compared, so both the value and the one-element array form must match
        // exactly.
        assertTrue(host.lines().contains("AliSDKModule.getBizCode callback [\"robolectric_robolectric_35\"]"));
    }

    @Test
    public void faceVerifyAnswerReachesJavaScriptKeyByKey() throws Exception {
        Host host = new Host(System.out).start()
                .run("AliSDKModule.startFaceVerify [{\"url\":\"https://v.test/\",\"certifyId\":\"c1\",\"bizCode\":\"b1\"}]");
        JSONObject answer = answer(host, "AliSDKModule.startFaceVerify callback ");
        assertEquals("c1", answer.getString("certifyId"));
        assertEquals("b1", answer.getString("bizCode"));
        // With no verification service available, the module still answers, echoing certifyId and
        // bizCode and giving the status unsupported.
        assertEquals("unsupported", answer.getString("status"));
    }

    /** Alipay's own SDK: with no Alipay app and its hosts out of reach (looked up, and bounded waits) it answers 4000. */
    @Test
    public void authAnswersFromItsWorkerThreadWithoutSigningIn() throws Exception {
        Host host = new Host(System.out).start().run("AliSDKModule.startAuth [{\"authInfo\":\"app_id=1\"}]");
        // Polls at most 40 times with half-second waits, about twenty seconds.
        for (int i = 0; i < 40; i++) {
            synchronized (host) { // the worker thread prints under this lock
                // Any line for the call ends the wait, so an error line ends it too, and answer
                // then fails for lack of a callback.
                if (host.lines().stream().anyMatch(l -> l.startsWith("AliSDKModule.startAuth"))) break;
            }
            host.run("@wait 0.5");
        }
        JSONObject answer = answer(host, "AliSDKModule.startAuth callback ");
        assertEquals("4000", answer.getString("resultStatus"));
        assertTrue(answer.has("memo"));
    }
}
