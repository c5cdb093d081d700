/*
 * Wraps a native certificate store with a Java API and adds password handling and server round
 * trips around it. The methods here that take a password combine it with a key factor that Util
 * returns for the username, through Util.xorStrings, and pass only that derived PIN to native
 * code. The request and update methods build a certificate request natively and post it with
 * RequestSender to a URL made from IMSSdk's PROTOCOL, HOST and APP_NAME. Their parsers then import
 * the returned certificates under the username. Shared state is the default SharedPreferences
 * ("alias", "userName") and IMSSdk.RESULT_CODE, which is read after a key factor lookup fails.
 */
package cn.com.brivotia.mobile.android.cert;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.net.RequestSender;
import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.mobile.android.util.Util;

import java.io.ByteArrayInputStream;
import java.security.cert.CertPath;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 证书相关操作接口
 */
@Keep
public class InfosecCert {
    @Keep
    private native String[] getCertsNative();

    @Keep
    private native String getCertInfoNative(String alias, int infoType);

    @Keep
    private native String[] getAliasNative();

    /**
     * Type 0 is read as a single certificate (getCert, getP7bCert) and type 1 as the pieces of a
     * chain (getCertPath); only the first element of a type 0 result is used.
     */
    @Keep
    private native String[] getCertNative(String alias, int type);

    @Keep
    private native byte[] certDecryptCipherNative(String pin, String alias, byte[] cipherData);

    @Keep
    private native byte[] certEncryptDataNative(String certBase64, byte[] data);

    @Keep
    private native byte[] exportPFXNative(String pin, String alias);

    @Keep
    private native byte[] getPublicKeyWithCertNative(String alias);

    @Keep
    private native boolean changePINNative(String alias, String oldPin, String newPin);

    @Keep
    private native boolean checkCertExistNative(String alias);

    /**
     * The returned status is passed on unchanged by checkPIN, where 10000 means success.
     */
    @Keep
    private native int checkPINNative(String alias, String pin);

    @Keep
    private native boolean clearDataNative(String alias);

    /**
     * Receives the derived PIN, not the raw password; createP10 always asks for "SM3WithSM2" with
     * length 256.
     */
    @Keep
    private native String createP10Native(String dn, String pin, String signAlg, int keyLen);

    /**
     * Only element 0 of the returned array is sent to the server by requestDoubleCert and
     * updateDoubleCert.
     */
    @Keep
    private native String[] createP10DoubleNative(String dn, String pin, String keyAlg, int keyLen);

    @Keep
    private native boolean deleteCertNative(String alias);

    @Keep
    private native String getEncryptCertNative(String alias);

    @Keep
    private native String getPublicKeyNative(String alias);

    @Keep
    private native boolean importCertNative(String signCert, String alias);

    /**
     * The pin must already be derived: both double-certificate parsers pass
     * Util.xorStrings(keyFactor, password) here.
     */
    @Keep
    private native boolean importDoubleCertNative(String p7b, String encCert, String encPrivateKey, String tempUserKey, String alias, String pin);

    @Keep
    private native boolean importPfxCertNative(String pfxBase64, String pin, String alias);

    @Keep
    private native byte[] getP10RequestPublicKeyNative(String alias);

    @Keep
    private native String[] genP10PubKeyNative(String keyAlg, int keyUsage, int keyLen, String containerName, String dn);

    @Keep
    private native boolean importHomoCertNative(String p7b, String encCert, String encPrivKey, String pfxPin, String signCertPin);

    @Keep
    private native String getStatusNative(String alias);

    @Keep
    private native boolean setStatusNative(String alias, String status);

    /**
     * Builds a single-certificate request for the given DN, or returns null when no key factor can
     * be obtained.
     */
    private String createP10(@NonNull String username, @NonNull String dn, @NonNull String password) {

        String randomStr;
        // A user with a stored certificate reuses its existing key factor, so the new PIN matches
        // the old one; only a first-time user gets a new factor created with setKeyFactor.
        if (checkCertExist(username)) {
            randomStr = Util.getKeyFactor(username, password);
        } else {
            randomStr = Util.setKeyFactor(username, password);
        }
        if (null == randomStr) {
            return null;
        }
        // The native PIN is the key factor combined with the password, so the same password gives
        // a different PIN for each user's factor.
        String pin = Util.xorStrings(randomStr, password);
        return createP10Native(dn, pin, "SM3WithSM2", 256);
    }


