/* Stand-in for the callback of Alipay's face-verification SDK (not served): answers of an identity check. */
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface ICallback {
    void onResponse(Map<String, String> response);
}
