package com.meltano.c2.mobile.modules.crypto;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES in ECB mode (no iv) with PKCS5 padding; the ciphertext goes out as Base64 text. */
public class C2AesUtil {

    private static final String ENCODING = "UTF-8";

    /**
     * @param plain 明文
     * @param key 密钥, 16, 24 or 32 bytes in UTF-8
     */
    public static String encode(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes are the AES key as they stand, so they must come to 16, 24 or 32
        // bytes or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(ENCODING), "AES"));
        // NO_WRAP keeps the Base64 on one line, with no newlines.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(ENCODING)), Base64.NO_WRAP);
    }
}
