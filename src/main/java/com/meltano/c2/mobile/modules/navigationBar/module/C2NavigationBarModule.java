/*
 * Exposes a HEIGHT constant to JavaScript under the name C2NavigationBarModule. The value is the
 * navigation bar height from C2UIUtils, converted from pixels to density-independent units so
 * JavaScript layouts can use it as is.
 */
package com.meltano.c2.mobile.modules.navigationBar.module;

import com.meltano.c2.mobile.base.util.C2UIUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.uimanager.PixelUtil;

import java.util.HashMap;
import java.util.Map;

public class C2NavigationBarModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "C2NavigationBarModule";

    public C2NavigationBarModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getConstants() {
        int navigationHeight = C2UIUtils.getNavigationBarHeight(getReactApplicationContext());
        Map<String, Object> constants = new HashMap<>();
        // toDIPFromPixel divides by the screen density; for example, 168 px at density 3.0 becomes
        // 56.
        constants.put("HEIGHT", PixelUtil.toDIPFromPixel(navigationHeight));
        return constants;
    }

}
