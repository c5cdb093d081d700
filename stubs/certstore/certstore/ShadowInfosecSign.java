package certstore;

import cn.com.brivotia.mobile.android.sign.InfosecSign;

import org.bouncycastle.util.encoders.Base64;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.math.BigInteger;
import java.security.Signature;
import java.util.Properties;

/**
 * Stands in for the certificate SDK's native signing (InfosecSign's natives; no library can be loaded here),
 * with the keys of {@link ShadowInfosecCert}'s store.
 */
@Implements(InfosecSign.class)
public class ShadowInfosecSign {

    /** attachFlag 0: the raw SM3withSM2 signature (DER) over data, in Base64; null for a wrong PIN. */
    @Implementation
    protected String signNative(byte[] data, String certAlias, String actualKeyFactor, String reserve, int attachFlag)
            throws Exception {
        Properties store = ShadowInfosecCert.load();
        BigInteger key = ShadowInfosecCert.unlock(store, certAlias, actualKeyFactor);
        if (key == null || attachFlag != 0) return null;
        Signature signature = Signature.getInstance("SM3withSM2", ShadowInfosecCert.BC);
        signature.initSign(ShadowInfosecCert.privateKey(key));
        signature.update(data);
        return Base64.toBase64String(signature.sign());
    }
}
