/*
 * Checks that the cookies module writes into the WebView CookieManager store. A url with no scheme
 * must produce no error line, and removeAllCookies must answer true and empty the store.
 */
package com.meltano.c2.mobile.modules.cookies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class C2CookiesModuleTest {

    @Test
    public void addedCookieReachesTheWebViewStoreAndRemoveAllClearsIt() throws Exception {
        Host host = new Host(System.out).start();
        host.run("C2Cookies.addCookies [\"http://gov.test/hall\", \"session\", \"abc123\"]");
        assertEquals("session=abc123", CookieManager.getInstance().getCookie("http://gov.test/hall"));

        // a url that OkHttp cannot take (no http or https scheme) is no failure of the call
        host.run("C2Cookies.addCookies [\"gov.test/hall\", \"session\", \"abc123\"]");
        // last returns null when no line starts with the prefix, so this proves no error line was
        // written.
        assertNull(host.last("C2Cookies.addCookies error"));

        host.run("C2Cookies.removeAllCookies");
        // contains looks for the exact callback line anywhere in the output, not only in the
        // newest line.
        assertTrue(host.lines().contains("C2Cookies.removeAllCookies callback [true]"));
        assertNull(CookieManager.getInstance().getCookie("http://gov.test/hall"));
    }
}
