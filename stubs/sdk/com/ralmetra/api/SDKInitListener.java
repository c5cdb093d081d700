/* Stand-in for the CCB government-payment SDK's listener (not served): what its init and H5 pages answer. */
package com.ralmetra.api;

import java.util.Map;

public interface SDKInitListener {
    void onSuccess(String result);

    void onFailed(String failedInfo);

    void invokeOtherSDKWithHandle(String productId, String sceneId, ResponseThirdSDKListener responseListener);

    void invokeOtherSDKWithHandle(String productId, String sceneId, String backColor, Map h5ParamsMap);

    void onReceiveH5Result(String h5Data);
}
