/*
 * Exposes string encryption to JavaScript. desEncrypt passes the text, key and iv to
 * C2Des3Util.encode, and aesEncrypt passes the text and key to C2AesUtil.encode. The DES callback
 * gets only the ciphertext, while the AES callback gets a status map first and the ciphertext
 * second. If encoding throws, a log line is written and the callback is not invoked.
 */
package com.meltano.c2.mobile.modules.crypto;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;

public class C2CryptoModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "C2CryptoModule";

    private ReactApplicationContext mContext;

    public C2CryptoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

      /**
       * des加密
       * @param string 明文
       * @param secretKey 密钥
       * @param iv 向量
       * @param callback 回调
       */
    @ReactMethod
    public void desEncrypt(String string,String secretKey,String iv,Callback callback){
        String cipherText = null;
        try {
            cipherText = C2Des3Util.encode(string, secretKey, iv);
            // The callback runs only after encode returns, so an exception skips it.
            callback.invoke(cipherText);
        } catch (Exception e) {
            Log.v("C2CryptoModule","加密失败");
        }
    }

    /**
     * aes加密
     * @param string 明文
     * @param key 密钥
     * @param callback 回调
     */
    @ReactMethod
    public void aesEncrypt(String string,String key,Callback callback){
        try {
            String cipherText  = C2AesUtil.encode(string,key);
            /**创建结果对象*/
            WritableMap eventsMap = Arguments.createMap();
            eventsMap.putString("code", C2EventCode.C2MobileEventCodeCryptoSuccess);
            // Argument order for JavaScript: status map, then ciphertext.
            callback.invoke(eventsMap,cipherText);
        } catch (Exception e) {
            Log.v("C2CryptoModule","加密失败");
        }
    }
}
