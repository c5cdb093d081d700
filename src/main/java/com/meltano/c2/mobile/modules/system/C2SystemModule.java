/*
 * Exposes app and device facts to JavaScript through a React Native module named C2SystemModule.
 * getConstants gathers fixed values from C2SystemInfo and the Build class. getSystemInfo and
 * getMetaData answer on demand through callbacks whose first argument is an event map carrying a
 * result code.
 */
package com.meltano.c2.mobile.modules.system;

import android.os.Build;

import com.meltano.c2.mobile.base.util.C2Utils;
import com.meltano.c2.mobile.modules.version.C2SystemInfo;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;

import java.util.HashMap;
import java.util.Map;

public class C2SystemModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "C2SystemModule";


    public C2SystemModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("name", C2SystemInfo.getAppName(this.getReactApplicationContext()));
        constants.put("buildVersion", C2SystemInfo.getVersionName(this.getReactApplicationContext()));
        constants.put("buildCode", C2SystemInfo.getVersionCode(this.getReactApplicationContext()));
        // This is the integer Android SDK level of the device, not the app's version, which goes
        // under buildVersion.
        constants.put("version", Build.VERSION.SDK_INT);
        constants.put("brand", Build.BRAND);
        // Always false here; no check of the screen is made.
        constants.put("fringe", false);
        // device_type is "pad" when C2SystemInfo.isPad returns true, otherwise "phone".
        constants.put("device_type", C2SystemInfo.isPad(this.getReactApplicationContext())?"pad":"phone");
        return constants;
    }



    @ReactMethod
    public void getSystemInfo(final Callback callback){
        WritableMap event = Arguments.createMap();
        try{
            event.putString("code",C2EventCode.C2MobileEventCodeVersionSuccess);
            WritableMap info = C2SystemInfo.getSystemInfo(getReactApplicationContext());
            callback.invoke(event,info);
        }catch(IllegalViewOperationException e){
            event.putString("code",C2EventCode.C2MobileEventCodeVersionError);
            callback.invoke(event);
        }
    }

    @ReactMethod
    public void getMetaData(String key,final Callback callback){
        WritableMap event = Arguments.createMap();
        // The success code is set no matter what the lookup returns; a value that is not a String
        // makes the cast below throw ClassCastException.
        event.putString("code",C2EventCode.C2MobileEventCodeVersionSuccess);
        String data = (String) C2Utils.getMetaData(getReactApplicationContext(),key);
        callback.invoke(event,data);
    }



}
