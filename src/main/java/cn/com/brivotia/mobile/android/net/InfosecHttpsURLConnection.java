/*
 * Adapts HttpURLConnection to a native HTTP layer without opening a socket here; request headers,
 * timeouts, the URL and certificate settings all go into one InfosecHttpParam. The request runs
 * inside getInputStream. It posts any bytes written to getOutputStream, calls get or post on
 * InfosecHttpRequest according to the method, and caches the response header text and body. Header
 * accessors then parse that cached text, split on CRLF. Running the request sets the connected
 * flag, after which request properties and certificates throw IllegalStateException, so all setup
 * must come before reading the response.
 */
package cn.com.brivotia.mobile.android.net;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketPermission;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Description: 自定义安全通道实现类<br>
 */
@Keep
public class InfosecHttpsURLConnection extends HttpURLConnection {
    /**
     * setRequestMethod checks against this set case-sensitively, so only the exact strings GET and
     * POST are accepted.
     */
    private static final Set<String> METHODS = new LinkedHashSet<>(Arrays.asList("GET", "POST"));
    private static final Pattern CRLF = Pattern.compile("\r\n");
    private static final Pattern SEMICOLON = Pattern.compile(";");
    private static final Pattern COLON_SPACE = Pattern.compile(":\\s*");

    private ByteArrayInputStream inputStream;
    /**
     * Replaced on each getOutputStream call, so only bytes written to the latest stream are
     * posted.
     */
    private ByteArrayOutputStream outputStream;
    private String responseHeader;                                              //服务器响应包头
    private String responseBody;                                                //服务器响应包体（ISO-8859-1，一字节一字符）

    // http协议封装
    private InfosecHttpRequest httpRequest = new InfosecHttpRequest();
    private InfosecHttpParam httpParam = new InfosecHttpParam();                //请求参数，请求头都存入其中

    /**
     * Package-private and reached through InfosecURLStreamHandler. Timeouts default to 30,000 ms,
     * and the full URL string, path and query included, becomes the server URL.
     */
    InfosecHttpsURLConnection(@NonNull URL url) {
        super(url);
        httpParam.setConnectTimeout(30 * 1000);
        httpParam.setRequestTimeout(30 * 1000);
        httpParam.setServerURL(url.toString());
    }

    /**
     * Returns the default port for {@code protocol}. This is port 80 for HTTP
     * and port 443 for HTTPS.
     */
    private int getDefaultPort(@NonNull String protocol) {
        // Any protocol other than exactly "http" in lower case gets 443.
        return TextUtils.equals("http", protocol) ? 80 : 443;
    }

    @Override
    public void addRequestProperty(@NonNull String field, @NonNull String newValue) {
        // Delegates to setRequestProperty, so a second value for the same field replaces the first
        // instead of being appended.
        setRequestProperty(field, newValue);
    }

    @Override
    public void connect() {
        // Only marks the connection; no network work happens until getInputStream runs.
        if (!connected) {
            connected = true;
        }
    }

    @Override
    public void disconnect() {
        // Clears only the flag; a cached body stays, and getInputStream serves it again.
        connected = false;
    }

    @Override
    public int getConnectTimeout() {
        return httpParam.getConnectTimeout();
    }

    @Override
    public InputStream getErrorStream() {
        // Builds a stream from the request's last error; for example, errNo 7 and errMsg "timeout"
        // give "7:timeout", and a null message shows as "null".
        String error = httpRequest.getErrNo() + ":" + httpRequest.getErrMsg();
        return new ByteArrayInputStream(error.getBytes());
    }

    @Override
    public String getHeaderField(int pos) {
        // Null before any request, or when the native call returned no header.
        if (TextUtils.isEmpty(responseHeader)) return null;
        String[] headers = TextUtils.split(responseHeader, CRLF);
        // pos indexes the raw CRLF-split lines, so position zero is the status line; an
        // out-of-range pos returns null.
        return pos >= 0 && pos < headers.length ? headers[pos] : null;
    }

