/*
 * Provides SDK start-up and a check for whether a companion app is installed. initSDK stores the
 * host, creates one shared Volley queue on first use, and POSTs to the service-IP endpoint. The
 * response body is handed to CertManager.initSdk, which reports to the same listener, while
 * network errors are reported here. The host and queue live in static fields visible across the
 * package.
 */
package cn.com.talrenia;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.com.brivotia.mobile.android.result.Result;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalreNia {

    // 最终请求的服务器地址
    protected static String CA_HOST;
    // 认证平台请求共用的请求队列，首次初始化时创建
    protected static RequestQueue queue;

    /**
     * 初始化sdk
     *
     * @param context  应用上下文
     * @param ip       获取服务ip地址的服务端，必填
     */
    public static void initSDK(Context context, String ip, String appName, String accessCode, @NonNull Result.ResultListener resultListener) {

        if (TextUtils.isEmpty(ip)) {
            resultListener.handleResult(new Result(SdkConstants.ERR_EMPTY_PARAM_CODE, SdkConstants.MSG_EMPTY_PARAM));
            return;
        }
        // CA_HOST is stored before the request runs, so it stays set even if the lookup fails.
        CA_HOST = ip;
        // The queue is built only once, from the first context passed in; later calls reuse it and
        // ignore their own context.
        if (queue == null) queue = Volley.newRequestQueue(context);
        // The ip value is joined between the prefix and the path as given, so it should carry no
        // scheme and no trailing slash.
        String url = SdkConstants.PROTOCOL_PREFIX + ip + SdkConstants.PATH_GET_SERVICE_IP;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                CertManager.initSdk(response, context, appName, accessCode, resultListener);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors are turned into text and reported under the internal-error code,
                // not the network code.
                String msg = CertManager.describeException(error);
                resultListener.handleResult(new Result(SdkConstants.ERR_INTERNAL_CODE, SdkConstants.MSG_INTERNAL_ERROR + msg));
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> paramMap = new HashMap<>();
                // Volley sends this map as the form-encoded POST body.
                paramMap.put(SdkConstants.KEY_IP_IDEN, SdkConstants.IP_TYPE_XA);
                return paramMap;
            }
        };
        // The tag lets pending requests be removed with queue.cancelAll(SdkConstants.REQUEST_TAG).
        stringRequest.setTag(SdkConstants.REQUEST_TAG);
        queue.add(stringRequest);
    }

    public static boolean isHunancaAPPInstalled(Context context) {

        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            // This is a substring match, so any installed package whose name contains this string
            // counts.
            if (packageInfo.packageName.contains("yundun.hunca.com.cn.yundun")) {
                return true;
            }
        }
        return false;
    }
}
