package ca;

import cn.com.brivotia.mobile.android.util.Util;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cms.CMSAbsentContent;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jce.ECNamedCurveTable;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECNamedCurveParameterSpec;
import org.bouncycastle.jce.spec.ECPrivateKeySpec;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.CollectionStore;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;
import org.bouncycastle.util.io.Streams;
import org.json.JSONObject;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the certificate platform (/YunDun/...) and the CA server (/{app}/cert/..., /{app}/mobileLog/...),
 * which cannot be reached here: one small HTTP server on loopback. The platform names the CA's address as the
 * address it was itself reached at; the CA keeps each user's key factor under the SM3 of the PIN, and issues
 * SM2 signing certificates from the PKCS#10 it gets, with an encryption pair whose private key it wraps for the
 * signing key. Its key is the last line of stubs/ca/ca-sm2-private.txt (read from the working directory).
 * Start: {@code java ca.CaServer PORT} (0 = any free port); it prints {@code listening 127.0.0.1:PORT}.
 */
public class CaServer {
    private static final Provider BC = new BouncyCastleProvider();
    private static final ECNamedCurveParameterSpec CURVE = ECNamedCurveTable.getParameterSpec("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());
    private static final X500Name ISSUER = new X500Name("CN=Stand-in CA");
    private final SecureRandom random = new SecureRandom();
    private final BigInteger caKey;
    private final PrivateKey caPrivate;
    private final HttpServer server;
    /** username: {Base64 SM3 of the PIN, key factor} */
    private final Map<String, String[]> factors = new ConcurrentHashMap<>();

    public CaServer(int port) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("stubs/ca/ca-sm2-private.txt"));
        caKey = new BigInteger(lines.get(lines.size() - 1).trim(), 16);
        caPrivate = KeyFactory.getInstance("EC", BC).generatePrivate(new ECPrivateKeySpec(caKey, CURVE));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("listening 127.0.0.1:" + new CaServer(Integer.parseInt(args[0])).port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        try {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(Streams.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            String path = exchange.getRequestURI().getPath();
            JSONObject reply = path.startsWith("/YunDun/")
                    ? platform(path, form, exchange.getRequestHeaders().getFirst("Host"))
                    : ca(path.substring(path.indexOf('/', 1)), form);
            byte[] body = (reply == null ? "{}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    /** The platform: form POSTs, each answered {code:"200", msg, ...}. */
    private JSONObject platform(String path, Map<String, String> form, String host) throws Exception {
        JSONObject reply = new JSONObject().put("code", "200").put("msg", "ok");
        switch (path) {
            case "/YunDun/api/getServiceIp":
                return reply.put("object", new JSONObject().put("xaIp", host));
            case "/YunDun/api/requestCertDouble":
                byte[] iden = new byte[4];
                random.nextBytes(iden);
                return reply.put("object", new JSONObject().put("openIden", "1").put("randomIden", Hex.toHexString(iden)).toString());
            case "/YunDun/api/deleteCert":
            case "/YunDun/api/changePin":
            case "/YunDun/api/saveDownInfo":
            case "/YunDun/server/refreshSDKByCertO":
                return reply;
            default:
                return null;
        }
    }

    /** The CA under /{app}: replies carry resultcode, "000000" for success. */
    private JSONObject ca(String path, Map<String, String> form) throws Exception {
        switch (path) {
            case "/cert/requestCertNum.action":
                return keyFactor(form);
            case "/cert/requestCertHN.action":
            case "/cert/requestCert.action":
                return otpValid(form.get("otpnum")) ? issue(form) : result("RS0093");
            case "/mobileLog/writeLogs.action":
                System.out.println("ca log " + form.get("msg"));
                return result("000000");
            default:
                return null;
        }
    }

    /**
     * param is SM2(SM3(pin) || 128-byte seed || '1' to set a new factor, '0' to get it); a PIN change sends
     * the old PIN's SM3 as pin and the new one's in param. num is SM4(seed[0..16], Base64(factor)), in Base64.
     */
    private JSONObject keyFactor(Map<String, String> form) throws Exception {
        SM2Engine sm2 = new SM2Engine();
        sm2.init(false, new ECPrivateKeyParameters(caKey, DOMAIN));
        byte[] cipher = Base64.decode(form.get("param"));
        byte[] plain;
        try {
            plain = sm2.processBlock(cipher, 0, cipher.length);
        } catch (Exception e) {
            return result("RS0101");
        }
        if (plain.length != 161) return result("RS0101");
        String pinHash = Base64.toBase64String(plain, 0, 32);
        String user = form.get("username");
        String[] known = factors.get(user);
        String factor;
        if (plain[160] == '1') {
            byte[] fresh = new byte[16];
            random.nextBytes(fresh);
            factor = Hex.toHexString(fresh);
        } else if (known == null) {
            return result("RS0103");
        } else if (!known[0].equals(form.containsKey("pin") ? form.get("pin") : pinHash)) {
            return result("RS0102");
        } else {
            factor = known[1];
        }
        factors.put(user, new String[]{pinHash, factor});
        byte[] num = Base64.encode(factor.getBytes(StandardCharsets.UTF_8));
        PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
        sm4.init(true, new KeyParameter(plain, 32, 16));
        byte[] out = new byte[sm4.getOutputSize(num.length)];
        sm4.doFinal(out, sm4.processBytes(num, 0, num.length, out, 0));
        return result("000000").put("num", Base64.toBase64String(out));
    }

    /** The dynamic password that RequestSender adds, under the key of the app's OTP_KEY setting: this minute's or the last one's. */
    private static boolean otpValid(String otp) {
        long minute = System.currentTimeMillis() / 60000;
        return Util.generateOtp("2017infosecAND".getBytes(), minute, null, 8).equals(otp)
                || Util.generateOtp("2017infosecAND".getBytes(), minute - 1, null, 8).equals(otp);
    }

    /**
     * p7b: the signing certificate for the PKCS#10's key and subject; p7dataenc: an encryption certificate for a
     * new key pair, whose private key is encprivatekey = SM4(k, d), k sealed to the signing key as tempukey.
     */
    private JSONObject issue(Map<String, String> form) throws Exception {
        PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(Base64.decode(form.get("p10")));
        if (!p10.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(p10.getSubjectPublicKeyInfo()))) {
            return result("RS0101");
        }
        BigInteger encKey = BigIntegers.createRandomInRange(BigInteger.ONE, CURVE.getN().subtract(BigInteger.ONE), random);
        SubjectPublicKeyInfo encPublic = SubjectPublicKeyInfo.getInstance(KeyFactory.getInstance("EC", BC).generatePublic(
                new org.bouncycastle.jce.spec.ECPublicKeySpec(CURVE.getG().multiply(encKey), CURVE)).getEncoded());
        byte[] wrapKey = new byte[16];
        random.nextBytes(wrapKey);
        SM2Engine sm2 = new SM2Engine();
        sm2.init(true, new ParametersWithRandom(new ECPublicKeyParameters(CURVE.getCurve().decodePoint(
                p10.getSubjectPublicKeyInfo().getPublicKeyData().getBytes()), DOMAIN), random));
        byte[] encKeyBytes = BigIntegers.asUnsignedByteArray(32, encKey);
        PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
        sm4.init(true, new KeyParameter(wrapKey));
        byte[] wrapped = new byte[sm4.getOutputSize(encKeyBytes.length)];
        sm4.doFinal(wrapped, sm4.processBytes(encKeyBytes, 0, encKeyBytes.length, wrapped, 0));
        return result("000000")
                .put("p7b", p7b(certificate(p10.getSubject(), p10.getSubjectPublicKeyInfo(), KeyUsage.digitalSignature | KeyUsage.nonRepudiation)))
                .put("p7dataenc", p7b(certificate(p10.getSubject(), encPublic, KeyUsage.keyEncipherment | KeyUsage.dataEncipherment)))
                .put("encprivatekey", Base64.toBase64String(wrapped))
                .put("tempukey", Base64.toBase64String(sm2.processBlock(wrapKey, 0, wrapKey.length)));
    }

    private X509CertificateHolder certificate(X500Name subject, SubjectPublicKeyInfo key, int usage) throws Exception {
        long now = System.currentTimeMillis();
        ContentSigner signer = new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(caPrivate);
        return new X509v3CertificateBuilder(ISSUER, new BigInteger(64, random), new Date(now - 60000),
                new Date(now + 365L * 86400000), subject, key)
                .addExtension(Extension.keyUsage, true, new KeyUsage(usage)).build(signer);
    }

    /** A certs-only PKCS#7 (SignedData) in Base64. */
    private static String p7b(X509CertificateHolder cert) throws Exception {
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addCertificates(new CollectionStore<>(Collections.singletonList(cert)));
        return Base64.toBase64String(generator.generate(new CMSAbsentContent()).getEncoded());
    }

    private static JSONObject result(String code) throws Exception {
        return new JSONObject().put("resultcode", code);
    }
}