    @Override
    public String getHeaderFieldKey(int position) {
        if (TextUtils.isEmpty(responseHeader)) return null;
        String[] headers = TextUtils.split(responseHeader, CRLF);
        // Position zero is the status line, which has no key; an out-of-range position returns null.
        if (position <= 0 || position >= headers.length) return null;
        String header = headers[position];
        // A header line without ":" yields the whole line as its key.
        String[] fields = COLON_SPACE.split(header, 2);
        return fields[0];
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        if (TextUtils.isEmpty(responseHeader)) return null;
        String[] lines = TextUtils.split(responseHeader, CRLF);
        if (null == lines || lines.length <= 0) return null;
        Map<String, List<String>> headers = new LinkedHashMap<>();
        for (String line : lines) {
            // Blank lines and the status line are skipped, so the status line gets no entry.
            if (TextUtils.isEmpty(line) || line.startsWith("HTTP/")) continue;
            // The name ends at the first ":", with or without a space after it.
            String[] fields = COLON_SPACE.split(line, 2);
            String key = fields[0];
            // Values are split on ";", so "text/html; charset=x" becomes two list entries; a line
            // without ":" makes fields[1] throw.
            String[] values = TextUtils.split(fields[1], SEMICOLON);
            List<String> list = headers.containsKey(key) ? headers.get(key) : new ArrayList<String>(values.length);
            list.addAll(Arrays.asList(values));
            // A repeated header name adds its values to the earlier entry's.
            headers.put(key, list);
        }
        // A new map is built on each call; keys keep the server's case, and lookups in the map are
        // case-sensitive.
        return headers;
    }

    @Override
    public InputStream getInputStream() throws ProtocolException {
        // A cached non-empty body is returned again without a new request; an empty or null body
        // lets the request run once more.
        if (!TextUtils.isEmpty(responseBody)) {
            inputStream = new ByteArrayInputStream(responseBody.getBytes(StandardCharsets.ISO_8859_1));
            return inputStream;
        }
        if (!doInput)
            throw new ProtocolException("This protocol does not support input");
        // The buffer is decoded with the platform default charset; an empty buffer leaves any
        // earlier POST field in place.
        String postData = null == outputStream ? null : outputStream.toString();
        if (!TextUtils.isEmpty(postData)) {
            httpParam.setPostField(postData);
        }
        responseBody = null;
        // The method comparison ignores case, and HttpURLConnection starts with GET when
        // setRequestMethod is never called.
        if ("GET".equalsIgnoreCase(method)) {
            responseBody = httpRequest.get(httpParam);
        } else if ("POST".equalsIgnoreCase(method)) {
            responseBody = httpRequest.post(httpParam);
        }
        responseHeader = httpRequest.getHeader();
        // Fills the responseCode field inherited from HttpURLConnection.
        responseCode = httpRequest.responseCode;     //解析状态码
        if (TextUtils.isEmpty(responseHeader) && TextUtils.isEmpty(responseBody)) {
            disconnect();
        }
        // After any request the flag ends up true, whatever came back, so later setter calls
        // throw.
        connect();
        if (!TextUtils.isEmpty(responseBody)) {
            inputStream = new ByteArrayInputStream(responseBody.getBytes(StandardCharsets.ISO_8859_1));
        } else {
            // Returns an empty stream instead of null when nothing came back.
            inputStream = new ByteArrayInputStream(new byte[0]);
        }
        return inputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        outputStream = new ByteArrayOutputStream();
        return outputStream;
    }

    @Override
    public Permission getPermission() throws IOException {
        super.getPermission();
        URL url = getURL();
        String hostname = url.getHost();
        // With no port in the URL, the protocol default is used. An https URL without a port
        // yields host:443, while an explicit port 8080 yields host:8080.
        int hostPort = url.getPort() != -1 ? url.getPort() : getDefaultPort(url.getProtocol());
        String hostAndPort = hostname + ":" + hostPort;
        return new SocketPermission(hostAndPort, "connect, resolve");
    }

