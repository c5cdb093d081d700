/*
 * Gives callers certificate operations: deletion, PIN change and dual-certificate issuance, which
 * go to the CA host, plus local PIN checks, encryption, decryption, hashing and certificate
 * getters. The three server calls build a POST StringRequest to TalreNia.CA_HOST and add it to the
 * shared TalreNia.queue; the server's reply goes to the matching CertManager method, which reports
 * to the listener. The other calls go straight to CertManager, and the getters return an HResult
 * instead of using a listener. Each call first checks its inputs and then whether a certificate is
 * present, with issuance requiring that none exists.
 */
package cn.com.talrenia;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.com.brivotia.mobile.android.result.Result;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * The class has no fields: all certificate state is held by CertManager and the queue and host by
 * TalreNia, so any instance behaves the same.
 */
public class HunancaCert {

    /**
     * Input and certificate failures reach the listener on the caller's thread before anything is
     * queued; otherwise the result comes later from a Volley callback.
     */
    public void deleteCert(@NonNull String userId, @NonNull String appId, @NonNull final Result.ResultListener listener) {
        if (TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(appId)
                || listener == null) {
            listener.handleResult(new Result(SdkConstants.ERR_EMPTY_PARAM_CODE, SdkConstants.MSG_EMPTY_PARAM));
            return;
        }
        // A missing certificate is reported without contacting the server, so a deletion request
        // is only sent while a local certificate exists.
        if (!checkCertExist()) {
            listener.handleResult(new Result(SdkConstants.ERR_CERT_MISSING_CODE, SdkConstants.MSG_CERT_NOT_EXIST));
            return;
        }
        //删除证书
        String url = SdkConstants.PROTOCOL_PREFIX+ TalreNia.CA_HOST + SdkConstants.PATH_DELETE_CERT;
        StringRequest deleteRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    // This class never reads the response body itself; CertManager.deleteCert
                    // interprets it and produces the listener's result.
                    @Override
                    public void onResponse(String response) {
                        //检验返回结果
                        CertManager.deleteCert(response, listener);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //处理错误结果
                String errMsg = CertManager.describeException(error);
                // Transport failures such as timeouts or HTTP error statuses all map to
                // ERR_INTERNAL_CODE, with CertManager's description of the error appended to
                // MSG_INTERNAL_ERROR.
                listener.handleResult(new Result(SdkConstants.ERR_INTERNAL_CODE, SdkConstants.MSG_INTERNAL_ERROR + errMsg));
            }
        }) {
            // 请求key-value键值对
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the form body, not when the request is
                // constructed, so the parameters come from the userId and appId captured here.
                return CertManager.buildParams(userId, appId);
            }

        };
        // Every request shares one tag, so cancelling by SdkConstants.REQUEST_TAG stops the
        // requests of all methods in this class together.
        deleteRequest.setTag(SdkConstants.REQUEST_TAG);
        TalreNia.queue.add(deleteRequest);
    }

    /**
     * The server receives only userId and appId; both PINs stay on the device and are handed to
     * CertManager.changePin together with the server's reply.
     */
    public void changePIN(@NonNull String userId, @NonNull String appId, @NonNull String pin, @NonNull String newPin, @NonNull final Result.ResultListener listener) {
        if (TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(pin)
                || TextUtils.isEmpty(newPin)
                || listener == null) {
            listener.handleResult(new Result(SdkConstants.ERR_EMPTY_PARAM_CODE, SdkConstants.MSG_EMPTY_PARAM));
            return;
        }
        if (!checkCertExist()) {
            listener.handleResult(new Result(SdkConstants.ERR_CERT_MISSING_CODE, SdkConstants.MSG_CERT_NOT_EXIST));
            return;
        }
        //修改证书密码
        String url = SdkConstants.PROTOCOL_PREFIX+ TalreNia.CA_HOST + SdkConstants.PATH_CHANGE_PIN;
        // Same request shape as deleteCert; only the path and the response handler differ.
        StringRequest changePinRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //检验返回结果
                        CertManager.changePin(response, pin, newPin, listener);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //处理错误结果
                String errMsg = CertManager.describeException(error);
                listener.handleResult(new Result(SdkConstants.ERR_INTERNAL_CODE, SdkConstants.MSG_INTERNAL_ERROR + errMsg));
            }
        }) {
            // 请求key-value键值对
            @Override
            protected Map<String, String> getParams() {
                return CertManager.buildParams(userId, appId);
            }

        };
        changePinRequest.setTag(SdkConstants.REQUEST_TAG);
        TalreNia.queue.add(changePinRequest);
    }

    /**
     * Runs with no network request, so the listener has its result before this method returns.
     */
    public void checkPIN(@NonNull String pin, @NonNull final Result.ResultListener listener) {
        if (TextUtils.isEmpty(pin) || listener == null) {
            listener.handleResult(new Result(SdkConstants.ERR_EMPTY_PARAM_CODE, SdkConstants.MSG_EMPTY_PARAM));
            return;
        }
        if (!checkCertExist()) {
            listener.handleResult(new Result(SdkConstants.ERR_CERT_MISSING_CODE, SdkConstants.MSG_CERT_NOT_EXIST));
            return;
        }
        //校验证书密码
        Integer returnCode = CertManager.checkPin(pin);
        // Success is detected by comparing the code's decimal text with CODE_OK, so
        // CODE_OK has to be the string form of whatever number checkPin returns on success.
        if (TextUtils.equals(SdkConstants.CODE_OK, returnCode.toString())) {
            listener.handleResult(new Result(SdkConstants.CODE_OK, SdkConstants.MSG_PIN_CORRECT));
        } else {
            // Any other code except -1 is treated as the remaining retry count and appended to the
            // message; for example a return of 3 yields MSG_PIN_WRONG + MSG_PIN_RETRIES_LEFT +
            // "3".
            if (returnCode == -1) {
                // -1 is the only code mapped to ERR_NET_CODE, and its message carries no retry
                // count.
                listener.handleResult(new Result(SdkConstants.ERR_NET_CODE, SdkConstants.MSG_INTERNAL_ERROR));
            } else {
                listener.handleResult(new Result(SdkConstants.ERR_PIN_WRONG_CODE, SdkConstants.MSG_PIN_WRONG + SdkConstants.MSG_PIN_RETRIES_LEFT + returnCode));
            }
        }
    }

    public void requestDoubleCert(@NonNull String userId, @NonNull String appId, @NonNull String userName, @NonNull String name, @NonNull String mobileNo, @NonNull String pin, @NonNull final Result.ResultListener listener) {
        // The throttle check runs before validation, so a rejected repeat call returns silently
        // and the listener is never called. The string key selects this method's throttle window
        // in CertManager.
        if (CertManager.isRateLimited("requestDoubleCert")) {
            // 防重复提交
            Log.e("requestDoubleCert", "这是一个无效的重复点击！");
            return;
        }

        if (TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(userName)
                || TextUtils.isEmpty(name)
                || TextUtils.isEmpty(mobileNo)
                || TextUtils.isEmpty(pin)
                || listener == null) {
            listener.handleResult(new Result(SdkConstants.ERR_EMPTY_PARAM_CODE, SdkConstants.MSG_EMPTY_PARAM));
            return;
        }
        // The check is inverted here: issuance goes ahead only when no certificate exists, and an
        // existing one is reported with ERR_CERT_DOWNLOAD_CODE.
        if (checkCertExist()) {
            listener.handleResult(new Result(SdkConstants.ERR_CERT_DOWNLOAD_CODE, SdkConstants.MSG_CERT_ALREADY_EXISTS));
            return;
        }
        //进入签发双证环节
        String url = SdkConstants.PROTOCOL_PREFIX+ TalreNia.CA_HOST + SdkConstants.PATH_REQUEST_CERT_DOUBLE;
        StringRequest requestDoubleCertRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //检验返回结果
                        CertManager.issueDoubleCert(response, userName, userName, name, mobileNo, pin, userId, listener);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //处理错误结果
                String errMsg = CertManager.describeException(error);
                listener.handleResult(new Result(SdkConstants.ERR_INTERNAL_CODE, SdkConstants.MSG_INTERNAL_ERROR + errMsg));
            }
        }) {
            // 请求key-value键值对
            @Override
            protected Map<String, String> getParams() {
                // pin is validated and passed to the response handler but is not sent in
                // the request parameters.
                Map<String, String> params = CertManager.buildParams(userId, appId);
                // These puts modify the map returned by buildParams, so that method must return a
                // mutable map or put throws UnsupportedOperationException.
                params.put(SdkConstants.KEY_CUST_NAME, mobileNo);
                params.put(SdkConstants.KEY_MOBILE_NO, userName);
                params.put(SdkConstants.KEY_CERT_NUM, name);
                return params;
            }

        };
        requestDoubleCertRequest.setTag(SdkConstants.REQUEST_TAG);
        TalreNia.queue.add(requestDoubleCertRequest);
    }

    /**
     * No request is queued here; after validation the work and the listener call are left to
     * CertManager.encryptData.
     */
    public void encryptData(@NonNull String plain, @NonNull Result.ResultListener listener) {
        if (TextUtils.isEmpty(plain)
                || listener == null) {
            listener.handleResult(new Result(SdkConstants.ERR_EMPTY_PARAM_CODE, SdkConstants.MSG_EMPTY_PARAM));
            return;
        }
        if (!checkCertExist()) {
            listener.handleResult(new Result(SdkConstants.ERR_CERT_MISSING_CODE, SdkConstants.MSG_CERT_NOT_EXIST));
            return;
        }
        //加密数据
        CertManager.encryptData(plain, listener);
    }

    /**
     * keyValue must also be non-empty; CertManager.decryptData receives both strings and reports
     * to the listener.
     */
    public void decryptCipherData(@NonNull String encryptData, @NonNull String keyValue, @NonNull Result.ResultListener listener) {
        if (TextUtils.isEmpty(encryptData)
                || TextUtils.isEmpty(keyValue)
                || listener == null) {
            listener.handleResult(new Result(SdkConstants.ERR_EMPTY_PARAM_CODE, SdkConstants.MSG_EMPTY_PARAM));
            return;
        }
        if (!checkCertExist()) {
            listener.handleResult(new Result(SdkConstants.ERR_CERT_MISSING_CODE, SdkConstants.MSG_CERT_NOT_EXIST));
            return;
        }
        //执行解密操作
        CertManager.decryptData(encryptData, keyValue, listener);
    }

    /**
     * Every certificate-dependent call below goes through this, so nothing here is cached: each
     * check asks CertManager again and sees a certificate that was just issued or deleted.
     */
    public Boolean checkCertExist() {
        return CertManager.checkCertExist();
    }

    /**
     * Performs neither input validation nor a certificate check, so it always reports CODE_OK with
     * whatever CertManager.md5 returns for the given string.
     */
    public HResult computeMD5(String plain) {
        return new HResult(SdkConstants.CODE_OK, SdkConstants.MSG_OPERATION_SUCCESS, CertManager.md5(plain));
    }

    /**
     * propertyIndex is forwarded unchecked; its accepted range is whatever CertManager.getCertInfo
     * supports.
     */
    public HResult getCertInfo(int propertyIndex) {
        // Unlike the listener methods, a missing certificate comes back as an HResult carrying
        // ERR_CERT_MISSING_CODE.
        if (!checkCertExist()) {
            return new HResult(SdkConstants.ERR_CERT_MISSING_CODE, SdkConstants.MSG_CERT_NOT_EXIST);
        }
        return new HResult(SdkConstants.CODE_OK, SdkConstants.MSG_OPERATION_SUCCESS, CertManager.getCertInfo(propertyIndex));
    }

    /**
     * The result data is whatever CertManager.getCert returns; getBase64Cert relies on it being an
     * X509Certificate.
     */
    public HResult getCert() {
        if (!checkCertExist()) {
            return new HResult(SdkConstants.ERR_CERT_MISSING_CODE, SdkConstants.MSG_CERT_NOT_EXIST);
        }
        return new HResult(SdkConstants.CODE_OK, SdkConstants.MSG_OPERATION_SUCCESS, CertManager.getCert());
    }

    /**
     * Same existence check as the other getters; the key is passed through in
     * CertManager.getPublicKey's own form.
     */
    public HResult goGetPubKey() {
        if (!checkCertExist()) {
            return new HResult(SdkConstants.ERR_CERT_MISSING_CODE, SdkConstants.MSG_CERT_NOT_EXIST);
        }
        return new HResult(SdkConstants.CODE_OK, SdkConstants.MSG_OPERATION_SUCCESS, CertManager.getPublicKey());
    }

    public HResult getBase64Cert() {
        if (!checkCertExist()) {
            return new HResult(SdkConstants.ERR_CERT_MISSING_CODE, SdkConstants.MSG_CERT_NOT_EXIST);
        }
        String certBase64;
        try {
            // getCert repeats the existence check, and a failed cast or a failed getEncoded both
            // land in the catch below and return ERR_CERT_PARSE_CODE.
            X509Certificate cert = (X509Certificate) getCert().getResultData();
            // A null certificate yields an empty string with CODE_OK. Base64.DEFAULT wraps its
            // output: a 1000-byte DER encoding becomes 1336 characters split into 18
            // newline-terminated lines of at most 76.
            certBase64 = cert != null ? Base64.encodeToString((cert.getEncoded()), Base64.DEFAULT) : "";
        } catch (Exception e) {
            e.printStackTrace();
            return new HResult(SdkConstants.ERR_CERT_PARSE_CODE, SdkConstants.MSG_CERT_PARSE_FAILED);
        }
        return new HResult(SdkConstants.CODE_OK, SdkConstants.MSG_OPERATION_SUCCESS, certBase64);
    }

}
