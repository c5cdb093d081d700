/*
 * Registers a React Native module named C2SqliteModule, keeps its React context in a field, and
 * gives JavaScript three directory constants, each mapped to a string equal to its own key.
 */
package com.meltano.c2.mobile.modules.sqlite.module;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

public class C2SqliteModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "C2SqliteModule";
    private ReactApplicationContext context;

    /**
     * The context is passed to the base class and also kept in a field for this module's own use.
     */
    public C2SqliteModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // Each value equals its key, so JavaScript reading C2MobileDirCache gets the string
        // "C2MobileDirCache".
        constants.put("C2MobileDirDocument", "C2MobileDirDocument");
        constants.put("C2MobileDirCache", "C2MobileDirCache");
        constants.put("C2MobileDirSystem", "C2MobileDirSystem");
        return constants;
    }

    @ReactMethod
    public void initHttpHeader(ReadableMap params) {
    }


    @ReactMethod
    public void DownloadFile(ReadableMap param,final Callback mCallback) {

    }
}
