/*
 * Keeps the certificate SDK's settings in static fields shared by the whole process.
 * initialization stores the application context, host and app name, then reads the OTP key and the
 * CA's SM2 public key from the manifest meta-data. Its result tells whether the SDK is usable. The
 * remaining fields start with the defaults given here.
 */
package cn.com.brivotia.mobile.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bouncycastle.util.encoders.Hex;

/**
 * 证书SDK的设置：平台地址、应用名、最近一次的结果码、CA的SM2公钥、动态口令密钥及后台线程池
 */
public class IMSSdk {

    /**
     * 应用清单中CA的SM2公钥（未压缩点 04||X||Y 的十六进制）所在 meta-data 的名称
     */
    public static final String META_SM2_PUBLIC_KEY = "cn.com.brivotia.mobile.android.SM2_PUBLIC_KEY";
    /**
     * 应用清单中动态口令密钥（与CA共享）所在 meta-data 的名称
     */
    public static final String META_OTP_KEY = "cn.com.brivotia.mobile.android.OTP_KEY";

    public static Context mContext;
    // 请求协议，为 https 时信任 HTTPS_CERT（Base64 编码的 CA 证书）
    public static String PROTOCOL = "http";
    public static String HOST;
    public static String APP_NAME;
    public static String HTTPS_CERT;
    // 最近一次服务端或本地操作的结果码
    public static String RESULT_CODE;
    public static byte[] publicKeyBytes;
    public static String otpKey;
    public static ExecutorService mExecutorService = Executors.newCachedThreadPool();
    // 签章图片（Base64 文本）与 PDF 文件的大小上限，单位 KB
    public static int mSealerSize = 50;
    public static int mPDFSize = 2048;

    /**
     * 初始化SDK
     *
     * @param context 应用上下文
     * @param host    证书服务的地址（主机[:端口]）
     * @param appName 证书服务的应用名，即地址中的第一级路径
     * @param code    接入码，可为空
     * @return 地址不为空且读到CA公钥时返回true
     */
    public static boolean initialization(Context context, String host, String appName, String code) {
        // Only the application context is stored, so the static field never keeps an Activity
        // alive.
        mContext = context.getApplicationContext();
        HOST = host;
        APP_NAME = appName;
        try {
            Bundle metaData = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            otpKey = metaData.getString(META_OTP_KEY);
            publicKeyBytes = Hex.decode(metaData.getString(META_SM2_PUBLIC_KEY));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the block, such as a manifest with no meta-data, leaves the key null
            // so the call returns false.
            publicKeyBytes = null;
        }
        // A non-empty host with a decoded key gives true; a null or empty host gives false even
        // when the key was read.
        return !TextUtils.isEmpty(host) && publicKeyBytes != null;
    }
}
