/*
 * Stand-in for Alipay's sign-in (AuthTask of com.alipay.sdk:alipaysdk-android, a sign-in service): the
 * served one answers here only after trying to reach Alipay's servers, which this machine must not
 * contact. This one signs no one in: it refuses a request without authInfo and answers any other that
 * sign-in cannot run on this device.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        boolean missing = authInfo == null || authInfo.isEmpty();
        Map<String, String> result = new HashMap<>();
        result.put("status", missing ? "invalid" : "unavailable");
        result.put("result", "");
        result.put("message", missing ? "authInfo is missing" : "Alipay sign-in cannot run on this device");
        return result;
    }
}
