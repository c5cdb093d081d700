/*
 * Exposes two ways for JavaScript, under the name CCBPay, to open payment web pages. openUrl
 * starts SDKWebViewActivity with the URL as an extra. open reads key and URL strings for
 * RALMETRA.initSDK and page arguments for the H5 activity, copies thirdParams into a plain map,
 * then initializes the SDK. The H5 page is entered only after the SDK reports success. The promise
 * from open stays pending until the SDK calls onReceiveH5Result or onFailed.
 */
package cn.gov.ixderix.zwzx.modules.ccbpay;

import android.content.Context;
import android.content.Intent;

import ccbgovpay.ccb.llbt.ccbpaylibrary.SDKWebViewActivity;

import com.ralmetra.api.RALMETRA;
import com.ralmetra.api.ResponseThirdSDKListener;
import com.ralmetra.api.SDKInitListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import java.util.HashMap;
import java.util.Map;

/********
 * Android端实现RN的NativeModule接口(这里可以把它理解为一个插件)
 * 继承 ReactContextBaseJavaModule 即可
 */
public class CCBPayModule extends ReactContextBaseJavaModule {
    /**
     * The React application context, used both to start activities and as the context handed to
     * the SDK.
     */
    private Context mContext;

    public CCBPayModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        // 返回一个字符串名字,这个名字在JS端标记这个模块
        return "CCBPay";
    }

    @ReactMethod
    public void openUrl(String url, Promise promise) {
        try {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            // The activity is started from the application context, not from an activity, so in a new task.
            intent.setClass(mContext, SDKWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            if (promise != null) {
                promise.resolve("ok");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (promise != null) {
                promise.reject("500", e);
            }
        }
    }

    // 建行支付
    @ReactMethod
    public void open(ReadableMap appParamsMap, ReadableMap paramsMap, Promise promise) {
        //application
        String appKey = "" + appParamsMap.getString("appKey");
        // Like appKey, each value is prefixed with "", which turns a missing or null value into
        // the text "null", so the SDK always receives a non-null string.
        String bPublicUrl = "" + appParamsMap.getString("bPublicUrl");
        String bPublicKey = "" + appParamsMap.getString("bPublicKey");
        String sPublicUrl = "" + appParamsMap.getString("sPublicUrl");
        String sPublicKey = "" + appParamsMap.getString("sPublicKey");

        //activity
        String productId = "" + paramsMap.getString("productId");
        String sceneId = "" + paramsMap.getString("sceneId");
        // When thirdParams is absent, thirdParamsMap stays null and null is passed on to the H5
        // activity.
        ReadableMap thirdParams = paramsMap.getMap("thirdParams");
        String closeBtnColor = "" + paramsMap.getString("closeBtnColor");

        Map thirdParamsMap = null;

        if (thirdParams != null) {
            thirdParamsMap = new HashMap();
        }

        if (thirdParams != null) {
            ReadableMapKeySetIterator iter = thirdParams.keySetIterator();
            while (iter.hasNextKey()) {
                String key = iter.nextKey();
                // Keys are copied unchanged, and each value is read as a string and prefixed the
                // same way.
                String value = "" + thirdParams.getString(key);
                thirdParamsMap.put(key, value);
            }
        }

        // Assigned once so the anonymous listener can capture it, because thirdParamsMap is
        // assigned twice and so is not effectively final.
        Map map = thirdParamsMap;

        // The SDK is initialized again on every open call using the application-level keys.
        RALMETRA.instance().initSDK(mContext, appKey, bPublicUrl, bPublicKey, sPublicUrl, sPublicKey, new SDKInitListener() {

                // SDK 初始化成功后进入 H5 页面
                @Override
                public void onSuccess(String result) {
                    RALMETRA.instance().intoH5Activity(mContext, productId, sceneId, map, closeBtnColor);
                }

                //SDK 初始化失败回调
                @Override
                public void onFailed(String failedInfo) {
                    if (promise != null) {
                        // Rejects with code "500" and the SDK's failure text.
                        promise.reject("500", failedInfo);
                    }
                }

                @Override
                public void invokeOtherSDKWithHandle(String productId, String sceneId, ResponseThirdSDKListener responseListener) {

                }

                @Override
                public void invokeOtherSDKWithHandle(String pdId, String scnId, String backColor, Map h5ParamsMap)
                {
                    // When the SDK asks to open another page, it is opened with the arguments the
                    // SDK supplies, not the ones read from paramsMap.
                    RALMETRA.instance().intoH5Activity(mContext, pdId, scnId, h5ParamsMap, backColor);
                }

                //H5 返回信息
                @Override
                public void onReceiveH5Result(String h5Data) {
                    if (promise != null) {
                        // This is the only place open resolves its promise, and a promise settles
                        // only once.
                        promise.resolve(h5Data);
                    }
                }
        });
    }
}
