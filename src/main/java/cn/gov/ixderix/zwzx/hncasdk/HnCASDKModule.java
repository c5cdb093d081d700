/*
 * Exposes certificate and signing SDK calls to JavaScript under the name HnCASDKModule. Each
 * exposed method reads string arguments from the JS-supplied map and makes one SDK call. For the
 * listener-based calls, the SDK result fields are copied into a new map, which is passed to the JS
 * callback. The module keeps only the React context, which initSDK hands to TalreNia.initSDK. The
 * other methods create a fresh HunancaCert or HunancaSign object on each call, so no SDK object is
 * shared between calls.
 */
package cn.gov.ixderix.zwzx.hncasdk;

import android.os.Handler;
import android.os.Looper;

import cn.com.talrenia.HunancaCert;
import cn.com.talrenia.TalreNia;
import cn.com.talrenia.HunancaSign;
import cn.com.brivotia.mobile.android.result.Result;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

/********
 *Android端实现RN的NativeModule接口(这里可以把它理解为一个插件)
 *继承 ReactContextBaseJavaModule 即可
 */
public class HnCASDKModule extends ReactContextBaseJavaModule {
    /**
     * getName returns this value, so the JS side must use exactly this string to look the module
     * up.
     */
    public static final String REACT_CLASS = "HnCASDKModule";
    /**
     * Kept so that initSDK can pass the context on to TalreNia.initSDK.
     */
    private ReactApplicationContext mReactContext;


    /**
     * Package-private, because it is only constructed by HnCASDKPackage in the same package.
     */
    HnCASDKModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        // 返回一个字符串名字,这个名字在JS端标记这个模块
        return REACT_CLASS;
    }


    @ReactMethod
    private void initSDK(ReadableMap paramsMap, final Callback callback) {
        String host = paramsMap.getString("host");
        String webAppName = paramsMap.getString("webAppName");
        // The fourth SDK argument is passed as null, and this listener reports only resultID,
        // without resultDesc.
        TalreNia.initSDK(mReactContext, host, webAppName, null, new Result.ResultListener() {
            @Override
            public void handleResult(Result result) {
                WritableMap resultMap = Arguments.createMap();
                resultMap.putString("resultID", result.getResultID());
                // Every handler checks callback for null, and invokes it once per handled result,
                // because a React Native Callback may be invoked only once.
                if (callback != null) {
                    callback.invoke(resultMap);
                }
            }
        });
    }

    /**
     * Reads the PIN under the upper-case key "PIN", while rawSign, checkPIN and changePIN use
     * lower-case "pin". ReadableMap keys are case sensitive.
     */
    @ReactMethod
    public void requestDoubleCert(ReadableMap paramsMap, final Callback callback) {
        // 接口访问标识符
        String accessIden = paramsMap.getString("accessIden");
        // 项目标识符
        String projectIden = paramsMap.getString("projectIden");
        // 用户名
        String userName = paramsMap.getString("userName");
        // 真实姓名
        String name = paramsMap.getString("name");
        // 手机号码
        String mobileNo = paramsMap.getString("mobileNo");
        // PIN码
        String pin = paramsMap.getString("PIN");
        // The six strings are passed positionally in this order, so swapping any two sends the
        // wrong value to the SDK.
        new HunancaCert().requestDoubleCert(accessIden, projectIden, userName, name, mobileNo, pin, new Result.ResultListener() {
            public void handleResult(Result result) {
                WritableMap resultMap = Arguments.createMap();
                resultMap.putString("resultID", result.getResultID());
                resultMap.putString("resultDesc", result.getResultDesc());
                if (callback != null){
                    callback.invoke(resultMap);
                }
            }
        });
    }

    @ReactMethod
    public void rawSign(ReadableMap paramsMap, final Callback callback) {
        String pin = paramsMap.getString("pin");
        String rawStr = paramsMap.getString("rawStr");

        // React method calls arrive off the UI thread, so the signing call is posted to run on the
        // main looper instead.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The input is converted with getBytes() in the platform default charset, and the
                // reply echoes rawStr so the caller gets the input back alongside resultData.
                new HunancaSign().rawSign(rawStr.getBytes(), pin, new Result.ResultListener() {
                    public void handleResult(Result result) {
                        WritableMap resultMap = Arguments.createMap();
                        resultMap.putString("resultID", result.getResultID());
                        resultMap.putString("resultDesc", result.getResultDesc());
                        resultMap.putString("rawStr",rawStr);
                        resultMap.putString("resultData", result.getResultData());
                        if (callback != null){
                            callback.invoke(resultMap);
                        }
                    }
                });
            }
        });        
    }
    
    /**
     * Unlike the other methods, it ignores paramsMap and fills the map synchronously before
     * returning. It reads certificate index 0 and calls getCertInfo(0) once for each field.
     */
    @ReactMethod
    public void getCertInfo(ReadableMap paramsMap, final Callback callback) {
        HunancaCert cert = new HunancaCert();
        WritableMap resultMap = Arguments.createMap();
        resultMap.putString("resultID", cert.getCertInfo(0).getResultID());
        // resultDesc here carries the toString of the result data, not getResultDesc; when the
        // data is null, an empty string is sent.
        resultMap.putString("resultDesc", cert.getCertInfo(0).getResultData()!=null?cert.getCertInfo(0).getResultData().toString():"");
        if (callback != null) {
            callback.invoke(resultMap);
        }
    }

    @ReactMethod
    public void checkPIN(ReadableMap paramsMap, final Callback callback) {
        String pin = paramsMap.getString("pin");
        new HunancaCert().checkPIN(pin, new Result.ResultListener() {
            public void handleResult(Result result) {
                WritableMap resultMap = Arguments.createMap();
                resultMap.putString("resultID", result.getResultID());
                resultMap.putString("resultDesc", result.getResultDesc());
                if (callback != null) {
                    callback.invoke(resultMap);
                }
            }
        });
    }

    @ReactMethod
    public void changePIN(ReadableMap paramsMap, final Callback callback) {
        String accessIden = paramsMap.getString("accessIden");
        String projectIden = paramsMap.getString("projectIden");
        String checkPin = paramsMap.getString("checkPin");
        String pin = paramsMap.getString("pin");
        // The SDK takes the PIN to check (the current one) first, then the new PIN.
        new HunancaCert().changePIN(accessIden, projectIden, checkPin, pin, new Result.ResultListener() {
            public void handleResult(Result result) {
                WritableMap resultMap = Arguments.createMap();
                resultMap.putString("resultID", result.getResultID());
                resultMap.putString("resultDesc", result.getResultDesc());
                if (callback != null) {
                    callback.invoke(resultMap);
                }
            }
        });

    }

    /**
     * Reads the same accessIden and projectIden keys as requestDoubleCert and changePIN.
     */
    @ReactMethod
    public void deleteCert(ReadableMap paramsMap, final Callback callback){
        String accessIden = paramsMap.getString("accessIden");
        String projectIden = paramsMap.getString("projectIden");
        new HunancaCert().deleteCert(accessIden,  projectIden, new Result.ResultListener() {
            public void handleResult(Result result) {
                WritableMap resultMap = Arguments.createMap();
                resultMap.putString("resultID", result.getResultID());
                resultMap.putString("resultDesc", result.getResultDesc());
                if (callback != null) {
                    callback.invoke(resultMap);
                }
            }
        });
    }
    
}
