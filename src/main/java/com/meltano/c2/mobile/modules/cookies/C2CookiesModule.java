/*
 * Gives JavaScript two cookie operations. One clears all cookies through React Native's
 * ForwardingCookieHandler. The other adds one name=value cookie both to the OkHttp client used by
 * React Native networking and to the WebView CookieManager, so native requests and web views see
 * it.
 */
package com.meltano.c2.mobile.modules.cookies;

import android.webkit.CookieManager;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.network.ForwardingCookieHandler;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.util.Arrays;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class C2CookiesModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "C2Cookies";
    private final ForwardingCookieHandler mCookieHandler;
    private ReactApplicationContext mContext;

    public C2CookiesModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        mCookieHandler = new ForwardingCookieHandler(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }



    @ReactMethod
    public void removeAllCookies(Callback callback) {
        // The JavaScript callback is handed to ForwardingCookieHandler, which reports the outcome
        // through it.
        mCookieHandler.clearCookies(callback);
    }

    @ReactMethod
    public void addCookies(String url,String key,String value){
        OkHttpClient okHttpClient = OkHttpClientProvider.getOkHttpClient();
        // HttpUrl.parse returns null for a url it cannot parse (no http or https scheme); such a
        // cookie goes to the WebView CookieManager alone.
        HttpUrl httpurl = HttpUrl.parse(url);
        CookieJar cookiejar = okHttpClient.cookieJar();
        // No attributes are set: key sid and value abc give the cookie string sid=abc.
        String cookieStr = key+"="+value;
        if (httpurl != null) {
            cookiejar.saveFromResponse(httpurl, Arrays.asList(Cookie.parse(httpurl, cookieStr)));
        }
        CookieManager cookieManager = CookieManager.getInstance();
        // The WebView store gets the raw url string, even when OkHttp could not parse it.
        cookieManager.setCookie(url, cookieStr);
    }

}
