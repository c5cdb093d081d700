/*
 * Encrypts a mixed Chinese and ASCII text through the crypto module and decrypts the answers
 * locally with javax.crypto. This proves each answer is Base64 ciphertext of the expected cipher,
 * mode and key. DES answers only the ciphertext, while AES answers a code object and then the
 * ciphertext. Keys of the wrong length produce no line from the module at all.
 */
package com.meltano.c2.mobile.modules.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class C2CryptoModuleTest {

    /**
     * Mixing multi-byte UTF-8 characters with ASCII checks the text encoding in both directions.
     */
    private static final String TEXT = "办事指南 guide 2024";

    private static JSONArray answer(Host host, String prefix) throws Exception {
        // Unlike host.last, this returns the first matching line and throws AssertionError when
        // there is none.
        for (String line : host.lines()) if (line.startsWith(prefix)) return new JSONArray(line.substring(prefix.length()));
        throw new AssertionError("no " + prefix);
    }

    private static String decrypt(String cipherText, String transformation, String algorithm, String key, String iv)
            throws Exception {
        Cipher cipher = Cipher.getInstance(transformation);
        // Key and iv are the UTF-8 bytes of the strings: a 24-character key gives a 24-byte DESede
        // key, and a 16-character key gives a 16-byte AES key.
        SecretKeySpec spec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm);
        // A null iv is for ECB mode, which takes none.
        if (iv == null) cipher.init(Cipher.DECRYPT_MODE, spec);
        else cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }

    @Test
    public void desCipherTextDecryptsBackWithTheSameKeyAndIv() throws Exception {
        Host host = new Host(System.out).start();
        // The 8-character iv matches DESede's 8-byte CBC block.
        host.run("C2CryptoModule.desEncrypt [\"" + TEXT + "\", \"0123456789abcdefghijklmn\", \"12345678\"]");
        String cipherText = answer(host, "C2CryptoModule.desEncrypt callback ").getString(0);
        assertEquals(TEXT, decrypt(cipherText, "DESede/CBC/PKCS5Padding", "DESede", "0123456789abcdefghijklmn", "12345678"));
    }

    @Test
    public void aesAnswersItsCodeAndCipherTextThatDecryptsBack() throws Exception {
        Host host = new Host(System.out).start();
        host.run("C2CryptoModule.aesEncrypt [\"" + TEXT + "\", \"0123456789abcdef\"]");
        JSONArray answer = answer(host, "C2CryptoModule.aesEncrypt callback ");
        assertEquals("112201", answer.getJSONObject(0).getString("code"));
        assertEquals(TEXT, decrypt(answer.getString(1), "AES/ECB/PKCS5Padding", "AES", "0123456789abcdef", null));
    }

    @Test
    public void aKeyOfTheWrongLengthGetsNoAnswer() throws Exception {
        Host host = new Host(System.out).start();
        // "short" is 5 bytes and "0123456789" is 10, neither of which is a key length DESede or
        // AES accepts.
        host.run("C2CryptoModule.desEncrypt [\"text\", \"short\", \"12345678\"]");
        host.run("C2CryptoModule.aesEncrypt [\"text\", \"0123456789\"]");
        for (String line : host.lines()) {
            // Any line starting with the module name, whether callback or error, would be an
            // answer.
            assertFalse(line, line.startsWith("C2CryptoModule."));
        }
    }
}
