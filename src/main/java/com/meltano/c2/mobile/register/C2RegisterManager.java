/*
 * Holds the settings for launching a React Native container activity and starts it. Callers
 * configure the single shared instance through chained setters, then call start. It launches one
 * of two activities only when context, module name, asset name and JS main name are all set. When
 * the container ends, finish notifies the event callback first and then passes the result map to
 * the registered callback. Values stay in the shared instance after start, so a later launch
 * reuses them unless overwritten.
 */
package com.meltano.c2.mobile.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.base.register.C2RegisterActivity;
import com.meltano.c2.mobile.base.register.C2RegisterNativeActivity;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReadableMap;

import java.util.Arrays;
import java.util.List;

public class C2RegisterManager {

    private Context mContext;

    /**
     * Created on the first defaultManager call and reused after; setters on one reference affect
     * every caller.
     */
    static C2RegisterManager shareManager;

    private String moduleName;

    private String assetName;

    private String jsMainName;

    private String mode;

    private C2RegisterEventCallBack mEventCallBack;

    private C2RegisterCallBack callBack;

    /**
     * Chooses which activity start launches; once setDefaultAsset sets it, nothing here sets it
     * back to false.
     */
    private boolean nativeHybrid = false;

    private Bundle initialProperties;

    private List<ReactPackage> extendList;

    public static C2RegisterManager defaultManager() {
        if (shareManager == null) {
            shareManager = new C2RegisterManager();
        }
        return shareManager;
    }

    public String getModuleName() {
        return moduleName;
    }

    public boolean isNativeHybrid() {
        return nativeHybrid;
    }

    public Bundle getInitialProperties() {
        return initialProperties;
    }

    public String getAssetName() {
        return assetName;
    }

    public String getJsMainName() {
        return jsMainName;
    }

    public C2RegisterCallBack getCallBack() {
        return callBack;
    }

    public C2RegisterManager setContext(Context context) {
        this.mContext = context;
        return this;
    }

    public C2RegisterManager setModuleName(String modulename) {
        this.moduleName = modulename;
        return this;
    }

    public C2RegisterManager setAssetName(String assetname) {
        this.assetName = assetname;
        return this;
    }

    /**
     * Switches start to the native hybrid activity; no asset name is set here, so start still
     * needs setAssetName.
     */
    public C2RegisterManager setDefaultAsset() {
        this.nativeHybrid = true;
        return this;
    }

    public C2RegisterManager setJSMainName(String jsmainname) {
        this.jsMainName = jsmainname;
        return this;
    }

    public C2RegisterManager setCallBack(C2RegisterCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public C2RegisterManager setEventCallBack(C2RegisterEventCallBack eventCallBack) {
        this.mEventCallBack = eventCallBack;
        return this;
    }

    public C2RegisterManager setInitialProperties(Bundle properties) {
        this.initialProperties = properties;
        return this;
    }

    public List<ReactPackage> getExtensionLibrary() {
        if (extendList == null) {
            // With nothing set, an empty fixed-size list is returned, so callers can iterate
            // without a null check.
            return Arrays.asList(new ReactPackage[0]);
        }
        return extendList;
    }

    public C2RegisterManager setExtensionLibrary(List<ReactPackage> list) {
        this.extendList = list;
        return this;
    }

    public Boolean start() {
        boolean started = false;
        // All four values must be non-null; if any is missing no activity starts and false is
        // returned.
        if (this.mContext != null && this.moduleName != null && this.assetName != null && this.jsMainName != null) {
            //判断hybrid方式
            if (nativeHybrid) {
                Intent mIntent=new Intent(mContext, C2RegisterNativeActivity.class);
                // NEW_TASK lets the launch work from a non-Activity context, such as an
                // application context.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mIntent);
            } else {
                Intent mIntent = new Intent(mContext, C2RegisterActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(mIntent);
            }
            //判断activity启动方式
            if (mContext instanceof Activity) {
                if (mode != null && mode.equals("PUSH")) {
                    ((Activity) mContext).overridePendingTransition(R.anim.pushin, R.anim.pushout);
                } else {
                    ((Activity) mContext).overridePendingTransition(R.anim.modalin, R.anim.modalout);
                }
            }
            // Only an Activity context has a transition to set; the mode field has no setter, so
            // the modal animation is used.
            started = true;
        }

        // Returned boxed, but never null: either true or false.
        return started;
    }

    public void finish(ReadableMap map) {
        // The event callback runs before the result callback; either may be absent and is then
        // skipped.
        if (mEventCallBack != null) {
            mEventCallBack.C2ContainerEnd();
        }
        if (callBack != null) {
            callBack.end(map);
        }
    }

    public interface C2RegisterEventCallBack {
        void C2ContainerEnd();
    }
}
