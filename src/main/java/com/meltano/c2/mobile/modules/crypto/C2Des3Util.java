package com.meltano.c2.mobile.modules.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** Triple DES in CBC mode with PKCS5 padding; the ciphertext goes out as Base64 text. */
public class C2Des3Util {

    private static final String ENCODING = "UTF-8";

    /**
     * @param plain 明文
     * @param key 密钥, at least 24 bytes in UTF-8 (the first 24 are used)
     * @param iv 向量, 8 bytes in UTF-8
     */
    public static String encode(String plain, String key, String iv) throws Exception {
        // DESedeKeySpec takes the first 24 bytes and throws if there are fewer.
        DESedeKeySpec spec = new DESedeKeySpec(key.getBytes(ENCODING));
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        // The iv must encode to exactly 8 bytes, the DES block size, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(spec),
                new IvParameterSpec(iv.getBytes(ENCODING)));
        // NO_WRAP keeps the Base64 on one line, with no newlines.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(ENCODING)), Base64.NO_WRAP);
    }
}
