/*
 * Makes a WebView component available to React Native through C2WebViewManager, which is given the
 * application context, and adds no native modules.
 */
package com.meltano.c2.mobile.views.webview;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The bridged WebView (C2WebViewBridge). */
public class C2WebViewPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Each call builds a manager bound to the context passed in, rather than reusing one.
        return Arrays.<ViewManager>asList(new C2WebViewManager(reactContext));
    }
}
