package cn.com.brivotia.mobile.android.net;

import com.android.volley.Response;
import com.android.volley.ParseError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应数据解析为Json
 */
public class JsonObjectRequest extends Request<JSONObject> {
    /**
     * 成功时回调
     */
    private Response.Listener<JSONObject> listener;

    /**
     * 请求参数
     */
    private Map<String, String> params;

    /**
     * Volley form-encodes this map into the body of POST and PUT requests.
     */
    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    /**
     * Creates a new request with the given method.
     *
     * @param method        the request method to use
     * @param url           URL to fetch the JSON at
     * @param params        request parameters
     * @param listener      Listener to receive the JSON response
     * @param errorListener Error listener
     */
    public JsonObjectRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and Volley uses ISO-8859-1 when the
            // header names none.
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            // The cache entry comes from the response's cache headers.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failures go to the error listener as ParseError, and deliverResponse is not
            // called.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // The listener must be non-null.
        listener.onResponse(response);
    }

}