    private boolean importCert(@NonNull String p7b, @NonNull String username) {
        return importCertNative(p7b, username);
    }

    /**
     * 修改证书pin码
     *
     * @param username 证书用户名
     * @param oldPin   旧pin码(即密码)
     * @param pin      新pin码(即密码)
     * @return 修改成功返回true，否则返回false
     */
    public boolean changePIN(@NonNull String username, @NonNull String oldPin, @NonNull String pin) {
        // Util.changeKeyFactor receives both passwords and returns one factor; an empty or null
        // result stops the change before native code is called.
        String randomStr = Util.changeKeyFactor(username, oldPin, pin);

        if (TextUtils.isEmpty(randomStr)) {
            return false;
        }

        // The old and new native PINs are both derived from the same returned factor, so the
        // native PIN change succeeds only if the derived old PIN matches what the store holds.
        String oldDerivedPin = Util.xorStrings(randomStr, oldPin);
        String derivedPin = Util.xorStrings(randomStr, pin);

        return changePINNative(username, oldDerivedPin, derivedPin);
    }

    /**
     * 查询证书是否存在
     *
     * @param username 证书用户名
     * @return 存在返回true,否则返回false
     */
    public boolean checkCertExist(@NonNull String username) {
        return checkCertExistNative(username);
    }

    /**
     * 检测证书pin码
     *
     * @param username 证书用户名
     * @param pin      pin码(即密码)，此处的pin值为获取pin的原始值，sdk内部对pin做了处理
     * @return 等于10000表示成功，其他值表示失败
     */
    public int checkPIN(@NonNull String username, @NonNull String pin) {
        // -1 is returned when no native check runs, which happens when the key factor is empty and
        // IMSSdk.RESULT_CODE is not "RS0102".
        int statusCode = -1;
        if (TextUtils.isEmpty(pin)) {
            // An empty pin skips key factor lookup and passes null to the native check.
            statusCode = checkPINNative(username, null);
        } else {
            String privateStr = Util.getKeyFactor(username, pin);
            if (TextUtils.isEmpty(privateStr)) {
                // getKeyFactor leaves its outcome in IMSSdk.RESULT_CODE; only "RS0102" lets the
                // check go on, using "0" as the factor in place of a stored one.
                if (TextUtils.equals(IMSSdk.RESULT_CODE, "RS0102")) {
                    statusCode = checkPINNative(username, Util.xorStrings("0", pin));
                }
            } else {
                statusCode = checkPINNative(username, Util.xorStrings(privateStr, pin));
            }
        }
        return statusCode;
    }

    /**
     * 清空sdk证书数据
     */
    public boolean clearData(@NonNull String username) {
        return clearDataNative(username);
    }

    /**
     * 生成双证书的证书请求
     *
     * @param username 证书用户名
     * @param userDn   用户DN信息
     * @param password pin码(即密码)
     * @param keyAlg   算法类型，RSA结尾时密钥长度须为1024或2048，SM2结尾时须为256
     * @param keyLen   密钥长度
     * @return 成功返回证书请求，否则返回null
     */
    public String[] createP10DoubleCert(@NonNull String username, @NonNull String userDn,
                                        @NonNull String password, @NonNull String keyAlg,
                                        int keyLen) {

        String[] ret = null;
        // Any failed precondition leaves ret null, so the caller cannot tell an empty DN from a
        // bad key length.
        if (!TextUtils.isEmpty(userDn) && !TextUtils.isEmpty(password)) {
            if (!TextUtils.isEmpty(keyAlg) && keyLen != 0) {
                // Key length rules depend only on the suffix: "...RSA" with 512 returns null,
                // "...SM2" with 256 passes, and an algorithm ending in something else accepts any
                // non-zero length.
                if (keyAlg.endsWith("RSA") && keyLen != 1024
                        && keyLen != 2048) {
                    return null;
                }

                if (keyAlg.endsWith("SM2") && keyLen != 256) {
                    return null;
                }

                String randomStr;
                // Same key factor choice as createP10: reuse for an existing certificate,
                // otherwise create one.
                if (checkCertExist(username)) {
                    randomStr = Util.getKeyFactor(username, password);
                } else {
                    randomStr = Util.setKeyFactor(username, password);
                }
                if (null != randomStr) {
                    String pin = Util.xorStrings(randomStr, password);
                    ret = createP10DoubleNative(userDn, pin, keyAlg, keyLen);

                }
            }
        }
        return ret;
    }