    @Override
    public int getReadTimeout() {
        return httpParam.getRequestTimeout();
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        // Request headers are readable only until the request has run.
        if (connected) {
            throw new IllegalStateException("Cannot access request header fields after " + "connection is set");
        }
        Map<String, String> headers = httpParam.getHeaders();
        Map<String, List<String>> properties = null;
        // Returns null, not an empty map, when no headers are set; each value is a one-element
        // list.
        if (null != headers && headers.size() > 0) {
            properties = new HashMap<>(headers.size());
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                List<String> list = new ArrayList<>();
                list.add(entry.getValue());
                properties.put(entry.getKey(), list);
            }
        }
        return properties;
    }

    @Override
    public String getRequestProperty(@NonNull String field) {
        if (connected) {
            throw new IllegalStateException("Cannot access request header fields after connection is set");
        }
        Map<String, String> headers = httpParam.getHeaders();
        return null == headers ? null : headers.get(field);
    }

    /**
     * Returns the CA text exactly as setTrustCert stored it, or null before that.
     */
    public String getTrustCert() {
        return httpParam.getCaFile();
    }

    /**
     * 设置双证书
     *
     * @param signCert 所需签名证书的base64编码
     * @param signKey  所需签名私钥的base64编码
     * @param encCert  所需加密证书的base64编码
     * @param encKey   所需加密私钥的base64编码
     * @param sslPwd   双证书私钥口令
     */
    public void setClientCert(@NonNull String signCert, @NonNull String signKey, String encCert, String encKey, String sslPwd) {
        if (connected) {
            throw new IllegalStateException("Cannot set trustCert after connection is made");
        }
        // Only the signing pair is required; the encryption pair and the password may be null.
        if (TextUtils.isEmpty(signCert) || TextUtils.isEmpty(signKey)) {
            throw new IllegalArgumentException("signCert is empty");
        }
        httpParam.setSignCert(signCert);
        httpParam.setSignKey(signKey);
        httpParam.setEncCert(encCert);
        httpParam.setEncKey(encKey);
        httpParam.setSslPasswd(sslPwd);
    }

    @Override
    public void setConnectTimeout(int timeoutMillis) {
        httpParam.setConnectTimeout(timeoutMillis);
    }

    @Override
    public void setIfModifiedSince(long ifModifiedSince) {
        super.setIfModifiedSince(ifModifiedSince);
        // ifModifiedSince is the field that super just set, and a zero value removes the header.
        // For example, 86400000 ms formats as Fri, 02 Jan 1970 00:00:00 GMT.
        if (0 != this.ifModifiedSince) {
            // HTTP dates take English day and month names, whatever the device locale.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            sdf.setLenient(false);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            String modifiedDate = sdf.format(new Date(this.ifModifiedSince));
            httpParam.addHeader("If-Modified-Since", modifiedDate);
        } else if (null != httpParam.getHeaders()) {
            httpParam.getHeaders().remove("If-Modified-Since");
        }
    }

    @Override
    public void setReadTimeout(int timeoutMillis) {
        httpParam.setRequestTimeout(timeoutMillis);
    }

    @Override
    public void setRequestMethod(@NonNull String method) throws ProtocolException {
        // Matching here is case-sensitive, unlike the comparison in getInputStream.
        if (!METHODS.contains(method)) {
            throw new ProtocolException("Expected one of " + METHODS + " but was " + method);
        }
        this.method = method;
    }

    @Override
    public void setRequestProperty(@NonNull String field, @NonNull String newValue) {
        if (connected) {
            throw new IllegalStateException("Cannot add request property after connection is made");
        }
        // Stored through addHeader, so a repeated field overwrites its earlier value.
        httpParam.addHeader(field, newValue);
    }

    /**
     * 设置CA文件
     *
     * @param caFile CA文件的base64编码，不含CERTIFICATIE开头
     */
    public void setTrustCert(@NonNull String caFile) {
        if (connected) {
            throw new IllegalStateException("Cannot set trustCert after connection is made");
        }
        httpParam.setCaFile(caFile);
    }

    //获取响应头字段
    @Override
    public String getHeaderField(@NonNull String name) {
        Map<String, List<String>> headers = getHeaderFields();
        String headerField = null;
        if (null != headers && headers.size() > 0) {
            // The name must match the server's case exactly, since the map is a plain
            // LinkedHashMap.
            List<String> list = headers.get(name);
            if (null != list && list.size() > 0) {
                StringBuilder sb = new StringBuilder();
                // Values are joined with ";" again. Two Set-Cookie lines a=1 and b=2 give a=1;b=2.
                // A single line text/html; charset=x comes back unchanged, because the space stays
                // with the second part.
                for (String field : list) {
                    sb.append(field.concat(";"));
                }
                headerField = sb.toString();
                // Drops the separator appended after the last value.
                if (headerField.endsWith(";")) {
                    headerField = headerField.substring(0, headerField.length() - 1);
                }
            }
        }
        return headerField;
    }

    //设置带公私钥的证书,存在证书系统
    public void setClientCert(@NonNull String certAlias, @NonNull String certPWD) {
        if (connected) {
            throw new IllegalStateException("Cannot set trustCert after connection is made");
        }
        // Both the alias and the password must be non-empty.
        if (TextUtils.isEmpty(certAlias) || TextUtils.isEmpty(certPWD)) {
            throw new IllegalArgumentException("certAlias or certPIN is empty");
        }
        httpParam.setCertAlias(certAlias);
        httpParam.setCertPIN(certPWD);
    }

    @Override
    public boolean usingProxy() {
        return false;
    }
}
