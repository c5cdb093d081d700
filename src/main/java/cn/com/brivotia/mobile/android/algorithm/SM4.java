package cn.com.brivotia.mobile.android.algorithm;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * SM4 解密：PKCS7 填充，iv 为 null 时为 ECB 模式，否则为 CBC 模式
 */
public class SM4 {

    /**
     * @param key    密钥，取前 16 字节（128 位）
     * @param iv     初始向量，ECB 模式时为 null
     * @param cipher 密文
     * @return 明文文本，失败时为 null
     */
    public String decode(byte[] key, byte[] iv, byte[] cipher) {
        SM4Engine engine = new SM4Engine();
        PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(
                iv == null ? engine : CBCBlockCipher.newInstance(engine), new PKCS7Padding());
        CipherParameters keyParam = new KeyParameter(key, 0, 16);
        sm4.init(false, iv == null ? keyParam : new ParametersWithIV(keyParam, iv));
        byte[] out = new byte[sm4.getOutputSize(cipher.length)];
        try {
            int len = sm4.processBytes(cipher, 0, cipher.length, out, 0);
            len += sm4.doFinal(out, len);
            return new String(out, 0, len);
        } catch (InvalidCipherTextException e) {
            e.printStackTrace();
            return null;
        }
    }
}
