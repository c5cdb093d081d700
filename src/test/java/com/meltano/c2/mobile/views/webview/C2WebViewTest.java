/*
 * Checks the web view bridge. `view C2WebViewBridge {props}` creates a view from its props, and
 * web takes the newest child of the activity's content view. `@page` commands act as the page
 * would, calling the native bridge, starting a download or opening a file input. The page's answer
 * to a file input is printed as a `page files` line. `@result`, `@grant`, `@deny` and `@click`
 * answer the activity result, the permission request or the dialog that the bridge raised.
 */
package com.meltano.c2.mobile.views.webview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class C2WebViewTest {

    /** The view that the script made last. */
    static WebView web(Host host) {
        // Views are added to android.R.id.content in order, so the last child is the newest; the
        // cast fails if it is not a WebView.
        ViewGroup content = host.activity().findViewById(android.R.id.content);
        return (WebView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void aPageLoadsWithTheAppsUserAgentAndTalksWithJavaScriptThroughTheBridge() throws Exception {
        Host host = new Host(System.out).start()
                .run("view C2WebViewBridge {\"source\": {\"uri\": \"https://example.org/form\"}, \"fixMode\": 1}");
        WebView web = web(host);
        assertEquals("https://example.org/form", shadowOf(web).getLastLoadedUrl());
        // The app's tokens are appended to the system user agent, so only the end of the string is
        // compared.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" C2Mobile/1.49.102 MobileZwApp/1.0"));
        assertEquals(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, web.getSettings().getMixedContentMode());
        // the page has finished: the bridge's script hands the page's C2WebViewBridge.send to the app's object
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("C2WebViewNativeBridge.send(distData)"));

        // The page's message reaches JavaScript as onBridgeMessage, with the raw JSON kept as a
        // string, hence the escaped quotes.
        host.run("@page C2WebViewNativeBridge.send {\"event\":\"custom\",\"content\":\"hi\"}");
        assertTrue(host.lines().contains("event onBridgeMessage {\"message\":\"{\\\"event\\\":\\\"custom\\\",\\\"content\\\":\\\"hi\\\"}\"}"));
        // sendToBridge passes the string as a quoted JavaScript literal, so its inner quotes
        // arrive escaped in the evaluated call.
        host.run("command C2WebViewBridge sendToBridge [\"say \\\"hi\\\"\"]");
        assertEquals("C2WebViewBridge.onMessage(\"say \\\"hi\\\"\");", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void downloadsAndFileInputsReachTheAppOnlyWithAllowNativeEvent() throws Exception {
        // Without allowNativeEvent, the download prints no event and the file input is answered
        // with null at once.
        Host host = new Host(System.out).start().run("view C2WebViewBridge {}")
                .run("@page download https://example.org/a.pdf").run("@page choose image/*");
        assertFalse(host.lines().stream().anyMatch(l -> l.startsWith("event nativeDownloadEvent")));
        assertTrue(host.lines().contains("page files null"));

        // The second view, with allowNativeEvent, becomes the newest. Its download reaches
        // JavaScript with the url, slashes escaped as the JSON output writes them.
        host.run("view C2WebViewBridge {\"allowNativeEvent\": true}").run("@page download https://example.org/a.pdf");
        assertTrue(host.lines().contains("event nativeDownloadEvent {\"url\":\"https:\\/\\/example.org\\/a.pdf\"}"));
    }

    @Test
    public void theFileChooserAnswersThePageWithThePickedOrCapturedFileOrNothing() throws Exception {
        Host host = new Host(System.out).start().run("view C2WebViewBridge {\"allowNativeEvent\": true}")
                .run("@page choose application/pdf");
        // The chooser wraps a content intent whose type is the input's accept value.
        Intent chooser = shadowOf(host.activity()).peekNextStartedActivityForResult().intent;
        assertEquals("application/pdf", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        File picked = new File("examples/qr-hello.png");
        // A picked file comes back as a file: uri and a cancel as an empty array, one answer per
        // input.
        host.run("@result ok " + picked).run("@page choose").run("@result cancel");
        assertTrue(host.lines().contains("page files [\"file:\\/\\/" + picked.getAbsolutePath().replace("/", "\\/") + "\"]"));
        assertTrue(host.lines().contains("page files []"));

        // a capturing input: the camera writes its picture to the app's FileProvider uri
        host.run("@page choose image/* capture").run("@grant CAMERA").run("@result ok " + picked);
        // For a capturing input, the file given to `@result ok` stands for the camera's picture.
        // It must arrive at the FileProvider uri, and the test compares its bytes with the copy
        // under img_cache in the external cache dir.
        String answer = host.lines().get(host.lines().size() - 1);
        String uri = new JSONArray(answer.substring("page files ".length())).getString(0);
        assertTrue(uri, uri.startsWith("content://cn.gov.ixderix.zwzx.mobilezwapp.fileprovider/img_cache/IMG_"));
        File taken = new File(host.activity().getExternalCacheDir(), "img_cache/" + uri.substring(uri.lastIndexOf('/') + 1));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(taken.toPath()));

        // the camera refused: the page hears that nothing was taken, and its input works again
        host.run("@deny CAMERA").run("@page choose image/* capture").run("@deny CAMERA");
        // Denying the camera answers the input with an empty array. The later non-capturing input
        // still gets a file, so no stale callback was left pending.
        assertEquals("page files []", host.lines().get(host.lines().size() - 1));
        host.run("@page choose image/*").run("@result ok " + picked);
        assertTrue(host.lines().get(host.lines().size() - 1).startsWith("page files [\"file:"));
    }

    @Test
    public void aPageGetsTheLocationOnlyWhenTheUserAllowsIt() throws Exception {
        Host host = new Host(System.out).start().run("view C2WebViewBridge {}");
        WebView web = web(host);
        final List<String> answers = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain);
        // Nothing is answered until a dialog button is tapped. The first label clicked answers
        // allow false and the second answers true, with retain false both times.
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org", callback);
        assertEquals(new ArrayList<String>(), answers);
        host.run("@click 拒绝");
        shadowOf(web).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org", callback);
        host.run("@click 允许");
        assertEquals(Arrays.asList("https://example.org false false", "https://example.org true false"), answers);
    }
}
