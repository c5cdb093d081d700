/*
 * Runs HTTP calls through four native methods, each taking an InfosecHttpParam. GET and POST
 * return the response body as a string, or null when native code returns no bytes, while download
 * and upload report success as a boolean. The header, errMsg, errNo and responseCode fields are
 * read by the getters and by InfosecHttpsURLConnection after each call. The Java code here assigns
 * none of them apart from responseCode's starting value.
 */
package cn.com.brivotia.mobile.android.net;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import java.nio.charset.StandardCharsets;

/**
 * Description: HTTP请求<br>
 */
@Keep
public class InfosecHttpRequest {
    private byte[] header;      //获取到的HTTP响应头数据
    private String errMsg;      //错误信息
    private int errNo;          //错误码

    //GET请求
    public String get(@NonNull InfosecHttpParam httpParam) {
        byte[] responseData = performGetNative(httpParam);
        // ISO-8859-1 maps each byte to one char, so the body's bytes come back unchanged from
        // getBytes(ISO_8859_1), whatever they are.
        return null == responseData ? null : new String(responseData, StandardCharsets.ISO_8859_1);
    }

    //POST请求
    public String post(@NonNull InfosecHttpParam httpParam) {
        byte[] responseData = performPostNative(httpParam);
        return null == responseData ? null : new String(responseData, StandardCharsets.ISO_8859_1);
    }

    //下载大文件
    public boolean downloadFile(@NonNull InfosecHttpParam httpParam) {
        // Only a zero result counts as success; the code itself is not kept.
        int errCode = performDownloadNative(httpParam);
        return 0 == errCode;
    }

    //上传大文件
    public boolean uploadFile(@NonNull InfosecHttpParam httpParam) {
        int result = performUploadNative(httpParam);
        return 0 == result;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getErrNo() {
        return errNo;
    }

    /**
     * Decodes with the platform default charset, unlike the body, which uses ISO-8859-1.
     */
    public String getHeader() {
        return null == header ? null : new String(header);
    }

    /**
     * Starts at -1; InfosecHttpsURLConnection copies it into its own status after each GET or
     * POST.
     */
    protected int responseCode = -1;               //服务器返回响应代码

    //向native层返回进度信息
    @Keep
    public void progressCallback(long total, long csize, float ratio) {
        //可以进行一些上传或者下载进度操作
    }

    @Keep
    private native byte[] performGetNative(InfosecHttpParam httpParam);

    @Keep
    private native byte[] performPostNative(InfosecHttpParam httpParam);

    @Keep
    private native int performDownloadNative(InfosecHttpParam httpParam);

    @Keep
    private native int performUploadNative(InfosecHttpParam httpParam);
}
