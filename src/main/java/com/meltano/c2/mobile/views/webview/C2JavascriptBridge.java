/*
 * Passes each string that page scripts send through send on to the callback given at construction;
 * only send is open to scripts.
 */
package com.meltano.c2.mobile.views.webview;

import android.webkit.JavascriptInterface;

class C2JavascriptBridge {

    private C2WebviewBridgeCallback callback;

    public C2JavascriptBridge(C2WebviewBridgeCallback callback) {
        this.callback = callback;
    }


    @JavascriptInterface
    public void send(String data) {
        callback.onMessage(data);
    }


    public interface C2WebviewBridgeCallback {
        void onMessage(String data);
    }

}
