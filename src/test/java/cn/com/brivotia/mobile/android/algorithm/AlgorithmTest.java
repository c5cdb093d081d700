package cn.com.brivotia.mobile.android.algorithm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.brivotia.mobile.android.IMSSdk;

@RunWith(RobolectricTestRunner.class)
public class AlgorithmTest {

    @Test
    public void sm3DigestMatchesTheStandardsAbcVector() {
        // GB/T 32905-2016, example 1
        assertArrayEquals(Hex.decode("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0"),
                Base64.decode(new SM3().digest("abc".getBytes()), Base64.NO_WRAP));
    }

    @Test
    public void sm2UnderTheAppsCaKeyOpensWithTheStandInCasPrivateKey() throws Exception {
        assertTrue(IMSSdk.initialization(RuntimeEnvironment.getApplication(), "localhost", "ca", null));
        byte[] plain = "key factor 1".getBytes();
        byte[] cipher = Base64.decode(new SM2().encode(IMSSdk.publicKeyBytes, plain), Base64.NO_WRAP);

        List<String> lines = Files.readAllLines(Paths.get("stubs/ca/ca-sm2-private.txt"));
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        SM2Engine engine = new SM2Engine();
        engine.init(false, new ECPrivateKeyParameters(new BigInteger(lines.get(lines.size() - 1).trim(), 16),
                new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(), curve.getH())));
        assertArrayEquals(plain, engine.processBlock(cipher, 0, cipher.length));
    }

    @Test
    public void sm4DecodesEcbUnderTheFirst16BytesOfTheSeed() throws Exception {
        byte[] seed = new byte[128];
        for (int i = 0; i < seed.length; i++) {
            seed[i] = (byte) (i * 7);
        }
        byte[] plain = "MTIzNDU2Nzg5MDEyMzQ1Njc4OTA=".getBytes();
        PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
        sm4.init(true, new KeyParameter(seed, 0, 16));
        byte[] cipher = new byte[sm4.getOutputSize(plain.length)];
        int len = sm4.processBytes(plain, 0, plain.length, cipher, 0);
        sm4.doFinal(cipher, len);
        assertEquals(new String(plain), new SM4().decode(seed, null, cipher));
    }
}
