package cn.com.talrenia;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.network.Response;
import cn.com.brivotia.network.RequestError;
import cn.com.brivotia.network.toolbox.StringRequest;
import cn.com.brivotia.network.toolbox.RequestQueueFactory;
import cn.com.brivotia.network.RequestQueue;

import java.security.cert.X509Certificate;
import java.util.Map;

public class HunancaCert {

    public void deleteCert(@NonNull String userId, @NonNull String appId, @NonNull final Result.ResultListener listener) {
        // A null listener passes into this branch and is dereferenced on the next line, so the
        // listener must be non-null for every input, as its annotation says.
        if (TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(appId)
                || listener == null) {
            listener.handleResult(new Result(CertConstants.CODE_INVALID_PARAM, CertConstants.MSG_INVALID_PARAM));
            return;
        }
        if (!checkCertExist()) {
            listener.handleResult(new Result(CertConstants.CODE_CERT_NOT_EXIST, CertConstants.MSG_CERT_NOT_EXIST));
            return;
        }
        //删除证书
        RequestQueue exec = RequestQueueFactory.newRequestQueue(IMSSdk.mContext);
        String method = CertConstants.URL_SCHEME+ TalreNia.CA_HOST + CertConstants.PATH_DELETE_CERT;
        // The first argument 1 is the request method code used by every network call in this
        // class; the body comes from getParams below.
        StringRequest cancelRequest = new StringRequest(1, method,
                new Response.Listener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        //检验返回结果
                        CertHelper.handleDeleteCertResponse(response, listener);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onError(RequestError error) {
                //处理错误结果
                String errMsg = CertHelper.getErrorMessage(error);
                listener.handleResult(new Result(CertConstants.CODE_REQUEST_ERROR, CertConstants.MSG_REQUEST_ERROR + errMsg));
            }
        }) {
            // 请求key-value键值对
            @Override
            protected Map<String, String> getParams() {
                // getParams is read when the request is sent, so it captures userId and appId as
                // they were passed in.
                return CertHelper.buildParams(userId, appId);
            }

        };
        // Every request shares one tag, so cancelling by CertConstants.REQUEST_TAG stops the
        // requests of all methods in this class together.
        cancelRequest.setTag((Object) CertConstants.REQUEST_TAG);
        exec.add(cancelRequest);
    }

    public void changePIN(@NonNull String userId, @NonNull String appId, @NonNull String mPinstr, @NonNull String mNewPinstr, @NonNull final Result.ResultListener listener) {
        if (TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(mPinstr)
                || TextUtils.isEmpty(mNewPinstr)
                || listener == null) {
            listener.handleResult(new Result(CertConstants.CODE_INVALID_PARAM, CertConstants.MSG_INVALID_PARAM));
            return;
        }
        if (!checkCertExist()) {
            listener.handleResult(new Result(CertConstants.CODE_CERT_NOT_EXIST, CertConstants.MSG_CERT_NOT_EXIST));
            return;
        }
        //修改证书密码
        RequestQueue exec = RequestQueueFactory.newRequestQueue(IMSSdk.mContext);
        String method = CertConstants.URL_SCHEME+ TalreNia.CA_HOST + CertConstants.PATH_CHANGE_PIN;
        StringRequest changePinRequest = new StringRequest(1, method,
                new Response.Listener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        //检验返回结果
                        CertHelper.handleChangePinResponse(response, mPinstr, mNewPinstr, listener);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onError(RequestError error) {
                //处理错误结果
                String errMsg = CertHelper.getErrorMessage(error);
                listener.handleResult(new Result(CertConstants.CODE_REQUEST_ERROR, CertConstants.MSG_REQUEST_ERROR + errMsg));
            }
        }) {
            // 请求key-value键值对
            @Override
            protected Map<String, String> getParams() {
                return CertHelper.buildParams(userId, appId);
            }

        };
        changePinRequest.setTag((Object) CertConstants.REQUEST_TAG);
        exec.add(changePinRequest);
    }

    public void checkPIN(@NonNull String mPinstr, @NonNull final Result.ResultListener listener) {
        if (TextUtils.isEmpty(mPinstr) || listener == null) {
            listener.handleResult(new Result(CertConstants.CODE_INVALID_PARAM, CertConstants.MSG_INVALID_PARAM));
            return;
        }
        if (!checkCertExist()) {
            listener.handleResult(new Result(CertConstants.CODE_CERT_NOT_EXIST, CertConstants.MSG_CERT_NOT_EXIST));
            return;
        }
        //校验证书密码
        Integer returnCode = CertHelper.verifyPin(mPinstr);
        // Success is detected by comparing the code's decimal text with CODE_SUCCESS, so
        // CODE_SUCCESS has to be the string form of whatever number verifyPin returns on success.
        if (TextUtils.equals(CertConstants.CODE_SUCCESS, returnCode.toString())) {
            listener.handleResult(new Result(CertConstants.CODE_PIN_CORRECT, CertConstants.MSG_PIN_CORRECT));
        } else {
            // Any other code except -1 is treated as the remaining retry count and appended to the
            // message; for example a return of 3 yields MSG_PIN_WRONG + MSG_REMAINING_RETRIES +
            // "3".
            if (returnCode == -1) {
                listener.handleResult(new Result(CertConstants.CODE_PIN_CHECK_ERROR, CertConstants.MSG_REQUEST_ERROR));
            } else {
                listener.handleResult(new Result(CertConstants.CODE_PIN_WRONG, CertConstants.MSG_PIN_WRONG + CertConstants.MSG_REMAINING_RETRIES + returnCode));
            }
        }
    }

    public void requestDoubleCert(@NonNull String userId, @NonNull String appId, @NonNull String mobile, @NonNull String idcard, @NonNull String realName, @NonNull String zhenJianType, @NonNull final Result.ResultListener listener) {
        // The repeat-click guard runs before parameter validation, so a rejected repeat returns
        // without calling the listener at all, and the caller gets no result for it.
        if (CertHelper.isRepeatedClick("requestDoubleCert")) {
            // 防重复提交
            Log.e("requestDoubleCert", "这是一个无效的重复点击！");
            return;
        }

        if (TextUtils.isEmpty(userId)
                || TextUtils.isEmpty(appId)
                || TextUtils.isEmpty(mobile)
                || TextUtils.isEmpty(idcard)
                || TextUtils.isEmpty(realName)
                || TextUtils.isEmpty(zhenJianType)
                || listener == null) {
            listener.handleResult(new Result(CertConstants.CODE_INVALID_PARAM, CertConstants.MSG_INVALID_PARAM));
            return;
        }
        // The condition is the reverse of the other methods: issuing is refused when a certificate
        // already exists, so a new pair is only requested when none is present.
        if (checkCertExist()) {
            listener.handleResult(new Result(CertConstants.CODE_CERT_EXIST, CertConstants.MSG_CERT_EXIST));
            return;
        }
        //进入签发双证环节
        RequestQueue exec = RequestQueueFactory.newRequestQueue(IMSSdk.mContext);
        String method = CertConstants.URL_SCHEME+ TalreNia.CA_HOST + CertConstants.PATH_REQUEST_DOUBLE_CERT;
        StringRequest requestDoubleCertRequest = new StringRequest(1, method,
                new Response.Listener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        //检验返回结果
                        CertHelper.handleDoubleCertResponse(response, mobile, mobile, idcard, realName, zhenJianType, userId, listener);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onError(RequestError error) {
                //处理错误结果
                String errMsg = CertHelper.getErrorMessage(error);
                listener.handleResult(new Result(CertConstants.CODE_REQUEST_ERROR, CertConstants.MSG_REQUEST_ERROR + errMsg));
            }
        }) {
            // 请求key-value键值对
            @Override
            protected Map<String, String> getParams() {
                // zhenJianType is validated and passed to the response handler but is not sent in
                // the request parameters.
                Map<String, String> params = CertHelper.buildParams(userId, appId);
                params.put(CertConstants.KEY_REAL_NAME, realName);
                params.put(CertConstants.KEY_MOBILE, mobile);
                params.put(CertConstants.KEY_ID_CARD, idcard);
                return params;
            }

        };
        requestDoubleCertRequest.setTag((Object) CertConstants.REQUEST_TAG);
        exec.add(requestDoubleCertRequest);
    }

    public void encryptData(@NonNull String plain, @NonNull Result.ResultListener listener) {
        if (TextUtils.isEmpty(plain)
                || listener == null) {
            listener.handleResult(new Result(CertConstants.CODE_INVALID_PARAM, CertConstants.MSG_INVALID_PARAM));
            return;
        }
        if (!checkCertExist()) {
            listener.handleResult(new Result(CertConstants.CODE_CERT_NOT_EXIST, CertConstants.MSG_CERT_NOT_EXIST));
            return;
        }
        //加密数据
        CertHelper.encrypt(plain, listener);
    }

    public void decryptCipherData(@NonNull String encryptData, @NonNull String keyValue, @NonNull Result.ResultListener listener) {
        if (TextUtils.isEmpty(encryptData)
                || TextUtils.isEmpty(keyValue)
                || listener == null) {
            listener.handleResult(new Result(CertConstants.CODE_INVALID_PARAM, CertConstants.MSG_INVALID_PARAM));
            return;
        }
        if (!checkCertExist()) {
            listener.handleResult(new Result(CertConstants.CODE_CERT_NOT_EXIST, CertConstants.MSG_CERT_NOT_EXIST));
            return;
        }
        //执行解密操作
        CertHelper.decrypt(encryptData, keyValue, listener);
    }

    /**
     * Every certificate-dependent call below goes through this, so nothing here is cached: each
     * check asks CertHelper again and sees a certificate that was just issued or deleted.
     */
    public Boolean checkCertExist() {
        Boolean certExist = CertHelper.isCertExist();
        return certExist;
    }

    /**
     * No certificate check is made here; the digest is computed from plain alone and always
     * reported as success.
     */
    public HResult computeMD5(String plain) {
        return new HResult(CertConstants.CODE_SUCCESS, CertConstants.MSG_SUCCESS, CertHelper.md5(plain));
    }

    /**
     * propertyIndex is forwarded unchecked; its accepted range is whatever CertHelper.getCertInfo
     * supports.
     */
    public HResult getCertInfo(int propertyIndex) {
        if (!checkCertExist()) {
            return new HResult(CertConstants.CODE_CERT_NOT_EXIST, CertConstants.MSG_CERT_NOT_EXIST);
        }
        return new HResult(CertConstants.CODE_SUCCESS, CertConstants.MSG_SUCCESS, CertHelper.getCertInfo(propertyIndex));
    }

    public HResult getCert() {
        if (!checkCertExist()) {
            return new HResult(CertConstants.CODE_CERT_NOT_EXIST, CertConstants.MSG_CERT_NOT_EXIST);
        }
        return new HResult(CertConstants.CODE_SUCCESS, CertConstants.MSG_SUCCESS, CertHelper.getCert());
    }

    public HResult goGetPubKey() {
        if (!checkCertExist()) {
            return new HResult(CertConstants.CODE_CERT_NOT_EXIST, CertConstants.MSG_CERT_NOT_EXIST);
        }
        return new HResult(CertConstants.CODE_SUCCESS, CertConstants.MSG_SUCCESS, CertHelper.getPublicKey());
    }

    public HResult getBase64Cert() {
        if (!checkCertExist()) {
            return new HResult(CertConstants.CODE_CERT_NOT_EXIST, CertConstants.MSG_CERT_NOT_EXIST);
        }
        String certBase64;
        try {
            // This reuses getCert, so the existence check runs twice; the result data has to be an
            // X509Certificate or the cast throws and is caught below.
            X509Certificate cert = (X509Certificate) getCert().getResultData();
            // A null certificate yields an empty string with a success code rather than an error,
            // so callers must treat "" as no certificate data.
            certBase64 = cert != null ? Base64.encodeToString((cert.getEncoded()), Base64.DEFAULT) : "";
        } catch (Exception e) {
            e.printStackTrace();
            return new HResult(CertConstants.CODE_CERT_ENCODE_ERROR, CertConstants.MSG_CERT_ENCODE_ERROR);
        }
        return new HResult(CertConstants.CODE_SUCCESS, CertConstants.MSG_SUCCESS, certBase64);
    }

}
