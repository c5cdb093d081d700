/*
 * Performs one blocking HTTP request and parses the reply body as a JSONObject, packaged as a
 * Callable so it can run on an executor. The constructor opens and configures the connection up
 * front. When HTTPS is in use, it installs a socket factory that trusts only the CA held in
 * IMSSdk.HTTPS_CERT. call() then sends form-encoded parameters by POST, or uses GET when there are
 * none, and reads the reply. Each instance owns a single connection, so call() can run only once;
 * a second call fails because the connection is already connected.
 */
package cn.com.brivotia.mobile.android.net;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.brivotia.mobile.android.IMSSdk;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程调用及返回解析
 */
@Keep
public class JSONObjectCallable implements Callable<JSONObject> {

    /**
     * Form fields for the request body; null or empty makes call() send a GET instead of a POST.
     */
    private Map<String, String> mParams;
    private HttpURLConnection mHttpURLConnection;

    public JSONObjectCallable(String url, Map<String, String> params) {
        try {
            URL requestUrl = new URL(url);

            mHttpURLConnection = (HttpURLConnection) requestUrl.openConnection();

            // HTTPS setup runs when either the SDK-wide protocol or the URL's own scheme is https.
            if ("https".equals(IMSSdk.PROTOCOL) || "https".equals(requestUrl.getProtocol())) {
                final HttpsURLConnection httpsURLConnection = (HttpsURLConnection) mHttpURLConnection;
                // 使用默认的验证器 校验主机名
                httpsURLConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                // SSL
                httpsURLConnection.setSSLSocketFactory(getSSLSocketFactory());
            }

            mHttpURLConnection.setDoInput(true);
            // Connect and read limits are 10000 ms each; when one is exceeded, call() throws
            // SocketTimeoutException, which is an IOException.
            mHttpURLConnection.setConnectTimeout(10000);
            mHttpURLConnection.setReadTimeout(10000);

            this.mParams = params;
        } catch (IOException e) {
            // On failure the trace is only printed, and mHttpURLConnection and mParams stay null.
            e.printStackTrace();
        }
    }

    /**
     * 编码参数
     */
    private byte[] encodeParameters(Map<String, String> params) {
        // Builds key=value pairs, each followed by '&', so {a: "x y"} becomes "a=x+y&" with a
        // trailing separator; a null key or value makes URLEncoder throw NullPointerException.
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                sb.append('&');
            }
            // URL-encoded text is pure ASCII, so the platform default charset used by getBytes()
            // yields the same bytes as UTF-8.
            return sb.toString().getBytes();
        } catch (UnsupportedEncodingException uee) {
            // Java requires every JVM to support UTF-8, so this wrapper is not expected to be
            // reached.
            throw new RuntimeException("不支持的编码格式: UTF-8", uee);
        }
    }

    /**
     * 信任内置CA证书的SSLSocketFactory
     */
    private static SSLSocketFactory getSSLSocketFactory() {
        SSLSocketFactory socketFactory = null;
        try {
            // 获得密钥库
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) yields an empty keystore, so the one CA added below is the only trust
            // anchor and system CAs are not consulted.
            keyStore.load(null);

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // 添加ca证书
            Certificate ca = cf.generateCertificate(new ByteArrayInputStream(Base64.decode(IMSSdk.HTTPS_CERT, Base64.DEFAULT)));
            keyStore.setCertificateEntry("CACert", ca);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init(keyStore);
            // 使用TrustManager初始化SSLContext
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            // 通过 SSLContext 获取 SSLSocketFactory 对象
            socketFactory = sslContext.getSocketFactory();
        } catch (CertificateException | NoSuchAlgorithmException | IOException | KeyManagementException e1) {
            e1.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        // Null when any step above threw, after its trace is printed.
        return socketFactory;
    }

    @Override
    public JSONObject call() throws IOException, JSONException {
        String response = null;
        // Post请求
        if (mParams != null && mParams.size() > 0) {
            // Output must be enabled and the method set before getOutputStream(), because that
            // call connects and fixes the request.
            mHttpURLConnection.setDoOutput(true);
            mHttpURLConnection.setRequestMethod("POST");
            mHttpURLConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            byte[] param = encodeParameters(mParams);

            // Writing the body sends the request; the stream is closed before the response code is
            // read.
            DataOutputStream os = new DataOutputStream(mHttpURLConnection.getOutputStream());
            os.write(param);
            os.close();
        } else {
            mHttpURLConnection.setRequestMethod("GET");
        }
        // 响应
        if (HttpURLConnection.HTTP_OK == mHttpURLConnection.getResponseCode()) {
            // Lines are joined without separators, and reading stops at end of stream or at the
            // first empty line.
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(mHttpURLConnection.getInputStream()));
            String line;
            while (!TextUtils.isEmpty((line = reader.readLine()))) {
                sb.append(line);
            }
            response = sb.toString();
        } else {
            // Any status other than 200 is reported as an unchecked RuntimeException carrying the
            // code, not as an IOException.
            throw new RuntimeException("异常的HTTP响应码:" + mHttpURLConnection.getResponseCode());
        }
        // Throws JSONException when the collected body is not a JSON object.
        return new JSONObject(response);
    }

}
