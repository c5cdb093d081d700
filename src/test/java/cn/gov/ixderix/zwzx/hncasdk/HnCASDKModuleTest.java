/*
 * Runs the certificate module's jobs through the Host runner against a local CA server, then
 * checks the result codes and texts that the module hands back. Each test gets a new server and
 * Host, and enrol performs the setup that most tests share: initSDK, then a certificate request
 * under a PIN. A repeated request within a second gets no answer at all, so the tests wait a
 * second before each request. The signing test verifies the module's signature independently with
 * the issued certificate's public key.
 */
package cn.gov.ixderix.zwzx.hncasdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import ca.CaServer;
import cn.com.talrenia.HunancaCert;
import host.Host;

/** The certificate jobs through the runner, against the stand-in platform and CA. */
@RunWith(RobolectricTestRunner.class)
public class HnCASDKModuleTest {
    /**
     * Created anew before each test and stopped after it, so no server outlives its test.
     */
    private CaServer server;
    private Host host;

    @Before
    public void start() throws Exception {
        // Given 0 here, the server's actual port is read back with port() whenever a host string
        // is built.
        server = new CaServer(0);
        host = new Host(System.out).start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs a call and waits for its callback; null when none comes. */
    private JSONObject answer(String call) throws Exception {
        // Only lines printed after this point are searched, so an earlier answer to a call of the
        // same name is never taken for this one.
        int from = host.lines().size();
        host.run(call);
        // The method name is the text before the first space; for a checkPIN call the prefix is
        // HnCASDKModule.checkPIN callback followed by a space.
        String prefix = call.split(" ")[0] + " callback ";
        // Up to 150 looks with a 0.1 wait between them, about fifteen seconds; no wait follows the
        // last look.
        for (int i = 0; i < 150; i++) {
            for (String line : host.lines().subList(from, host.lines().size())) {
                if (line.startsWith(prefix)) return new JSONArray(line.substring(prefix.length())).getJSONObject(0);
                // An error line for the call fails the test at once, with the line as the message,
                // instead of running out the loop.
                if (line.startsWith(call.split(" ")[0] + " error")) throw new AssertionError(line);
            }
            if (i < 149) host.run("@wait 0.1");
        }
        // A caller that passes this null to id gets a NullPointerException.
        return null;
    }

    private JSONObject init(String hostAndPort) throws Exception {
        // The JSON is built by concatenation, so hostAndPort must hold no quote or backslash.
        return answer("HnCASDKModule.initSDK [{\"host\":\"" + hostAndPort + "\",\"webAppName\":\"ca\"}]");
    }

    private JSONObject request(String pin) throws Exception {
        // The PIN is pasted into the JSON as it stands, with no escaping.
        return answer("HnCASDKModule.requestDoubleCert [{\"accessIden\":\"a1\",\"projectIden\":\"p1\",\"userName\":"
                + "\"zhangsan\",\"name\":\"Zhang San\",\"mobileNo\":\"13800000000\",\"PIN\":\"" + pin + "\"}]");
    }

    /** initSDK, then a certificate pair under this PIN (a second past the last request). */
    private void enrol(String pin) throws Exception {
        // Both steps must answer 10000, with a one-second wait between them, as the request test
        // spaces its calls.
        assertEquals("10000", init("localhost:" + server.port()).getString("resultID"));
        host.run("@wait 1");
        assertEquals("10000", request(pin).getString("resultID"));
    }

    private String sign(String pin, String raw) throws Exception {
        JSONObject result = answer("HnCASDKModule.rawSign [{\"pin\":\"" + pin + "\",\"rawStr\":\"" + raw + "\"}]");
        // Returns the Base64 signature on 10000 and otherwise the result code itself, so callers
        // compare a single string for either outcome.
        return result.getString("resultID").equals("10000") ? result.getString("resultData") : result.getString("resultID");
    }

    private static String id(JSONObject result) throws Exception {
        return result.getString("resultID");
    }

    @Test
    public void initSdkFindsTheCaThroughThePlatformAndReportsAnEmptyOrUnreachableHost() throws Exception {
        // The whole object is compared, so a successful initSDK carries resultID and nothing else.
        assertEquals("{\"resultID\":\"10000\"}", init("localhost:" + server.port()).toString());
        assertEquals("10002", id(init("")));
        int closed;
        // Binding port 0 and closing the socket leaves a port number that nothing listens on, for
        // the unreachable case, unless another process takes it meanwhile.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // An unreachable host is answered 10005, while an empty one gets 10002.
        assertEquals("10005", id(init("localhost:" + closed)));
    }

    @Test
    public void requestDoubleCertIssuesThePairOnceAndGetCertInfoShowsItsSubject() throws Exception {
        assertEquals("10000", id(init("localhost:" + server.port())));
        host.run("@wait 1");
        // An empty PIN is answered 10002, and the call still starts the one-second window, as the
        // next step shows.
        assertEquals("10002", id(request("")));
        int lines = host.lines().size();
        // Sent within a second of the previous request, this call prints nothing at all, not even
        // an error line.
        host.run("HnCASDKModule.requestDoubleCert [{}]");
        assertEquals("a repeat within a second is dropped unanswered", lines, host.lines().size());
        host.run("@wait 1");
        JSONObject issued = request("123456");
        assertEquals("10000", id(issued));

        JSONObject info = answer("HnCASDKModule.getCertInfo [{}]");
        assertEquals("10000", id(info));
        // The subject must be CN= followed by eight hex digits, @, the user name, @ and at least
        // one more character; the subject itself is the failure message.
        assertTrue(info.getString("resultDesc"), info.getString("resultDesc").matches("CN=[0-9a-f]{8}@zhangsan@.+"));
        host.run("@wait 1");
        JSONObject again = request("123456");
        // A second request after the wait gets 20008, with a message that the certificate already
        // exists and cannot be downloaded again.
        assertEquals("20008", id(again));
        assertEquals("证书已存在，无法再下载证书！", again.getString("resultDesc"));
    }

    @Test
    public void rawSignGivesAnSm2SignatureThatTheIssuedCertificateVerifies() throws Exception {
        enrol("123456");
        // The non-ASCII character makes the verifier's UTF-8 bytes matter: they must equal the
        // bytes the module signed.
        String raw = "pay 100 元";
        byte[] signature = Base64.decode(sign("123456", raw), Base64.DEFAULT);
        // The certificate is read back through HunancaCert and parsed again with the Bouncy Castle
        // provider, the same provider that supplies the SM3withSM2 verifier.
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", new BouncyCastleProvider())
                .generateCertificate(new ByteArrayInputStream(((X509Certificate) new HunancaCert().getCert().getResultData()).getEncoded()));
        Signature verifier = Signature.getInstance("SM3withSM2", new BouncyCastleProvider());
        verifier.initVerify(cert.getPublicKey());
        verifier.update(raw.getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(signature));

        // Signing under a PIN other than the enrolment PIN is answered 20002, with no signature.
        assertEquals("20002", sign("654321", raw));
    }

    @Test
    public void checkPinCountsWrongTriesAndTheRightPinRestoresThem() throws Exception {
        enrol("123456");
        // An empty PIN is answered 10002.
        assertEquals("10002", id(answer("HnCASDKModule.checkPIN [{\"pin\":\"\"}]")));
        // The remaining-tries figure in the message reads 5 after the first wrong PIN and 4 after
        // the second, which also carries code 20003.
        assertEquals("PIN码错误！剩余错误次数：5", answer("HnCASDKModule.checkPIN [{\"pin\":\"654321\"}]").getString("resultDesc"));
        JSONObject wrong = answer("HnCASDKModule.checkPIN [{\"pin\":\"000000\"}]");
        assertEquals("20003", id(wrong));
        assertEquals("PIN码错误！剩余错误次数：4", wrong.getString("resultDesc"));
        // The right PIN answers 10000 and resets the count, so the next wrong PIN again reports 5.
        assertEquals("10000", id(answer("HnCASDKModule.checkPIN [{\"pin\":\"123456\"}]")));
        assertEquals("PIN码错误！剩余错误次数：5", answer("HnCASDKModule.checkPIN [{\"pin\":\"654321\"}]").getString("resultDesc"));
    }

    @Test
    public void changePinLeavesOnlyTheNewPinSigning() throws Exception {
        enrol("123456");
        String change = "HnCASDKModule.changePIN [{\"accessIden\":\"a1\",\"projectIden\":\"p1\",\"checkPin\":\"%s\",\"pin\":\"654321\"}]";
        // The current PIN must be given as checkPin; a wrong one is answered 20004.
        assertEquals("20004", id(answer(String.format(change, "111111"))));
        assertEquals("10000", id(answer(String.format(change, "123456"))));

        // After the change, the old PIN no longer signs (20002), while the new one returns a
        // signature longer than 60 characters instead of a short code.
        assertEquals("20002", sign("123456", "text"));
        assertTrue(sign("654321", "text").length() > 60);
        assertEquals("10000", id(answer("HnCASDKModule.checkPIN [{\"pin\":\"654321\"}]")));
    }

    @Test
    public void deleteCertRemovesThePairAndTheJobsThenFindNoCertificate() throws Exception {
        String delete = "HnCASDKModule.deleteCert [{\"accessIden\":\"a1\",\"projectIden\":\"p1\"}]";
        // Deleting before any certificate exists is answered 20000.
        assertEquals("20000", id(answer(delete)));
        enrol("123456");
        assertEquals("10000", id(answer(delete)));

        JSONObject info = answer("HnCASDKModule.getCertInfo [{}]");
        assertEquals("20000", id(info));
        // With no certificate, getCertInfo still returns an object, with code 20000 and an empty
        // description.
        assertEquals("", info.getString("resultDesc"));
        assertEquals("20000", id(answer("HnCASDKModule.checkPIN [{\"pin\":\"123456\"}]")));
        // After deletion, checkPIN and signing both answer 20000.
        assertEquals("20000", sign("123456", "text"));
    }
}
