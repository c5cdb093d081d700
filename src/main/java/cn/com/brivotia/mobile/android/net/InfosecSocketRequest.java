package cn.com.brivotia.mobile.android.net;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

/**
 * Description: socket安全通道接口<br>
 */
@Keep
public class InfosecSocketRequest {
    /******************************************
     ** native(private) methods declaration **
     ******************************************/
    @Keep
    private native long initSSLClientNative(InfosecSocketParam socketParams);

    /**
     * These natives take the handle returned by initSSLClientNative; zero is the failure value.
     */
    @Keep
    private native int sendSSLDataNative(long mSSLContext, byte[] bytes);

    @Keep
    private native int writeSSLDataNative(long mSSLContext, byte[] bytes);

    @Keep
    private native byte[] recvSSLDataNative(long mSSLContext);

    @Keep
    private native byte[] recvSSLDataWithSizeNative(long mSSLContext, long size);

    @Keep
    private native byte[] readSSLDataNative(long mSSLContext, long size);

    @Keep
    private native int releaseConnectNative(long mSSLContext);


    /*****************************************
     ** public methods                      **
     *****************************************/
    /**
     * 关闭与服务器的SSL连接
     *
     * @param mSSLContext 创建时设置的连接
     * @return true-操作成功，false-操作失败
     */
    public boolean closeSSLContext(long mSSLContext) {
        // Zero from native means the release worked.
        int result = releaseConnectNative(mSSLContext);
        return 0 == result;
    }

    /**
     * 创建与服务器交互的安全通道
     *
     * @param socketParam socket通道所需参数
     * @return 0L-连接建立失败，非0-连接建立成功
     */
    public long createSSLContext(@NonNull InfosecSocketParam socketParam) {
        // Returns 0 on failure; any other value is a native handle that must be released later
        // with closeSSLContext.
        return initSSLClientNative(socketParam);
    }

    /**
     * 通过安全通道读取指定长度的数据
     *
     * @param mSSLContext 创建时设置的连接
     * @param total       要读取的长度
     * @return 读取到的数据
     */
    public byte[] readSSLData(long mSSLContext, long total) {
        // May return fewer bytes than total, or null.
        return readSSLDataNative(mSSLContext, total);
    }

    /**
     * 读取服务器信息
     *
     * @param mSSLContext 创建时设置的连接
     * @return 服务器返回值
     */
    public byte[] recvSSLData(long mSSLContext) {
        return recvSSLDataNative(mSSLContext);
    }

    /**
     * 读取服务器信息，指定接收的包字节的大小
     *
     * @param mSSLContext 创建时设置的连接
     * @return 服务器返回值
     */
    public byte[] recvSSLData(long mSSLContext, long total) {
        // Used for single-byte reads by InfosecSSLSocket.
        return recvSSLDataWithSizeNative(mSSLContext, total);
    }

    /**
     * 向服务器发送信息
     *
     * @param data 待写入的请求包数据
     * @return true-操作成功，false-操作失败
     */
    public boolean sendSSLData(long mSSLContext, byte[] data) {
        int result = sendSSLDataNative(mSSLContext, data);
        // Unlike writeSSLData, this turns the native code into a boolean with zero meaning
        // success.
        return 0 == result;
    }

    /**
     * 写入一个请求数据包
     *
     * @param mSSLContext 创建时设置的SSL连接
     * @param data        请求包数据
     * @return native层返回的结果
     */
    public int writeSSLData(long mSSLContext, byte[] data) {
        // Returns the raw native code without interpreting it.
        return writeSSLDataNative(mSSLContext, data);
    }
}
