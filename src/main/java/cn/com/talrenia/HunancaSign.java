/*
 * Performs raw signing and raw-signature verification through the InfosecSign library, plus a
 * helper that makes a six-character random string. Both signing methods first validate their
 * arguments, then require CertManager.checkCertExist, and report each outcome to the caller's
 * Result.ResultListener using SdkConstants codes and messages. rawSign hands the first certificate
 * alias and the PIN to InfosecSign and maps the library's resultID onto SDK codes in its callback.
 * verifyRawSign runs synchronously, after writeCertFile has written the current certificate to the
 * cache directory.
 */
package cn.com.talrenia;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.mobile.android.sign.InfosecSign;

import java.io.File;
import java.io.FileOutputStream;

public class HunancaSign {

    /**
     * Builds six distinct characters from the 36-entry alphanumeric table; for example,
     * Math.random() returning 0.5 gives index 18, which is 'I'.
     */
    public String getRandomNum() {

        String randomNum = "";
        char[] symbols = SdkConstants.ALPHANUMERIC_CHARS.toCharArray();
        for (int i = 0; i < 6; i++) {

            char symbol = symbols[(int) (Math.random() * 36)];
            // A repeated character is rejected and the iteration is retried by stepping i back, so
            // the loop ends only once it has six unique symbols.
            if (randomNum.contains(String.valueOf(symbol))) {
                i--;
                continue;
            }
            randomNum += symbol;
        }
        return randomNum;
    }

    /**
     * raw签名
     *
     * @param data           要签名的数据
     * @param pin            口令
     * @param resultListener 结果回调
     */
    public void rawSign(@NonNull byte[] data, @NonNull final String pin, @NonNull final Result.ResultListener resultListener) {

        // 入参校验
        if (TextUtils.isEmpty(pin) || resultListener == null || data == null || data.length == 0) {
            resultListener.handleResult(new Result(SdkConstants.ERR_EMPTY_PARAM_CODE, SdkConstants.MSG_EMPTY_PARAM));
            return;
        }
        // The certificate check comes after argument validation, so empty input reports
        // ERR_EMPTY_PARAM_CODE even when no certificate exists.
        if (!CertManager.checkCertExist()) {
            resultListener.handleResult(new Result(SdkConstants.ERR_CERT_MISSING_CODE, SdkConstants.MSG_CERT_NOT_EXIST));
            return;
        }
        InfosecSign infosecSign = new InfosecSign();
        infosecSign.rawSign(data, CertManager.getFirstAlias(), pin, new Result.ResultListener() {
            @Override
            public void handleResult(Result result) {

                // Only a resultID equal to RESULT_ID_OK counts as success, and then the library's
                // resultDesc is forwarded as the third Result field; any other ID and its
                // description are appended to the failure message.
                if (TextUtils.equals(result.getResultID(), SdkConstants.RESULT_ID_OK)) {
                    resultListener.handleResult(new Result(SdkConstants.CODE_OK, SdkConstants.MSG_SIGN_OK, result.getResultDesc()));
                } else {
                    resultListener.handleResult(new Result(SdkConstants.ERR_SIGN_CODE, SdkConstants.MSG_SIGN_FAILED + result.getResultID() + result.getResultDesc()));
                }
            }
        });
    }

    /**
     * 验证raw签名
     */
    public void verifyRawSign(@NonNull String originText, @NonNull String signData, @NonNull final String pin, @NonNull final Result.ResultListener resultListener) {

        if (TextUtils.isEmpty(originText) || TextUtils.isEmpty(signData) || TextUtils.isEmpty(pin) || resultListener == null) {
            resultListener.handleResult(new Result(SdkConstants.ERR_EMPTY_PARAM_CODE, SdkConstants.MSG_EMPTY_PARAM));
            return;
        }
        if (!CertManager.checkCertExist()) {
            resultListener.handleResult(new Result(SdkConstants.ERR_CERT_MISSING_CODE, SdkConstants.MSG_CERT_NOT_EXIST));
            return;
        }
        InfosecSign infosecSign = new InfosecSign();
        // The library verifies against a certificate file path, so the current certificate is
        // written out first; if that write fails, an empty path is passed.
        boolean verifyResult = infosecSign.verifyRawSign(signData, originText, writeCertFile());
        if (verifyResult) {
            resultListener.handleResult(new Result(SdkConstants.CODE_OK, SdkConstants.MSG_SIGN_OK));
        } else {
            resultListener.handleResult(new Result(SdkConstants.ERR_VERIFY_CODE, SdkConstants.MSG_RAW_VERIFY_FAILED));
        }
    }

    /**
     * 将当前证书写入缓存目录，InfosecSign.verifyRawSign 从文件读取证书
     *
     * @return 证书文件路径，失败时为空字符串
     */
    private static String writeCertFile() {
        try {
            // The file name is fixed, so each call overwrites the verify.cer left by the previous
            // one.
            File file = new File(IMSSdk.mContext.getCacheDir(), "verify.cer");
            FileOutputStream out = new FileOutputStream(file);
            out.write(CertManager.getCert().getEncoded());
            out.close();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            // Failure is signalled by an empty string instead of an exception, leaving the verify
            // step to report the mismatch.
            return "";
        }
    }
}
