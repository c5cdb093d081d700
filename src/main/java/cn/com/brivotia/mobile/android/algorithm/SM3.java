package cn.com.brivotia.mobile.android.algorithm;

import android.util.Base64;

import cn.com.brivotia.mobile.android.util.Sm3Digest;

/**
 * SM3 摘要
 */
public class SM3 {

    /**
     * @param data 原文
     * @return Base64 编码的 32 字节摘要
     */
    public String digest(byte[] data) {
        Sm3Digest sm3 = new Sm3Digest();
        sm3.update(data);
        // SM3 always yields 32 bytes, which is 44 Base64 characters.
        byte[] hash = new byte[32];
        sm3.doFinal(hash);
        return Base64.encodeToString(hash, Base64.NO_WRAP);
    }
}
