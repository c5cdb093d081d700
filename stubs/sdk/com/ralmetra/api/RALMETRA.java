/*
 * Stand-in for the CCB government-payment SDK (not served; a payment service): init needs an app key,
 * and its H5 page opens but takes no payment here, so every page answers unpaid.
 */
package com.ralmetra.api;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import ccbgovpay.ccb.llbt.ccbpaylibrary.SDKWebViewActivity;

public class RALMETRA {
    private static final RALMETRA INSTANCE = new RALMETRA();
    private SDKInitListener listener;

    public static RALMETRA instance() {
        return INSTANCE;
    }

    /** Fails without an app key (the caller's missing value arrives as "null"), else succeeds. */
    public void initSDK(Context context, String appKey, String bPublicUrl, String bPublicKey, String sPublicUrl,
                        String sPublicKey, SDKInitListener listener) {
        this.listener = listener;
        if (appKey.isEmpty() || "null".equals(appKey)) {
            listener.onFailed("appKey is missing");
        } else {
            listener.onSuccess(appKey);
        }
    }

    /** Opens the H5 page for the product and scene, then answers unpaid. */
    public void intoH5Activity(Context context, String productId, String sceneId, Map params, String closeBtnColor) {
        Intent intent = new Intent(context, SDKWebViewActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("productId", productId)
                .putExtra("sceneId", sceneId)
                .putExtra("closeBtnColor", closeBtnColor);
        if (params != null) intent.putExtra("params", new HashMap<Object, Object>(params));
        context.startActivity(intent);
        Map<String, Object> answer = new HashMap<>();
        answer.put("productId", productId);
        answer.put("sceneId", sceneId);
        answer.put("status", "unpaid");
        listener.onReceiveH5Result(new JSONObject(answer).toString());
    }
}
