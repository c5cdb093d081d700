/*
 * Checks the payment module's open and openUrl calls through the Host runner. Each call's promise
 * outcome is read from the printed lines, and the activity that the call started is inspected
 * after the runner's @activity step. APP is the settings object that open takes first.
 */
package cn.gov.ixderix.zwzx.modules.ccbpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import ccbgovpay.ccb.llbt.ccbpaylibrary.SDKWebViewActivity;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class CCBPayModuleTest {
    /**
     * Of these fields the tests rely only on appKey, whose absence makes open reject.
     */
    private static final String APP = "{\"appKey\":\"k1\",\"bPublicUrl\":\"https://b.test/\",\"bPublicKey\":\"bk\","
            + "\"sPublicUrl\":\"https://s.test/\",\"sPublicKey\":\"sk\"}";

    @Test
    public void openShowsTheProductsPageAndSettlesUnpaid() throws Exception {
        Host host = new Host(System.out).start()
                .run("CCBPay.open [" + APP + ", {\"productId\":\"P1\",\"sceneId\":\"S1\",\"thirdParams\":{\"order\":\"42\"}}]")
                .run("@activity");
        // The promise resolves at once with a JSON string, escaped twice in the expected line,
        // that holds the product and scene ids and the status unpaid.
        assertTrue(host.lines().contains("CCBPay.open resolve \"{\\\"productId\\\":\\\"P1\\\",\\\"sceneId\\\":\\\"S1\\\",\\\"status\\\":\\\"unpaid\\\"}\""));
        Intent page = host.activity().getIntent();
        assertTrue(host.activity() instanceof SDKWebViewActivity);
        assertEquals("P1", page.getStringExtra("productId"));
        assertEquals("S1", page.getStringExtra("sceneId"));
        // thirdParams travels in the intent as a serializable map under the extra named params.
        assertEquals("42", ((Map<?, ?>) page.getSerializableExtra("params")).get("order"));
    }

    @Test
    public void openWithoutAppKeyIsRejected() throws Exception {
        Host host = new Host(System.out).start().run("CCBPay.open [{}, {\"productId\":\"P1\",\"sceneId\":\"S1\"}]");
        // The rejection carries the code 500 and the message as two quoted strings.
        assertTrue(host.lines().contains("CCBPay.open reject \"500\" \"appKey is missing\""));
    }

    @Test
    public void openUrlShowsTheUrlFromTheApplicationContext() throws Exception {
        Host host = new Host(System.out).start().run("CCBPay.openUrl [\"https://pay.test/order/7\"]").run("@activity");
        assertTrue(host.lines().contains("CCBPay.openUrl resolve \"ok\""));
        // The WebView is the first child of the content view, and Robolectric's shadow records the
        // last URL it loaded.
        WebView web = (WebView) ((ViewGroup) host.activity().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://pay.test/order/7", shadowOf(web).getLastLoadedUrl());
    }
}
