package cn.com.brivotia.mobile.android.algorithm;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SM4 解密：ECB 模式，PKCS7 填充
 */
public class SM4 {

    /**
     * @param key    密钥，取前 16 字节（128 位）
     * @param iv     初始向量，ECB 模式不使用（调用方均传 null）
     * @param cipher 密文
     * @return 明文文本，失败时为 null
     */
    public String decode(byte[] key, byte[] iv, byte[] cipher) {
        PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
        // Only bytes 0 to 15 of the key are used. A key shorter than 16 bytes throws here.
        sm4.init(false, new KeyParameter(key, 0, 16));
        // This size leaves room for the padding block. The real plaintext length is len.
        byte[] out = new byte[sm4.getOutputSize(cipher.length)];
        try {
            int len = sm4.processBytes(cipher, 0, cipher.length, out, 0);
            // This strips the PKCS7 padding. A wrong key or truncated cipher fails here and yields
            // null.
            len += sm4.doFinal(out, len);
            return new String(out, 0, len);
        } catch (InvalidCipherTextException e) {
            e.printStackTrace();
            return null;
        }
    }
}
