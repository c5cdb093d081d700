/*
 * Exposes a React Native module named C2Register. Its popView method lets JavaScript end the
 * current register container by passing its options to C2RegisterManager.defaultManager().finish.
 */
package com.meltano.c2.mobile.base.register;

import com.meltano.c2.mobile.register.C2RegisterManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class C2RegisterModule extends ReactContextBaseJavaModule {
    public final static String REACT_CLASS = "C2Register";

    final public int CAMERA_PERMISSION_CODE = 107;
    ReactApplicationContext reactContext;
    /**
     * Package-private, so only code in this package can create it.
     */
    C2RegisterModule(ReactApplicationContext reactContext){
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void popView(ReadableMap options){
        C2RegisterManager.defaultManager().finish(options);
    }
}
