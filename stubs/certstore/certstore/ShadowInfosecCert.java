package certstore;

import cn.com.brivotia.mobile.android.cert.InfosecCert;

import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Stands in for the certificate SDK's native library (InfosecCert's natives; no library can be loaded
 * here): an SM2 key store in the app's private files. Each private key is kept under SM4 with a key drawn
 * from the PIN value that the Java hands in (SM3 of a salt and that value). A wrong PIN costs one of
 * {@link #TRIES} tries and a right one gives them back; with none left the keys stay locked.
 */
@Implements(InfosecCert.class)
public class ShadowInfosecCert {
    static final int TRIES = 6;
    static final Provider BC = new BouncyCastleProvider();
    static final ECNamedCurveParameterSpec CURVE = ECNamedCurveTable.getParameterSpec("sm2p256v1");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String PENDING = "/pending/";

    @Implementation
    protected String[] getAliasNative() {
        List<String> aliases = new ArrayList<>();
        for (String key : load().stringPropertyNames()) {
            if (key.endsWith("/sign")) aliases.add(key.substring(0, key.length() - 5));
        }
        Collections.sort(aliases);
        return aliases.toArray(new String[0]);
    }

    @Implementation
    protected boolean checkCertExistNative(String alias) {
        return load().containsKey(alias + "/sign");
    }

    /** A new SM2 key pair kept aside under the PIN until its certificate comes; its PKCS#10 in Base64. */
    @Implementation
    protected String[] createP10DoubleNative(String dn, String pin, String keyAlg, int keyLen) throws Exception {
        if (!keyAlg.endsWith("SM2") || pin == null) return null;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
        generator.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair pair = generator.generateKeyPair();
        byte[] p10 = new JcaPKCS10CertificationRequestBuilder(new X500NameBuilder().addRDN(BCStyle.CN, dn).build(),
                pair.getPublic()).build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(pair.getPrivate()))
                .getEncoded();
        Properties store = load();
        store.setProperty(PENDING + Hex.toHexString(((ECPublicKey) pair.getPublic()).getQ().getEncoded(false)),
                seal(((ECPrivateKey) pair.getPrivate()).getD(), pin));
        save(store);
        return new String[]{Base64.toBase64String(p10)};
    }

    /**
     * Takes the signing certificate for the pending key it was issued to, and the encryption key pair: its
     * private key comes under SM4 (encPrivateKey) with a key sealed by SM2 to the signing key (tempUserKey).
     */
    @Implementation
    protected boolean importDoubleCertNative(String p7b, String encCert, String encPrivateKey, String tempUserKey,
                                             String alias, String pin) {
        try {
            X509CertificateHolder sign = firstCert(p7b);
            X509CertificateHolder enc = firstCert(encCert);
            Properties store = load();
            String pending = PENDING + Hex.toHexString(point(sign).getEncoded(false));
            BigInteger signKey = open(store.getProperty(pending), pin, point(sign));
            if (signKey == null) return false;
            SM2Engine sm2 = new SM2Engine();
            sm2.init(false, new ECPrivateKeyParameters(signKey, domain()));
            byte[] wrapKey = Base64.decode(tempUserKey);
            byte[] encKey = sm4(false, sm2.processBlock(wrapKey, 0, wrapKey.length), Base64.decode(encPrivateKey));
            BigInteger encD = encKey == null ? null : new BigInteger(1, encKey);
            if (encD == null || !CURVE.getG().multiply(encD).normalize().equals(point(enc))) return false;
            store.remove(pending);
            store.setProperty(alias + "/sign", Base64.toBase64String(sign.getEncoded()));
            store.setProperty(alias + "/signKey", seal(signKey, pin));
            store.setProperty(alias + "/enc", Base64.toBase64String(enc.getEncoded()));
            store.setProperty(alias + "/encKey", seal(encD, pin));
            store.setProperty(alias + "/tries", String.valueOf(TRIES));
            save(store);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Info type 0: the signing certificate's subject DN. */
    @Implementation
    protected String getCertInfoNative(String alias, int infoType) throws Exception {
        String cert = load().getProperty(alias + "/sign");
        return cert == null || infoType != 0 ? null : new X509CertificateHolder(Base64.decode(cert)).getSubject().toString();
    }

    /** The signing certificate, Base64 DER. */
    @Implementation
    protected String[] getCertNative(String alias, int type) {
        String cert = load().getProperty(alias + "/sign");
        return cert == null ? null : new String[]{cert};
    }

    /** 10000 for the right PIN, else the tries left. */
    @Implementation
    protected int checkPINNative(String alias, String pin) throws Exception {
        Properties store = load();
        return unlock(store, alias, pin) != null ? 10000 : Integer.parseInt(store.getProperty(alias + "/tries", "0"));
    }

    @Implementation
    protected boolean changePINNative(String alias, String oldPin, String newPin) throws Exception {
        Properties store = load();
        BigInteger signKey = unlock(store, alias, oldPin);
        if (signKey == null || newPin == null) return false;
        X509CertificateHolder enc = new X509CertificateHolder(Base64.decode(store.getProperty(alias + "/enc")));
        store.setProperty(alias + "/encKey", seal(open(store.getProperty(alias + "/encKey"), oldPin, point(enc)), newPin));
        store.setProperty(alias + "/signKey", seal(signKey, newPin));
        save(store);
        return true;
    }

    @Implementation
    protected boolean deleteCertNative(String alias) {
        Properties store = load();
        store.keySet().removeIf(key -> ((String) key).startsWith(alias + "/"));
        save(store);
        return true;
    }

    /** The signing private key for a right PIN (the tries come back), else null (one try fewer). */
    static BigInteger unlock(Properties store, String alias, String pin) throws Exception {
        String cert = store.getProperty(alias + "/sign");
        int tries = Integer.parseInt(store.getProperty(alias + "/tries", "0"));
        if (cert == null || tries == 0) return null;
        BigInteger key = open(store.getProperty(alias + "/signKey"), pin, point(new X509CertificateHolder(Base64.decode(cert))));
        store.setProperty(alias + "/tries", String.valueOf(key != null ? TRIES : tries - 1));
        save(store);
        return key;
    }

    static PrivateKey privateKey(BigInteger d) throws Exception {
        return KeyFactory.getInstance("EC", BC).generatePrivate(new ECPrivateKeySpec(d, CURVE));
    }

    private static ECDomainParameters domain() {
        return new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());
    }

    private static ECPoint point(X509CertificateHolder cert) {
        return CURVE.getCurve().decodePoint(cert.getSubjectPublicKeyInfo().getPublicKeyData().getBytes()).normalize();
    }

    private static X509CertificateHolder firstCert(String p7b) throws Exception {
        return (X509CertificateHolder) new CMSSignedData(Base64.decode(p7b)).getCertificates().getMatches(null)
                .iterator().next();
    }

    /** salt:SM4(key from salt and PIN, d) in hex. */
    private static String seal(BigInteger d, String pin) {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        return Hex.toHexString(salt) + ":" + Hex.toHexString(sm4(true, pinKey(salt, pin), BigIntegers.asUnsignedByteArray(32, d)));
    }

    /** The private key sealed under this PIN, or null when the PIN does not open it to the given public point. */
    private static BigInteger open(String sealed, String pin, ECPoint publicPoint) {
        if (sealed == null || pin == null) return null;
        String[] part = sealed.split(":");
        byte[] plain = sm4(false, pinKey(Hex.decode(part[0]), pin), Hex.decode(part[1]));
        BigInteger d = plain == null ? null : new BigInteger(1, plain);
        return d != null && CURVE.getG().multiply(d).normalize().equals(publicPoint) ? d : null;
    }

    private static byte[] pinKey(byte[] salt, String pin) {
        SM3Digest sm3 = new SM3Digest();
        byte[] bytes = pin.getBytes(StandardCharsets.UTF_8);
        sm3.update(salt, 0, salt.length);
        sm3.update(bytes, 0, bytes.length);
        byte[] hash = new byte[32];
        sm3.doFinal(hash, 0);
        return hash;
    }

    /** SM4-ECB with PKCS#7 padding under the first 16 bytes of key; null when the padding is wrong. */
    static byte[] sm4(boolean encrypt, byte[] key, byte[] in) {
        PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
        sm4.init(encrypt, new KeyParameter(key, 0, 16));
        byte[] out = new byte[sm4.getOutputSize(in.length)];
        try {
            int len = sm4.processBytes(in, 0, in.length, out, 0);
            len += sm4.doFinal(out, len);
            byte[] result = new byte[len];
            System.arraycopy(out, 0, result, 0, len);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    private static File file() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "certstore.properties");
    }

    static Properties load() {
        Properties store = new Properties();
        if (file().exists()) {
            try (FileInputStream in = new FileInputStream(file())) {
                store.load(in);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return store;
    }

    static void save(Properties store) {
        try (FileOutputStream out = new FileOutputStream(file())) {
            store.store(out, "stand-in native key store");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
