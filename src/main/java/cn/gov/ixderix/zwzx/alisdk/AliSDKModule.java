/*
 * Bridges React Native JavaScript calls to Alipay SDKs under the module name AliSDKModule.
 * getBizCode and startFaceVerify go through the verify SDK's ServiceFactory, while startAuth runs
 * AuthTask.authV2 on a worker thread. Face verify and auth both copy the SDK's string-to-string
 * result into a WritableMap and pass it to the JavaScript callback in one invoke.
 */
package cn.gov.ixderix.zwzx.alisdk;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.sdk.app.AuthTask;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class AliSDKModule extends ReactContextBaseJavaModule {
  /**
   * The stored context is passed to getBizCode and supplies the current activity that face verify
   * and auth run against.
   */
  private ReactApplicationContext mReactContext;

  AliSDKModule(ReactApplicationContext context) {
    super(context);
    mReactContext = context;
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @ReactMethod
  public void getBizCode(final Callback callback) {
    String bizCode = ServiceFactory.build().getBizCode(mReactContext);
    callback.invoke(bizCode);
  }

  @ReactMethod
  public void startFaceVerify(final ReadableMap paramsMap, final Callback callback) {
    JSONObject requestInfo = new JSONObject();
    // Concatenating with an empty string turns a missing url into the text "null", while a missing
    // certifyId or bizCode is stored as null.
    requestInfo.put("url", "" + paramsMap.getString("url"));
    requestInfo.put("certifyId", paramsMap.getString("certifyId"));
    requestInfo.put("bizCode", paramsMap.getString("bizCode"));
    ServiceFactory.build()
        .startService(
            mReactContext.getCurrentActivity(),
            requestInfo,
            new ICallback() {
              @Override
              public void onResponse(Map<String, String> response) {
                WritableMap resultMap = Arguments.createMap();
                // Each entry of the SDK response is copied as a string, so JavaScript receives the
                // same keys and values.
                for (String key : response.keySet()) {
                  resultMap.putString(key, response.get(key));
                }
                callback.invoke(resultMap);
              }
            });
  }

  @ReactMethod
  public void startAuth(final ReadableMap paramsMap, final Callback callback) {
    final String authInfo = paramsMap.getString("authInfo");
    // authV2 runs on a new thread, so this method returns at once and the callback is invoked
    // later from that thread.
    Thread authThread = new Thread(new Runnable() {
      @Override
      public void run() {
        AuthTask authTask = new AuthTask(mReactContext.getCurrentActivity());
        Map<String, String> result = authTask.authV2(authInfo, true);
        WritableMap resultMap = Arguments.createMap();
        for (String key : result.keySet()) {
          resultMap.putString(key, result.get(key));
        }
        callback.invoke(resultMap);
      }
    });
    authThread.start();
  }

  public static final String REACT_CLASS = "AliSDKModule";
}
