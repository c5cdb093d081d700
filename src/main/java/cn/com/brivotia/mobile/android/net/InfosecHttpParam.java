/*
 * Holds the settings for one native HTTP call. These are the connect and read timeouts, the target
 * URL, request headers, a file path, a POST body, CA data to trust, and client credentials. The
 * credentials are either an alias with a PIN, or signing and encryption key and certificate pairs
 * that share one password. Setters and getters only store and return fields, with no checks, and
 * fields start at zero or null. The class and most fields carry @Keep, so shrinking tools keep
 * their names. InfosecHttpsURLConnection fills one instance, and InfosecHttpRequest passes it to
 * its native methods.
 */
package cn.com.brivotia.mobile.android.net;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import java.util.HashMap;

/**
 * Description: HTTP相关参数<br>
 */
@Keep
public class InfosecHttpParam {
    /**
     * Holds milliseconds, as used by InfosecHttpsURLConnection, which sets 30 * 1000 here by
     * default; the read timeout below uses the same unit.
     */
    @Keep
    private int connectTimeout;                         //连接超时时间
    @Keep
    private int requestTimeout;                         //请求超时时间，即读超时
    /**
     * Null until addHeader or setHeaders runs; keys match case-sensitively, and each key holds one
     * value.
     */
    @Keep
    private HashMap<String, String> headers;            //HTTP请求头
    @Keep
    private String serverURL;                           //服务器URL
    @Keep
    private String filePath;                            //文件路径
    @Keep
    private String postField;                           //POST请求参数字段
    @Keep
    private String caFile;                              //CA证书
    @Keep
    private String certPIN;                             //证书口令
    @Keep
    private String certAlias;                           //单签名证书别名
    @Keep
    private String signKey;                             //双签名证书私钥
    @Keep
    private String signCert;                            //双签名证书公钥
    @Keep
    private String encKey;                              //双加密私钥
    @Keep
    private String encCert;                             //双加密公钥
    @Keep
    private String sslPasswd;                           //双证书私钥的口令
    /**
     * Stays 0 unless setAutoRedictURL sets it; autoResume behaves the same way with its own
     * setter.
     */
    @Keep
    private int autoRedictURL;                          //是否自动重定向跳转
    private int autoResume;                       //是否自动断点续传

    /**
     * Creates the map on first use, so headers given through setHeaders are added to rather than
     * replaced. A repeated name replaces its earlier value, so one header can carry only one
     * value.
     */
    @Keep
    public void addHeader(@NonNull String name, @NonNull String value) {
        if (null == headers)
            headers = new HashMap<>();
        headers.put(name, value);
    }

    public int getAutoRedictURL() {
        return autoRedictURL;
    }

    public int getAutoResume() {
        return autoResume;
    }

    public String getCaFile() {
        return caFile;
    }

    public String getCertAlias() {
        return certAlias;
    }

    public String getCertPIN() {
        return certPIN;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getEncCert() {
        return encCert;
    }

    public String getEncKey() {
        return encKey;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns the stored map itself, not a copy, so adding or removing entries through it changes
     * what the request sends. InfosecHttpsURLConnection relies on this to drop If-Modified-Since.
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getPostField() {
        return postField;
    }

    public int getRequestTimeout() {
        return requestTimeout;
    }

    public String getServerURL() {
        return serverURL;
    }

    public String getSignCert() {
        return signCert;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getSslPasswd() {
        return sslPasswd;
    }

    /**
     * 设置是否自动重定向跳转
     *
     * @param autoRedictURL 重定向跳转规则
     */
    public void setAutoRedictURL(int autoRedictURL) {
        this.autoRedictURL = autoRedictURL;
    }

    /**
     * 设置是否自动断点续传
     *
     * @param autoResume 断点续传规则
     */
    public void setAutoResume(int autoResume) {
        this.autoResume = autoResume;
    }

    /**
     * 设置CA文件
     *
     * @param caFile CA数据的base64编码，不带开头和结尾标识
     */
    public void setCaFile(@NonNull String caFile) {
        // Read back unchanged through InfosecHttpsURLConnection.getTrustCert.
        this.caFile = caFile;
    }

    /**
     * 设置含公私钥的证书别名
     */
    public void setCertAlias(String certAlias) {
        this.certAlias = certAlias;
    }

    /**
     * 设置含公私钥证书的口令
     *
     * @param certPIN 口令
     */
    public void setCertPIN(String certPIN) {
        this.certPIN = certPIN;
    }

    /**
     * 设置连接超时时间
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * 设置加解密公钥base64编码
     *
     * @param encCert base64编码公钥
     */
    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    /**
     * 设置加解密私钥base64编码
     *
     * @param encKey base64编码私钥
     */
    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }

    /**
     * 设置要上传文件的路径
     */
    public void setFilePath(@NonNull String filePath) {
        this.filePath = filePath;
    }

    /**
     * 设置请求包头
     *
     * @param headers HTTP头信息
     */
    public void setHeaders(@NonNull HashMap<String, String> headers) {
        // Keeps the caller's map by reference, so later addHeader calls write into that same map.
        this.headers = headers;
    }

    /**
     * 设置POST请求字段
     */
    public void setPostField(@NonNull String postField) {
        this.postField = postField;
    }

    /**
     * 设置请求超时时间
     */
    public void setRequestTimeout(int requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    /**
     * 设置服务器URL信息以及端口
     */
    public void setServerURL(@NonNull String serverURL) {
        this.serverURL = serverURL;
    }

    /**
     * 设置签名公钥base64编码
     *
     * @param signCert base64编码公钥
     */
    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    /**
     * 设置签名私钥base64编码
     *
     * @param signKey base64编码私钥
     */
    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    /**
     * 设置双证书的私钥的口令
     *
     * @param sslPasswd 双证书私钥的口令
     */
    public void setSslPasswd(String sslPasswd) {
        this.sslPasswd = sslPasswd;
    }
}
