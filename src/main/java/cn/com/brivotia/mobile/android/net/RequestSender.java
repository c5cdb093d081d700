/*
 * Sends form POST requests through one shared Volley RequestQueue and turns each JSON reply into a
 * Result for the caller's listener. The singleton is built when the class loads, so
 * IMSSdk.mContext must already be set by then. When IMSSdk.PROTOCOL is https, the queue uses a
 * HurlStack whose connections come from InfosecURLStreamHandler and receive the SDK certificate.
 * send() adds one-time-password fields to the parameter map, wraps it in a JsonObjectRequest and
 * queues it; both Volley callbacks end in listener.handleResult.
 */
package cn.com.brivotia.mobile.android.net;

import android.content.Context;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.mobile.android.util.Util;
import com.android.volley.Response;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * HTTP请求
 */
public class RequestSender {

    /**
     * Initialized when the class is first loaded, which is also when the queue is created from
     * IMSSdk.mContext.
     */
    private static RequestSender instance = new RequestSender();
    private RequestQueue client;

    private RequestSender(){
        client = createClient(IMSSdk.mContext);
    }

    public static RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    /**
     * 创建客户端
     */
    private static RequestQueue createClient(Context context) {
        // 协议
        return "https".equals(IMSSdk.PROTOCOL) ? Volley.newRequestQueue(context,
                new HttpsConnectionFactory()) : Volley.newRequestQueue(context);
    }

    private static class HttpsConnectionFactory extends HurlStack {
        @Override
        protected HttpURLConnection createConnection(URL url) {
            // Connections come from InfosecURLStreamHandler rather than url.openConnection(); only
            // an InfosecHttpsURLConnection result receives the SDK certificate string through
            // setTrustCert.
            URLConnection connection = new InfosecURLStreamHandler().openConnection(url);
            if (connection instanceof InfosecHttpsURLConnection
                    || connection.getClass() == InfosecHttpsURLConnection.class) {
                ((InfosecHttpsURLConnection) connection).setTrustCert(IMSSdk.HTTPS_CERT);
            }
            // The cast requires the handler to return an HttpURLConnection subtype, since
            // HurlStack works only with that type.
            return (HttpURLConnection) connection;
        }
    }

    /**
     * 发送请求
     *
     * @param url      请求路径
     * @param params   请求参数
     * @param listener 结果监听
     * @param parser   解析响应结果
     */
    public void send(String url, Map<String, String> params,
                     final Result.ResultListener listener, final Result.ResultParser parser) {

        // 动态口令 所有请求都会附带
        params = addOtpParams(params);

        // Always POST, so Volley sends the map from addOtpParams as the form body, which it
        // obtains through getParams().
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
                params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Result result;
                try {
                    // getString throws when resultcode is absent, and that exception lands in the
                    // catch below.
                    String resultCode = response.getString("resultcode");

                    switch (resultCode) {
                        // Only "000000" reaches the custom parser; every other code yields a bare
                        // Result carrying that code.
                        case "000000": // 成功
                            // 解析自定义结果
                            if (parser == null) {
                                result = new Result(resultCode);
                            } else {
                                result = parser.parseResult(response);
                            }
                            break;
                        default:
                            result = new Result(resultCode);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String message = "onResponse: " + response.toString();
                    // Reached for a missing resultcode or for any exception thrown by
                    // parser.parseResult.
                    result = new Result("IE1008", "解析响应JSON数据失败");
                }
                // 回调
                listener.handleResult(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error) {

                error.printStackTrace();
                String message = "onErrorResponse: " + error.toString();

                // 错误提示
                String msg = null;
                // 错误回调
                if (error instanceof ParseError) {
                    msg = "解析响应数据失败";
                } else if (error instanceof com.android.volley.AuthFailureError) {
                    msg = "请求认证失败";
                } else if (error instanceof com.android.volley.ServerError) {
                    msg = "服务器返回错误的响应";
                } else if (error instanceof TimeoutError) {
                    msg = "请求超时";
                }
                // 回调
                listener.handleResult(new Result("IE1009", msg));
            }
        });
        // Queuing is asynchronous, so send() returns before any callback runs; Volley delivers the
        // callbacks on the main thread.
        client.add(request);
    }

    /**
     * 添加动态口令参数
     *
     * @param params 请求参数
     * @return 附带动态口令的请求参数
     */
    private Map<String, String> addOtpParams(Map<String, String> params) {
        // A null map is replaced by a new HashMap; otherwise the caller's map is changed in place,
        // so it must be mutable and keeps the OTP fields afterwards.
        if (params == null) {
            params = new HashMap<>();
        }
        // 获取动态口令
        String otp = Util.currentOtp();
        // Put after the caller's entries, so these values overwrite any otptype or otpnum the
        // caller supplied.
        params.put("otptype", "2");
        params.put("otpnum", otp);
        return params;
    }

}