    /**
     * 使用证书密钥解密密文数据
     *
     * @param username     证书用户名
     * @param password     证书密码
     * @param cipherBase64 待解密的密文数据
     * @param listener     结果接口
     */
    public void decryptCipherData(@NonNull String password, @NonNull String username,
                                  @NonNull String cipherBase64,
                                  @NonNull Result.ResultListener listener) {
        // Arguments are checked in this order, so with both password and username empty the
        // listener gets IE1040, not IE1037. Note that password comes before username in this
        // signature.
        if (TextUtils.isEmpty(password)) {
            listener.handleResult(new Result("IE1040"));
            return;
        }

        if (TextUtils.isEmpty(username)) {
            listener.handleResult(new Result("IE1037"));
            return;
        }

        if (TextUtils.isEmpty(cipherBase64)) {
            listener.handleResult(new Result("IE1042"));
            return;
        }

        // Without a certificate for the username the result is IE1005 before the password is
        // looked at.
        if (checkCertExist(username)) {
            String privateStr = Util.getKeyFactor(username, password);
            // A null factor gives IE1039, but an empty non-null factor goes on to decryption.
            if (null == privateStr) {
                listener.handleResult(new Result("IE1039"));
                return;
            }

            try {
                // Base64.decode throws IllegalArgumentException on bad padding, which is caught
                // below and reported as IE1043; a decode to zero bytes reports IE1041.
                byte[] cipherData = Base64.decode(cipherBase64, Base64.DEFAULT);
                if (null != cipherData && cipherData.length > 0) {
                    String pin = Util.xorStrings(privateStr, password);
                    byte[] plainData = certDecryptCipherNative(pin, username, cipherData);
                    if (null != plainData && plainData.length > 0) {
                        // The plaintext bytes are turned into a String with the platform default
                        // charset and returned as is in the Result, despite the variable name.
                        String plainBase64 = new String(plainData);

                        if (!TextUtils.isEmpty(plainBase64)) {
                            listener.handleResult(new Result("000000", plainBase64));
                        } else {
                            listener.handleResult(new Result("IE1029"));
                        }
                    } else {
                        listener.handleResult(new Result("IE1029"));
                    }
                } else {
                    listener.handleResult(new Result("IE1041"));
                }
            } catch (IllegalArgumentException e) {
                listener.handleResult(new Result("IE1043"));
            }
        } else {
            listener.handleResult(new Result("IE1005"));
        }
    }

    /**
     * 删除证书
     *
     * @param username 证书用户名
     * @return 删除成功返回true,否则返回false
     */
    public boolean deleteCert(@NonNull String username) {
        // The native delete runs only when the certificate exists; a missing certificate returns
        // false without calling it.
        return checkCertExist(username) && deleteCertNative(username);
    }

    /**
     * 使用指定主题用户的加密证书公钥加密数据
     *
     * @param username 证书用户名
     * @param plain    数据明文内容
     * @param listener 结果接口
     */
    public void encryptData(@NonNull String username, @NonNull String plain, @NonNull Result.ResultListener listener) {

        if (TextUtils.isEmpty(username)) {
            listener.handleResult(new Result("IE1037"));
            return;
        }

        if (TextUtils.isEmpty(plain)) {
            listener.handleResult(new Result("IE1038"));
            return;
        }

        String certBase64 = getEncryptCertNative(username);
        if (TextUtils.isEmpty(certBase64)) {
            listener.handleResult(new Result("IE1005"));
            return;
        }

        // plain.getBytes() uses the platform default charset, so the decrypting side must expect
        // the same encoding. A failed native encryption gives null, reported as IE1030.
        byte[] cipherData = certEncryptDataNative(certBase64, plain.getBytes());
        String cipherBase64 = null == cipherData ? null : Base64.encodeToString(cipherData, Base64.DEFAULT);
        if (!TextUtils.isEmpty(cipherBase64)) {
            listener.handleResult(new Result("000000", cipherBase64));
        } else {
            listener.handleResult(new Result("IE1030"));
        }
    }

