package host;

import android.webkit.WebView;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.react.views.webview.ReactWebViewManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for React Native's UIManager event dispatcher (its core package does not run here): a WebView's
 * loading events go straight to JavaScript's event emitter, as the dispatcher hands them on at the next frame.
 */
@Implements(ReactWebViewManager.class)
public class ShadowReactWebViewManager {
    @Implementation
    protected static void dispatchEvent(WebView webView, Event event) {
        event.dispatch(((ReactContext) webView.getContext()).getJSModule(RCTEventEmitter.class));
    }
}
