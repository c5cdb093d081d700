/*
 * Stand-in for Alipay's face-verification SDK (not served): an identity check that cannot run on this
 * device, and answers so. Its biz code is derived from the device it runs on.
 */
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {

    public static ServiceFactory build() {
        return new ServiceFactory();
    }

    /** The device's maker, model and Android level, as the code of this device. */
    public String getBizCode(Context context) {
        return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT;
    }

    /** Answers at once that the identity check cannot run on this device, naming the request it got. */
    public void startService(Activity activity, JSONObject request, ICallback callback) {
        Map<String, String> response = new HashMap<>();
        response.put("status", "unsupported");
        response.put("certifyId", request.getString("certifyId"));
        response.put("bizCode", request.getString("bizCode"));
        response.put("message", "the identity check cannot run on this device");
        callback.onResponse(response);
    }
}
