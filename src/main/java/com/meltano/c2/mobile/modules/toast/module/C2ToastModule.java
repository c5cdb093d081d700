/*
 * Bridges JavaScript toast calls to the shared C2ToastManager under the module name C2Toast. The
 * constructor hands the React context to the manager singleton, which needs it before it can show
 * anything. getConstants publishes each ToastType as its ordinal. show maps the integer type sent
 * back from JavaScript to a ToastType by index, then reads the same params keys for every type and
 * routes the call to a manager show method.
 */
package com.meltano.c2.mobile.modules.toast.module;

import com.meltano.c2.mobile.modules.toast.manager.C2ToastManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

public class C2ToastModule extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "C2Toast";
    private C2ToastManager shareManager;

    public C2ToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
        shareManager = C2ToastManager.shareManager();
        shareManager.setContext(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // Ordinals follow declaration order (custom 0, progress 1, loading 2), so reordering
        // ToastType changes the numbers JavaScript must send.
        constants.put("C2MobileToastTypeCustom", C2ToastManager.ToastType.C2MobileToastTypeCustom.ordinal());
        constants.put("C2MobileToastTypeProgress", C2ToastManager.ToastType.C2MobileToastTypeProgress.ordinal());
        constants.put("C2MobileToastTypeLoading", C2ToastManager.ToastType.C2MobileToastTypeLoading.ordinal());

        return constants;
    }

    @ReactMethod
    public void show(ReadableMap params, final Callback callback) {
        // A type outside 0 to 2 throws ArrayIndexOutOfBoundsException. For example, type 1 selects
        // C2MobileToastTypeProgress.
        C2ToastManager.ToastType toastType = C2ToastManager.ToastType.values()[params.getInt("type")];
        switch (toastType) {
            // Loading and progress both go to showProgressView, so on screen they look the same.
            case C2MobileToastTypeLoading:
                shareManager.setContentColor(params.getString("color")).setIconColor(params.getString("iconColor"));
                shareManager.showProgressView(params.getString("title"),
                        params.getString("icon"),
                        params.getInt("duration"),
                        params.getBoolean("mask"),
                        callback);
                break;

            case C2MobileToastTypeProgress:
                shareManager.setContentColor(params.getString("color")).setIconColor(params.getString("iconColor"));
                shareManager.showProgressView(params.getString("title"),
                        params.getString("icon"),
                        params.getInt("duration"),
                        params.getBoolean("mask"),
                        callback);
                break;

            // Type 0 (custom) lands here and is the only type that draws the icon glyph, through
            // showCustomView.
            default:
                shareManager.setContentColor(params.getString("color")).setIconColor(params.getString("iconColor"));
                shareManager.showCustomView(params.getString("title"),
                        params.getString("icon"),
                        params.getInt("duration"),
                        params.getBoolean("mask"),
                        callback);
                break;
        }
    }

    @ReactMethod
    public void dismiss(final Callback callback) {

        // The callback receives a success or error code, depending on whether a HUD was open.
        shareManager.dismiss(callback);

    }


}
