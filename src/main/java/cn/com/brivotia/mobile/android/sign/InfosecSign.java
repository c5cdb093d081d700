/*
 * Wraps native signing and envelope routines, and sends signature verification to the server. Each
 * signing method first checks the alias and PIN. It then derives a key factor with
 * Util.getKeyFactor, XORs it with the PIN and passes the result to a native signer. The outcome
 * goes to a Result listener as "000000" with a payload, or as an IE error code. The verify methods
 * post form fields to server actions on IMSSdk.mExecutorService and block on the future. They
 * store the response code in the shared static IMSSdk.RESULT_CODE and return true only for
 * "000000".
 */
package cn.com.brivotia.mobile.android.sign;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.net.JSONObjectCallable;
import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.mobile.android.util.Util;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class InfosecSign {

    /**
     * sign a precomputed hash value with the private key (SM3)
     */
    public void rawHashSign(@NonNull byte[] hashValue, @NonNull final String certAlias, @NonNull final String pin, @NonNull final Result.ResultListener resultListener){
        // TextUtils.isEmpty treats null as empty too, so a missing or blank alias or PIN gets
        // IE1013 before any key material is looked up.
        if(TextUtils.isEmpty(certAlias) || TextUtils.isEmpty(pin)){
            resultListener.handleResult(new Result("IE1013"));
            return;
        }

        // The key factor depends on both alias and PIN. A null or empty result uploads a log line
        // and ends with IE1007.
        String actualKeyFactor = Util.getKeyFactor(certAlias, pin);
        if(actualKeyFactor == null || TextUtils.isEmpty(actualKeyFactor)){
            Util.uploadLogs("rawSign: 获取KeyFactor失败");
            resultListener.handleResult(new Result("IE1007"));
            return;
        }
        // The native signer gets the XOR of key factor and PIN, not the PIN itself. "SM3" tells it
        // which hash algorithm produced hashValue.
        String signature = signHashNative(hashValue,certAlias,Util.xorStrings(actualKeyFactor,pin),"SM3");
        // An empty signature gives IE1007, the same code as a key factor failure, so the listener
        // sees no difference between the two.
        if(signature == null || TextUtils.isEmpty(signature)){
            resultListener.handleResult(new Result("IE1007"));
        }else {
            // On success the Result carries the native signature string as its payload.
            resultListener.handleResult(new Result("000000", signature));
        }
    }

    /**
     * sign the original data with the private key
     */
    public void rawSign(@NonNull byte[] data, @NonNull final String certAlias, @NonNull final String pin, @NonNull final Result.ResultListener resultListener){
        if(TextUtils.isEmpty(certAlias) || TextUtils.isEmpty(pin)){
            resultListener.handleResult(new Result("IE1013"));
            return;
        }

        String actualKeyFactor = Util.getKeyFactor(certAlias, pin);
        // TextUtils.isEmpty already covers null, so this single test matches the explicit null
        // check in rawHashSign.
        if(TextUtils.isEmpty(actualKeyFactor)){
            Util.uploadLogs("rawSign: 获取KeyFactor失败");
            resultListener.handleResult(new Result("IE1007"));
            return;
        }
        // attachFlag 0 selects the plain signature. attachSign passes 1 and detachSign passes 2,
        // and all three pass null for the reserve argument.
        String signature = signNative(data,certAlias,Util.xorStrings(actualKeyFactor,pin), null,0);
        if(TextUtils.isEmpty(signature)){
            resultListener.handleResult(new Result("IE1007"));
        }else {
            resultListener.handleResult(new Result("000000", signature));
        }
    }

    /**
     * sign the original data with the private key (attached signature)
     */
    public void attachSign(@NonNull byte[] data, @NonNull final String certAlias, @NonNull final String pin, @NonNull final Result.ResultListener resultListener){
        if(TextUtils.isEmpty(certAlias) || TextUtils.isEmpty(pin)){
            resultListener.handleResult(new Result("IE1013"));
            return;
        }

        String actualKeyFactor = Util.getKeyFactor(certAlias, pin);
        if(TextUtils.isEmpty(actualKeyFactor)){
            Util.uploadLogs("rawSign: 获取KeyFactor失败");
            resultListener.handleResult(new Result("IE1007"));
            return;
        }
        // Flag 1 asks the native signer for an attached signature. Everything else matches
        // rawSign.
        String signature = signNative(data,certAlias,Util.xorStrings(actualKeyFactor,pin),null, 1);
        if(TextUtils.isEmpty(signature)){
            resultListener.handleResult(new Result("IE1007"));
        }else {
            resultListener.handleResult(new Result("000000", signature));
        }
    }

    /**
     * sign the original data with the private key (detached signature)
     */
    public void detachSign(@NonNull byte[] data, @NonNull final String certAlias, @NonNull final String pin, @NonNull final Result.ResultListener resultListener){
        if(TextUtils.isEmpty(certAlias) || TextUtils.isEmpty(pin)){
            resultListener.handleResult(new Result("IE1013"));
            return;
        }

        String actualKeyFactor = Util.getKeyFactor(certAlias, pin);
        if(TextUtils.isEmpty(actualKeyFactor)){
            Util.uploadLogs("rawSign: 获取KeyFactor失败");
            resultListener.handleResult(new Result("IE1007"));
            return;
        }
        // Flag 2 asks for a detached signature. Verifying it later needs the original data as
        // well, as verifyDetachSign sends.
        String signature = signNative(data,certAlias,Util.xorStrings(actualKeyFactor,pin),null,2);
        if(TextUtils.isEmpty(signature)){
            resultListener.handleResult(new Result("IE1007"));
        }else {
            resultListener.handleResult(new Result("000000", signature));
        }
    }

    /**
     * Supported key types: des, aes-256-ecb, aes-256-cbc, rc2, sms4-cbc.
     */
    public void makeEnvelop(@NonNull String cert, @NonNull final String keyType, @NonNull String plainText, @NonNull final Result.ResultListener resultListener){
        // Emptiness is checked only for plainText and cert. An empty keyType falls through to the
        // whitelist below and gets IE1028.
        if(TextUtils.isEmpty(plainText) || TextUtils.isEmpty(cert)){
            resultListener.handleResult(new Result("IE1013"));
            return;
        }
        // The match is exact and case-sensitive. For example, "AES-256-CBC" or "sms4-ecb" is
        // rejected with IE1028.
        if(!keyType.equals("des") && !keyType.equals("aes-256-ecb") && !keyType.equals("aes-256-cbc") && !keyType.equals("rc2") && !keyType.equals("sms4-cbc")){
            resultListener.handleResult(new Result("IE1028"));
            return;
        }

        // plainText is turned into bytes with the platform default charset (UTF-8 on Android). It
        // is passed with cert and keyType to the external native envelope builder.
        String envelop = externalMakeEnvelopeNative(cert,keyType,plainText.getBytes());
        // A null or empty envelope from native code gives IE1027.
        if(TextUtils.isEmpty(envelop)){
            resultListener.handleResult(new Result("IE1027"));
        }else {
            resultListener.handleResult(new Result("000000", envelop));
        }
    }

    /**
     * open an envelope with the stored key
     */
    public void openEnvelop(@NonNull String keyId, @NonNull String keyType, String base64Envelop, @NonNull String keyFactor, @NonNull final Result.ResultListener resultListener){

        // keyType is not checked against the whitelist here. Only an empty keyId, envelope or key
        // factor gives IE1013.
        if(TextUtils.isEmpty(keyId) || TextUtils.isEmpty(base64Envelop) || TextUtils.isEmpty(keyFactor)){
            resultListener.handleResult(new Result("IE1013"));
            return;
        }

        // keyFactor is passed as given. Unlike the signing methods, it is not derived from a PIN
        // or XORed with one.
        byte[] decrypted = externalOpenEnvelopeNative(keyId,keyType,base64Envelop, keyFactor);
        if (decrypted != null){
            // The decrypted bytes are decoded with the default charset. A null array from native
            // code counts as failure and gives IE1026.
            resultListener.handleResult(new Result("000000",new String(decrypted)));
        }else {
            resultListener.handleResult(new Result("IE1026"));
        }
    }

    /**
     * verify the attached signed text
     */
    public boolean verifyAttachSign(@NonNull String base64SignText) {
        // The form sends the signed text, a fixed tsaText of "EMP" and needCert "1".
        final HashMap<String, String> map = new HashMap<>();
        map.put("signedText", base64SignText);
        map.put("tsaText", "EMP");
        map.put("needCert", "1");

        final JSONObjectCallable callable = new JSONObjectCallable(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/business/attachedVerify.action", map);
        try {
            // get() blocks the calling thread until the callable on the shared executor finishes
            // and returns the parsed response.
            JSONObject jsonObject = IMSSdk.mExecutorService.submit(callable).get();
            // RESULT_CODE is static and shared. Every verify and user call overwrites it, so read
            // it right after the call whose outcome you need.
            IMSSdk.RESULT_CODE = jsonObject.getString("resultcode");
            if (TextUtils.equals("000000", IMSSdk.RESULT_CODE)) {
                return true;
            } else {
                String message = "verifyAttachSign: 响应码 = " + IMSSdk.RESULT_CODE;
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            String message = "verifyAttachSign: 发生异常 = " + e.toString();
            // IE1009 marks a request that failed or was interrupted. IE1008 below marks a response
            // without a readable string resultcode.
            IMSSdk.RESULT_CODE = "IE1009";
        } catch (JSONException e) {
            e.printStackTrace();
            String message = "verifyAttachSign: 发生异常 = " + e.toString();
            IMSSdk.RESULT_CODE = "IE1008";
        }
        // Every non-success path ends here. Callers read IMSSdk.RESULT_CODE to learn which case
        // happened.
        return false;
    }

    /**
     * verify the detached signed text
     */
    public boolean verifyDetachSign(@NonNull String base64SignText, @NonNull String base64OriginalText) {
        // Same flow as verifyAttachSign, except the original text also goes out as plainText.
        final HashMap<String, String> map = new HashMap<>();
        map.put("plainText", base64OriginalText);
        map.put("signedText", base64SignText);
        map.put("tsaText", "EMP");
        map.put("needCert", "1");

        // Posts to detachedVerify.action on the shared executor and waits for the answer.
        final JSONObjectCallable callable = new JSONObjectCallable(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/business/detachedVerify.action", map);
        try {
            JSONObject jsonObject = IMSSdk.mExecutorService.submit(callable).get();
            // The server's resultcode replaces any earlier value of the shared RESULT_CODE.
            IMSSdk.RESULT_CODE = jsonObject.getString("resultcode");
            if (TextUtils.equals("000000", IMSSdk.RESULT_CODE)) {
                return true;
            } else {
                String message = "verifyDetachSign: 响应码 = " + IMSSdk.RESULT_CODE;
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            String message = "verifyDetachSign: 发生异常 = " + e.toString();
            // IE1009 covers an interrupted wait or a callable that threw. IE1008 covers a missing
            // or non-string resultcode.
            IMSSdk.RESULT_CODE = "IE1009";
        } catch (JSONException e) {
            e.printStackTrace();
            String message = "verifyDetachSign: 发生异常 = " + e.toString();
            IMSSdk.RESULT_CODE = "IE1008";
        }
        // false means either a non-success code or an exception, and RESULT_CODE says which.
        return false;
    }

    /**
     * verify the original signed text and the original text
     */
    public boolean verifyRawSign(@NonNull String base64SignText, @NonNull String base64OriginalText, @NonNull String certPath) {
        // No needCert field is sent. The signer's certificate itself is read from certPath and
        // sent as cert.
        final HashMap<String, String> map = new HashMap<>();
        map.put("plainText", base64OriginalText);
        map.put("signedText", base64SignText);
        map.put("tsaText", "EMP");
        // certPath must name a readable X.509 file. If the file is missing or cannot be parsed,
        // the method returns false without setting RESULT_CODE, so that field may still hold an
        // earlier call's code.
        try (FileInputStream in = new FileInputStream(certPath)) {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate certificate = certificateFactory.generateCertificate(in);
            // getEncoded gives the DER bytes. Base64.DEFAULT then inserts line breaks every 76
            // characters and ends with a newline.
            byte[] encoded = certificate.getEncoded();
            String certBase64Str = Base64.encodeToString(encoded, Base64.DEFAULT);
            map.put("cert", certBase64Str);
        } catch (CertificateException | IOException e) {
            e.printStackTrace();
            return false;
        }
        // Same blocking request pattern as the other verify methods, sent to rawVerify.action.
        final JSONObjectCallable callable = new JSONObjectCallable(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/business/rawVerify.action", map);
        try {
            JSONObject jsonObject = IMSSdk.mExecutorService.submit(callable).get();
            // As in the other verify methods, only "000000" counts as a valid signature.
            IMSSdk.RESULT_CODE = jsonObject.getString("resultcode");
            if (TextUtils.equals("000000", IMSSdk.RESULT_CODE)) {
                return true;
            } else {
                String message = "verifyRawSign: 响应码 = " + IMSSdk.RESULT_CODE;
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            String message = "verifyRawSign: 发生异常 = " + e.toString();
            // Exceptions map to the same IE1009 and IE1008 codes as the other verify methods.
            IMSSdk.RESULT_CODE = "IE1009";
        } catch (JSONException e) {
            e.printStackTrace();
            String message = "verifyRawSign: 发生异常 = " + e.toString();
            IMSSdk.RESULT_CODE = "IE1008";
        }
        return false;
    }

    /**
     * Receives the key factor XORed with the PIN, as prepared in rawHashSign.
     */
    @Keep
    private native String signHashNative(byte[] hashValue, String certAlias, String actualKeyFactor, String hashAlgorithm);

    /**
     * attachFlag takes 0, 1 or 2 from rawSign, attachSign and detachSign, and reserve is passed as
     * null.
     */
    @Keep
    private native String signNative(byte[] data, String certAlias, String actualKeyFactor, String reserve, int attachFlag);

    @Keep
    private native String attachedVerifyNative(String base64SignText);

    @Keep
    private native String detachedVerifyNative(byte[] bytes, String base64SignText);

    @Keep
    private native boolean rawVerifyNative(byte[] base64OriginalText, String base64SignText, String base64CertText, String reserve);

    @Keep
    private native String makeEnvelopeNative(String cert, String keyType, byte[] keyData);

    @Keep
    private native byte[] openEnvelopeNative(String keyId, String keyType, String base64Envelope);

    /**
     * Called by openEnvelop. A null return is treated as failure.
     */
    @Keep
    private native byte[] externalOpenEnvelopeNative(String keyId, String keyType, String base64Envelop, String keyFactor);

    /**
     * Called by makeEnvelop. A null or empty return is treated as failure.
     */
    @Keep
    private native String externalMakeEnvelopeNative(String cert, String keyType, byte[] keyData);
}
