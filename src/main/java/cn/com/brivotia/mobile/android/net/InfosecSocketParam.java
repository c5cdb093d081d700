/*
 * Holds the settings for one native SSL socket session. These are the host address and port, the
 * connect and response timeouts, a list of CA certificates, and client credentials. The
 * credentials are either an alias with a PIN, or signing and encryption keys and certificate
 * chains that share one password. Getters and setters only store and return the fields, with no
 * checks. InfosecSSLSocket fills an instance before connect and passes it to
 * InfosecSocketRequest.createSSLContext.
 */
package cn.com.brivotia.mobile.android.net;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

/**
 * Description: socket通道参数<br>
 */
@Keep
public class InfosecSocketParam {
    /**
     * Holds whole seconds: InfosecSSLSocket defaults both timeouts to 30 and converts milliseconds
     * by rounding up.
     */
    @Keep
    private int connectTimeout;     // socket连接时间
    @Keep
    private int responseTimeout;    // 请求超时时间
    /**
     * Held as a string; nothing here checks that it is a numeric address.
     */
    @Keep
    private String hostIP;          // host ip
    @Keep
    private int hostPort;           // host port
    /**
     * InfosecSSLSocket stores a one-element array here, and its getTrustCert reads index 0.
     */
    @Keep
    private String[] caFile;        // CA文件, 提供多张CA证书, 每个CA证书base64字符串
    @Keep
    private String signKey;         // 签名场景, 客户端签名私钥base64字符串
    @Keep
    private String signCert;        // 签名场景, 客户端证书链base64字符串, 从客户端证书到父级证书变
    @Keep
    private String encKey;          // 加密场景, 客户端加密私钥base64字符串
    @Keep
    private String encCert;         // 加密场景, 客户端加密证书链base64字符串, 从客户端证书到父级证书变
    @Keep
    private String sslPasswd;       // 签名证书私钥保护口令, 加密证书私钥保护口令一致
    @Keep
    private String certAlias;       // 证书别名
    @Keep
    private String certPIN;         // 证书PIN码

    public String[] getCaFile() {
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

    public String getHostIP() {
        return hostIP;
    }

    public int getHostPort() {
        return hostPort;
    }

    public int getResponseTimeout() {
        return responseTimeout;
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
     * Keeps the array reference, so later changes to its elements show here.
     */
    public void setCaFile(@NonNull String[] caFile) {
        this.caFile = caFile;
    }

    public void setCertAlias(String certAlias) {
        this.certAlias = certAlias;
    }

    public void setCertPIN(String certPIN) {
        this.certPIN = certPIN;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }

    public void setHostIP(@NonNull String hostIP) {
        this.hostIP = hostIP;
    }

    /**
     * Stored as given; no check is made on the port range.
     */
    public void setHostPort(int hostPort) {
        this.hostPort = hostPort;
    }

    public void setResponseTimeout(int responseTimeout) {
        this.responseTimeout = responseTimeout;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }

    public void setSslPasswd(String sslPasswd) {
        this.sslPasswd = sslPasswd;
    }
}
