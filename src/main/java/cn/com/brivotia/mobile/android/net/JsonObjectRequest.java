package cn.com.brivotia.mobile.android.net;

import cn.com.brivotia.http.ParsedResponse;
import cn.com.brivotia.http.ParseError;
import cn.com.brivotia.http.RawResponse;
import cn.com.brivotia.http.BaseRequest;
import cn.com.brivotia.http.toolbox.HeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 响应数据解析为Json
 */
public class JsonObjectRequest extends BaseRequest<JSONObject> {
    /**
     * 成功时回调
     */
    private ParsedResponse.OnSuccessListener<JSONObject> listener;

    /**
     * 请求参数
     */
    private Map<String, String> params;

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
    public JsonObjectRequest(int method, String url, Map<String, String> params, ParsedResponse.OnSuccessListener<JSONObject> listener,
                             ParsedResponse.OnErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected ParsedResponse<JSONObject> parseNetworkResponse(RawResponse response) {
        try {
            String jsonString =
                    new String(response.data,
                            HeaderParser.parseCharset(response.headers));
            return ParsedResponse.success(new JSONObject(jsonString),
                    HeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return ParsedResponse.error(new ParseError(e));
        } catch (JSONException je) {
            return ParsedResponse.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onSuccess(response);
    }

}
