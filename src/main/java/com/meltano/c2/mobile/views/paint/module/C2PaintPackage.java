/*
 * Exposes a drawing surface to React Native as a component through one view manager,
 * C2PaintViewManager, while contributing no native modules.
 */
package com.meltano.c2.mobile.views.paint.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The handwriting pad (C2PaintNativeView). */
public class C2PaintPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The manager takes no context, unlike the WebView package's manager, which is handed one.
        return Arrays.<ViewManager>asList(new C2PaintViewManager());
    }
}