    /**
     * 获得系统中所有证书的别名
     *
     * @return 证书别名列表
     */
    public String[] getAlias() {
        return getAliasNative();
    }


    /**
     * 获得证书
     *
     * @param username 证书用户名
     * @return 证书
     */
    public X509Certificate getCert(@NonNull String username) {
        // With no certificate, base64 stays empty and decodes to no bytes, so parsing fails and
        // null is returned.
        String[] base64s = getCertNative(username, 0);
        String base64 = "";
        if (null != base64s && base64s.length >= 1) {
            base64 = base64s[0];
        }
        X509Certificate x509Certificate = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // Unlike getCerts, the native string is Base64-decoded first, so type 0 returns Base64
            // text.
            x509Certificate = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT)));
        } catch (CertificateException e) {
            // A parse failure is only printed; the caller sees null.
            e.printStackTrace();
        }
        return x509Certificate;
    }

    /**
     * 获取指定证书使用者信息
     *
     * @param username   证书用户名
     * @param infoType   指定信息类型,0为完整的DN
     * @return 证书用户指定的信息
     */
    public String getCertInfo(@NonNull String username, int infoType) {
        return getCertInfoNative(username, infoType);
    }

    /**
     * 获得证书链
     *
     * @param userName 证书用户名
     * @return 证书链
     */
    public CertPath getCertPath(@NonNull String userName) {
        // Type 1 returns the chain pieces. They are joined with no separator and parsed as one
        // stream, so each piece must already be in a self-delimiting encoding. No chain gives null.
        String[] base64s = getCertNative(userName, 1);
        if (null == base64s) {
            return null;
        }
        String base64 = "";
        for (String s :
                base64s) {
            base64 = base64.concat(s);
        }
        CertPath ret = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // The one-argument generateCertPath parses the stream in the factory's default path
            // encoding, so the joined bytes must be in that form.
            ret = certificateFactory.generateCertPath(new ByteArrayInputStream(base64.getBytes()));
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获得所有X509证书
     *
     * @return 证书列表
     */
    public X509Certificate[] getCerts() {
        String[] base64s = getCertsNative();
        X509Certificate[] certificates = null;
        if (null != base64s && base64s.length > 0) {
            certificates = new X509Certificate[base64s.length];
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                for (int i = 0; i < base64s.length; i++) {
                    // These strings are passed to the factory as raw bytes without Base64
                    // decoding, unlike getCert.
                    certificates[i] = (X509Certificate) certificateFactory.generateCertificate(new ByteArrayInputStream(base64s[i].getBytes()));
                }
            } catch (CertificateException e) {
                e.printStackTrace();
                // One certificate that fails to parse discards the whole array, so the result is
                // either every certificate or null.
                certificates = null;
            }
        }
        return certificates;
    }

    /**
     * 获取证书请求公钥
     *
     * @param username 证书用户名
     * @return 成功则返回公钥，否则返回null
     */
    public byte[] getP10RequestPublicKey(String username) {
        return getP10RequestPublicKeyNative(username);
    }

    /**
     * 获取base64编码的p7b
     *
     * @param username 证书用户名
     * @return 成功则返回证书，否则返回空字符串
     */
    public String getP7bCert(String username) {
        // Same native call as getCert, but the Base64 text is returned without parsing; no
        // certificate gives "".
        String[] strings = getCertNative(username, 0);
        if (null != strings && strings.length >= 1) {
            return strings[0];
        }
        return "";
    }

    /**
     * 获得公钥
     *
     * @param username 证书用户名
     * @return 公钥内容
     */
    public String getPublicKey(@NonNull String username) {
        return getPublicKeyNative(username);
    }

    /**
     * 导入双证书
     *
     * @param p7b           p7b证书
     * @param encCert       加密证书
     * @param encPrivateKey 加密密钥
     * @param tempUserKey   临时用户密钥
     * @param alias         用户别名
     * @param pin           处理后的pin码
     * @return 导入成功返回true，否则返回false
     */
    public boolean importDoubleCert(@NonNull String p7b, @NonNull String encCert, @NonNull String encPrivateKey, @NonNull String tempUserKey, @NonNull String alias, @NonNull String pin) {
        return importDoubleCertNative(p7b, encCert, encPrivateKey, tempUserKey, alias, pin);
    }

    /**
     * 向服务器请求证书
     *
     * @param username 用户名，请使用项目的用户id
     * @param userDN   用户姓名
     * @param mobile   手机号
     * @param password 证书密码
     * @param listener 结果接口
     */
    public void requestCert(@NonNull final String username, String userDN,
                            String mobile, @NonNull String password, @NonNull final Result.ResultListener listener) {
        // "alias" is written before any check, so it changes even when the request later fails
        // with IE1001 or IE1002.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext);
        sharedPreferences.edit().putString("alias", username).apply();
        String p10edStr;
        if (!TextUtils.isEmpty(userDN)) {
            // The DN sent in the request is the name plus "@" plus the device identifier, e.g.
            // "user01" becomes "user01@" followed by the identifier.
            p10edStr = createP10(username, userDN.concat("@").concat(Util.getIdentifier(IMSSdk.mContext)), password);
        } else {
            // With no DN the stored "userName" is used. If that preference was never set, the
            // result is IE1001.
            String name = sharedPreferences.getString("userName", null);
            if (TextUtils.isEmpty(name)) {
                listener.handleResult(new Result("IE1001"));
                return;
            }
            p10edStr = createP10(username, name.concat("@").concat(Util.getIdentifier(IMSSdk.mContext)), password);
        }
        // When no request can be built, the result is IE1002.
        if (!TextUtils.isEmpty(p10edStr)) {
            // name and mobile are sent only when non-empty; username, p10 and imei are always
            // sent.
            Map<String, String> param = new HashMap<String, String>();
            param.put("username", username);
            if (!TextUtils.isEmpty(userDN)) {
                param.put("name", userDN);
            }
            if (!TextUtils.isEmpty(mobile)) {
                param.put("mobile", mobile);
            }
            param.put("p10", p10edStr);
            param.put("imei", Util.getIdentifier(IMSSdk.mContext));
            String uri;
            // 姓名和手机号都有时使用HN接口
            if (!TextUtils.isEmpty(userDN) && !TextUtils.isEmpty(mobile)) {
                uri = "/cert/requestCertHN.action";
            } else {
                uri = "/cert/requestCert.action";
            }
            RequestSender.getInstance().send(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + uri, param,
                    listener, new Result.ResultParser() {
                        @Override
                        public Result parseResult(Object o) {
                            return parseResponse((JSONObject) o);
                        }

                        public Result parseResponse(JSONObject jsonObject) {
                            try {
                                // On success the first username seen is kept as the stored
                                // "userName" and the returned p7b is imported. A failed import
                                // reports IE1003 instead of the server's code.
                                if (jsonObject.getString("resultcode").equals("000000")) {

                                    // "userName" is written only when it is empty, so the first
                                    // successful user stays as the fallback name for later calls
                                    // without a DN.
                                    String userNameProfile = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext).getString("userName", null);
                                    if (TextUtils.isEmpty(userNameProfile)) {
                                        PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext).edit().putString("userName", username).apply();
                                    }

                                    String signCertBase64 = jsonObject.getString("p7b");

                                    if (!importCert(signCertBase64, username)) {
                                        return new Result("IE1003");
                                    }
                                }
                                // A server failure code is passed through as is; on "000000" it is
                                // reached only after a successful import.
                                return new Result(jsonObject.getString("resultcode"));
                            } catch (Throwable throwable) {
                                // JSON errors such as a missing "resultcode" or "p7b" are rethrown
                                // unchanged without wrapping, so parseResult needs no throws
                                // clause.
                                throw sneakyThrow(throwable);
                            }
                        }

                        // 不经声明地抛出受检异常
                        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                            // The cast to T is unchecked and erased, so any Throwable, checked
                            // ones included, leaves here as it is.
                            throw (T) thrown;
                        }
                    });
        } else {
            listener.handleResult(new Result("IE1002"));
        }
    }


    /**
     * 向服务器请求双证书
     *
     * @param userDn   用户Dn
     * @param username 证书用户名
     * @param name     用户姓名
     * @param mobile   手机号
     * @param password 证书密码
     * @param listener 结果接口
     */
    public void requestDoubleCert(@NonNull String userDn, @NonNull final String username, @NonNull String name, @NonNull String mobile, @NonNull final String password, @NonNull final Result.ResultListener listener) {
        //参数校验
        if (TextUtils.isEmpty(userDn)) {
            listener.handleResult(new Result("IE1013"));
            return;
        }
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            listener.handleResult(new Result("IE1013"));
            return;
        }

        // The DN gets the same "@" plus device identifier suffix as in requestCert, and the key
        // type is fixed at "SM3withSM2" with 256.
        String[] p10s = createP10DoubleCert(username, userDn.concat("@").concat(Util.getIdentifier(IMSSdk.mContext)), password, "SM3withSM2", 256);

        if (p10s == null || TextUtils.isEmpty(p10s[0])) {
            listener.handleResult(new Result("IE1002"));
            return;
        }

        Map<String, String> params = new HashMap<>();
        // The server's username field is filled from userDn, not from the username used as the
        // local alias.
        params.put("username", userDn);
        params.put("p10", p10s[0]);
        params.put("imei", Util.getIdentifier(IMSSdk.mContext));
        String url = "/cert/requestCert.action";
        // A mobile number alone picks the HN endpoint; name is then added only if non-empty, and
        // without a mobile number neither is sent.
        if (!TextUtils.isEmpty(mobile)) {
            url = "/cert/requestCertHN.action";
            if (!TextUtils.isEmpty(name)) {
                params.put("name", name);
            }
            params.put("mobile", mobile);
        }

        RequestSender.getInstance().send(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + url,
                params, listener, new Result.ResultParser() {
                    @Override
                    public Result parseResult(Object o) {
                        return parseResponse((JSONObject) o);
                    }

                    public Result parseResponse(JSONObject response) {
                        try {
                            // All four fields are read before anything else, so a missing one
                            // throws through sneakyThrow and no import is tried.
                            String p7b = response.getString("p7b");

                            String p7dataenc = response.getString("p7dataenc");

                            String encprivatekey = response.getString("encprivatekey");

                            String tempukey = response.getString("tempukey");

                            // The key factor is fetched again here rather than reused from the
                            // request. Because createP10DoubleCert already created it for a new
                            // user, this lookup is expected to find it.
                            String keyFactor = Util.getKeyFactor(username, password);

                            if (TextUtils.isEmpty(keyFactor)) {
                                // The fallback code depends on IMSSdk.RESULT_CODE as left by the
                                // getKeyFactor call just before it.
                                if (TextUtils.equals(IMSSdk.RESULT_CODE, "RS0102")) {
                                    return new Result("RS0102");
                                } else {
                                    return new Result("IE1033");
                                }
                            }
                            String resultCode;
                            String pin = Util.xorStrings(keyFactor, password);

                            // The import is tried without looking at "resultcode" first; after a
                            // successful import the server's code is returned, and a failed one
                            // gives IE1003.
                            if (importDoubleCert(p7b, p7dataenc, encprivatekey, tempukey, username, pin)) {
                                resultCode = response.getString("resultcode");
                            } else {
                                resultCode = "IE1003";
                            }

                            return new Result(resultCode);
                        } catch (Throwable throwable) {
                            throw sneakyThrow(throwable);
                        }
                    }

                    // 不经声明地抛出受检异常
                    private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                });
    }

    /**
     * 向服务器更新证书
     *
     * @param username 用户名，请使用项目的用户id
     * @param password 证书密码
     * @param listener 结果接口
     */
    public void updateCert(@NonNull final String username,
                           @NonNull String password, @NonNull final Result.ResultListener listener) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            listener.handleResult(new Result("IE1013"));
            return;
        }

        // Type 0 is used as the full DN, which is passed unchanged, so no device identifier suffix
        // is added here.
        String userDN = getCertInfo(username, 0);
        // For an existing certificate createP10 reuses the stored key factor, so the password must
        // match it or no request is built (IE1002).
        String p10edStr = createP10(username, userDN, password);
        if (TextUtils.isEmpty(p10edStr)) {
            listener.handleResult(new Result("IE1002"));
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("username", username);
            params.put("p10", p10edStr);
            params.put("imei", Util.getIdentifier(IMSSdk.mContext));

            RequestSender.getInstance().send(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" +
                            IMSSdk.APP_NAME + "/cert/updateCert.action",
                    params, listener, new Result.ResultParser() {
                        @Override
                        public Result parseResult(Object o) {
                            return parseResponse((JSONObject) o);
                        }

                        public Result parseResponse(JSONObject jsonObject) {
                            try {
                                // Because of the && short-circuit, the import runs only on
                                // "000000"; any other code is returned without touching the store.
                                if (jsonObject.getString("resultcode").equals("000000")
                                        && !importCert(jsonObject.getString("p7b"), username)) {
                                    return new Result("IE1003");
                                }
                                return new Result(jsonObject.getString("resultcode"));
                            } catch (Throwable throwable) {
                                throw sneakyThrow(throwable);
                            }
                        }

                        // 不经声明地抛出受检异常
                        private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                            throw (T) thrown;
                        }
                    });
        }
    }

    /**
     * 向服务器请求双证书更新
     *
     * @param userDn   用户Dn
     * @param username 用户名
     * @param password 密码
     * @param listener 结果接口
     */
    public void updateDoubleCert(@NonNull String userDn, @NonNull final String username, @NonNull final String password, @NonNull final Result.ResultListener listener) {
        //参数校验
        if (TextUtils.isEmpty(userDn)) {
            listener.handleResult(new Result("IE1013"));
            return;
        }
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            listener.handleResult(new Result("IE1013"));
            return;
        }
        // The password is checked against the stored certificate before any request, so a wrong
        // password gives IE1010 and no network call.
        if (10000 != checkPIN(username, password)) {
            listener.handleResult(new Result("IE1010"));
            return;
        }
        // The DN is split on ", " and the first component starting with "CN" supplies the value
        // after its first "=", e.g. "CN=user01@x, O=Org" gives "user01@x".
        String[] dnParts = getCertInfo(username, 0).split(", ");
        String userDN = null;

        for (String s : dnParts) {
            if (s.startsWith("CN")) {
                userDN = s.split("=")[1];
                break;
            }
        }
        if (TextUtils.isEmpty(userDN)) {
            listener.handleResult(new Result("IE1002", "无法找到原证书DN"));
            return;
        }
        // The CN value goes to createP10DoubleCert as is; it is not re-suffixed with the device
        // identifier, unlike in requestDoubleCert.
        String[] p10s = createP10DoubleCert(username, userDN, password, "SM3withSM2", 256);

        if (p10s == null || TextUtils.isEmpty(p10s[0])) {
            listener.handleResult(new Result("IE1002"));
            return;
        }

        Map<String, String> params = new HashMap<>();
        // As in requestDoubleCert, the server's username field carries userDn, and it is posted to
        // the same updateCert.action endpoint as the single-certificate update.
        params.put("username", userDn);
        params.put("p10", p10s[0]);
        params.put("imei", Util.getIdentifier(IMSSdk.mContext));

        RequestSender.getInstance().send(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" +
                        IMSSdk.APP_NAME + "/cert/updateCert.action",
                params, listener, new Result.ResultParser() {
                    @Override
                    public Result parseResult(Object o) {
                        return parseResponse((JSONObject) o);
                    }

                    public Result parseResponse(JSONObject response) {
                        try {
                            // The response is handled exactly as in requestDoubleCert: all four
                            // fields are required, the key factor is fetched again, and the import
                            // result decides between the server code and IE1003.
                            String p7b = response.getString("p7b");

                            String p7dataenc = response.getString("p7dataenc");

                            String encprivatekey = response.getString("encprivatekey");

                            String tempukey = response.getString("tempukey");

                            String keyFactor = Util.getKeyFactor(username, password);

                            if (TextUtils.isEmpty(keyFactor)) {
                                if (TextUtils.equals(IMSSdk.RESULT_CODE, "RS0102")) {
                                    return new Result("RS0102");
                                } else {
                                    return new Result("IE1033");
                                }
                            }
                            String resultCode;
                            String pin = Util.xorStrings(keyFactor, password);

                            if (importDoubleCert(p7b, p7dataenc, encprivatekey, tempukey, username, pin)) {
                                resultCode = response.getString("resultcode");
                            } else {
                                resultCode = "IE1003";
                            }

                            return new Result(resultCode);
                        } catch (Throwable throwable) {
                            throw sneakyThrow(throwable);
                        }
                    }

                    // 不经声明地抛出受检异常
                    private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                        // Rethrows the caught Throwable unchecked so that parseResponse needs no
                        // throws clause.
                        throw (T) thrown;
                    }
                });
    }
}
