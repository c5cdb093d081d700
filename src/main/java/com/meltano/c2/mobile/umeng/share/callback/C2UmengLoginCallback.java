/*
 * Contract for a login outcome: success or error, each with a string map, or a cancel.
 */
package com.meltano.c2.mobile.umeng.share.callback;

import java.util.Map;

public interface C2UmengLoginCallback {
    void onSuccess(Map<String, String> map);

    void onCancel();

    void onError(Map<String, String> map);

}
