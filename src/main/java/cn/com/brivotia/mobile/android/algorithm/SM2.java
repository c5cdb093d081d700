/*
 * Encrypts bytes with SM2 under a public key given as an encoded sm2p256v1 point and returns the
 * ciphertext as single-line Base64, or null when the engine rejects the block. Each call builds
 * its own curve domain and engine, so calls share no state.
 */
package cn.com.brivotia.mobile.android.algorithm;

import android.util.Base64;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;

import java.security.SecureRandom;

/**
 * SM2 公钥加密（sm2p256v1 曲线，密文按 C1C2C3 排列）
 */
public class SM2 {

    /**
     * 用公钥加密数据
     *
     * @param publicKey 公钥，未压缩点编码 04||X||Y
     * @param plain     明文
     * @return Base64 编码的密文，失败时为 null
     */
    public String encode(byte[] publicKey, byte[] plain) {
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECDomainParameters domain = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        SM2Engine engine = new SM2Engine();
        // A fresh SecureRandom supplies the per-message ephemeral key, so encrypting the same text
        // twice gives different ciphertexts.
        engine.init(true, new ParametersWithRandom(
                new ECPublicKeyParameters(curve.getCurve().decodePoint(publicKey), domain), new SecureRandom()));
        try {
            return Base64.encodeToString(engine.processBlock(plain, 0, plain.length), Base64.NO_WRAP);
        } catch (InvalidCipherTextException e) {
            e.printStackTrace();
            return null;
        }
    }
}
