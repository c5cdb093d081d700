/*
 * Wraps a certificate library and a Volley request queue to issue, refresh, update and delete a
 * device's signing and encryption certificate pair, and to run key operations with it. Most flows
 * take the JSON text of an earlier platform call and read its code and message. Only when the code
 * is the server OK code do they go on to the local certificate call, and each outcome is mapped to
 * a Result handed to the caller's listener. Issuing can fall back to a reset-then-request chain
 * over the network, and a successful download is reported back to the platform without waiting for
 * the answer. Operations on an existing certificate act on the first alias the library lists, and
 * a fresh InfosecCert is made for each call; the only state kept in this class is the static map
 * of last call times used for rate limiting.
 */
package cn.com.talrenia;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.cert.InfosecCert;
import cn.com.brivotia.mobile.android.result.Result;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CertManager {
    /** 接口调用间隔限制（ms） */
    private static final int RATE_LIMIT_MS = 1000;
    /** 接口频率控制 */
    private static Map<String, Long> lastCallTimes = new HashMap<>();

    /**
     * 检查是否被频率限制
     *
     * @param call 接口名称，全局唯一
     * @return 是否频率受限
     */
    public static boolean isRateLimited(final String call) {
        // Timestamps are kept per call name in a static map shared by all callers, so one name
        // throttles every caller. A name never seen reads as 0, so its first call is always
        // allowed. Example: a call allowed at 5000 ms and another asked at 5600 gives 600 < 1000,
        // so it is refused and the stored time is not updated. The next call is allowed at 6000 or
        // later, counted from the last allowed call, not the last attempt.
        long currentTime = System.currentTimeMillis();
        long lastCallTime = lastCallTimes.get(call) == null ? 0 : lastCallTimes.get(call);
        if (currentTime - lastCallTime < RATE_LIMIT_MS) {
            // 频率限制
            return true;
        }

        // 更新最后一次调用时间为当前
        lastCallTimes.put(call, currentTime);
        return false;
    }


    /**
     * 构建基础请求参数
     */
    protected static Map buildParams(String idenNo, String appid) {
        // Returned as a raw Map, which lets renewDoubleCert's getParams add entries and return it
        // as Map<String, String>. The device model and system version come from SdkConstants, so
        // every request built from here carries the same device fields.
        Map params = new HashMap();
        params.put(SdkConstants.KEY_ACCESS_IDEN, idenNo);
        params.put(SdkConstants.KEY_PROJECT_IDEN, appid);
        params.put(SdkConstants.KEY_PHONE_MODEL, SdkConstants.DEVICE_MODEL);
        params.put(SdkConstants.KEY_SYS_VERSION, SdkConstants.SYSTEM_VERSION);
        return params;
    }

    /**
     * A new library object is made for each operation and none is cached, so nothing carries over
     * between calls here.
     */
    private static InfosecCert createCert() {
        return new InfosecCert();
    }


    /**
     * 下载证书
     *
     * @param certO      签名证书标识
     * @param certId     加密证书标识
     * @param custName   证书申请人的名字
     * @param mobile     手机号码
     * @param pin        证书口令
     * @param accessIden 用户身份唯一凭证编号
     * @param callback   反馈客户端异步获取证书结果
     */
    protected static void requestCertWithCallbacks(@NonNull String certO, @NonNull String certId, @NonNull String custName, @NonNull String mobile,
                                                   @NonNull String pin, String accessIden, @NonNull Result.ResultListener callback) {
        // 定义证书申请成功或失败回调
        final Result.ResultListener certRequestCallback = new Result.ResultListener() {
            @Override
            public void handleResult(Result result) {
                // Last step of the chain. On the library's OK ID the download is reported to the
                // platform and success is returned at once, without waiting for that report. Any
                // other ID is folded into the download-failed message with the library's ID and
                // description appended.
                if (TextUtils.equals(result.getResultID(), SdkConstants.RESULT_ID_OK)) {
                    // 证书申请成功，保存序列号等信息
                    renewDoubleCert(accessIden, mobile, certO, custName);
                    callback.handleResult(new Result(SdkConstants.CODE_OK, SdkConstants.MSG_CERT_DOWNLOAD_OK));
                } else {
                    callback.handleResult(new Result(SdkConstants.ERR_CERT_DOWNLOAD_CODE, SdkConstants.MSG_CERT_DOWNLOAD_FAILED + result.getResultID() + result.getResultDesc()));
                }
            }
        };

        // 定义重置sdk成功或失败回调
        Response.Listener<String> renewSdkCallback = new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                // Second step, run on the platform's reply to the reset request. A reply that is
                // not JSON, or that lacks code or msg, ends with a state error. Only the server OK
                // code leads to the certificate request; any other code passes the platform's own
                // message on.
                String code, errmsg;
                try {
                    JSONObject resJsonObj = new JSONObject(responseStr);
                    code = resJsonObj.getString(SdkConstants.KEY_CODE);
                    errmsg = resJsonObj.getString(SdkConstants.KEY_MSG);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.handleResult(new Result(SdkConstants.ERR_STATE_CODE, e.toString()));
                    return;
                }
                if (TextUtils.equals(SdkConstants.SERVER_OK_CODE, code)) {
                    // 重置成功，进行证书申请
                    CertManager.createCert().requestDoubleCert(certO, certId, custName, mobile, pin, certRequestCallback);
                } else {
                    // 重置失败，回复错误
                    callback.handleResult(new Result(SdkConstants.ERR_CERT_DOWNLOAD_CODE, errmsg));
                }
            }
        };

        // 定义重置sdk网络失败回调
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures of the reset request are mapped through describeException. An
                // unrecognised error type adds an empty string, which leaves just the
                // internal-error message.
                String errMsg = describeException(error);
                callback.handleResult(new Result(SdkConstants.ERR_INTERNAL_CODE, SdkConstants.MSG_INTERNAL_ERROR + errMsg));
            }
        };

        // CA认证平台格式化接口地址
        String url = SdkConstants.PROTOCOL_PREFIX + TalreNia.CA_HOST + SdkConstants.PATH_REFRESH_SDK_BY_CERT;
        // 生成认证平台请求参数
        StringRequest request = new StringRequest(Request.Method.POST, url, renewSdkCallback, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams to build the form body of this POST; the reset request
                // sends only the signing certificate identifier.
                Map<String, String> params = new HashMap<>();
                params.put(SdkConstants.KEY_CERT_O, certO);
                return params;
            }
        };

        // 设置请求标记
        request.setTag(SdkConstants.REQUEST_TAG);
        // 调用请求接口
        TalreNia.queue.add(request);
    }


    /**
     * 下载成功后同步到后台
     *
     * @param accessIden 用户身份唯一凭证编号
     * @param mobile     手机号码
     * @param certNum    申请证书时使用的签名证书标识
     * @param custName   证书申请人的名字
     */
    private static void renewDoubleCert(String accessIden, String mobile, String certNum, String custName) {
        // CA认证平台格式化接口地址
        String url = SdkConstants.PROTOCOL_PREFIX + TalreNia.CA_HOST + SdkConstants.PATH_SAVE_DOWN_INFO;
        // 生成认证平台请求参数
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    // Both outcomes of the report are ignored, and the caller has already been
                    // told of success, so a failed report is neither retried nor passed on.
                    @Override
                    public void onResponse(String response) {
                        // save info success
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // save info failed
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // The project identifier is left empty here, and the other base fields come from
                // buildParams. certNum is the signing identifier the certificate was requested
                // with, including any random prefix added in issueDoubleCert.
                Map baseInfo = buildParams(accessIden, "");
                baseInfo.put(SdkConstants.KEY_MOBILE_NO, mobile);
                baseInfo.put(SdkConstants.KEY_CERT_NUM, certNum);
                baseInfo.put(SdkConstants.KEY_CUST_NAME, custName);
                baseInfo.put(SdkConstants.KEY_PHONE_TYPE, SdkConstants.FLAG_TRUE);
                return baseInfo;
            }
        };
        // 设置请求标记
        request.setTag(SdkConstants.REQUEST_TAG);
        // Queued with the same tag as the reset request, so both can be cancelled together through
        // Volley's tag-based cancellation.
        TalreNia.queue.add(request);
    }

    /**
     * Like the other single-certificate calls below, this acts on the first alias and so throws
     * when no certificate is present (see getFirstAlias).
     */
    protected static String getPublicKey() {
        // 获取公钥
        return createCert().getPublicKey(getFirstAlias());
    }

    protected static void encryptData(@NonNull String data, @NonNull final Result.ResultListener callback) {
        // The library answers through its listener. Its ID is compared with the literal result ID
        // "000000", and on a match the library's description text is passed on under CODE_OK.
        createCert().encryptData(getFirstAlias(), data, new Result.ResultListener() {
            @Override
            public void handleResult(Result result) {
                if ("000000".equals(result.getResultID())) {
                    callback.handleResult(new Result(SdkConstants.CODE_OK, result.getResultDesc()));
                } else {
                    callback.handleResult(new Result(SdkConstants.ERR_ENCRYPT_CODE, SdkConstants.MSG_ENCRYPT_FAILED + result.getResultID() + result.getResultDesc()));
                }

            }
        });
    }

    protected static void decryptData(@NonNull String encryptedData, @NonNull String password, @NonNull final Result.ResultListener callback) {
        // Same mapping as encryptData but with the decrypt error code. The password goes to the
        // library first, then the alias and the cipher text.
        createCert().decryptCipherData(password, getFirstAlias(), encryptedData, new Result.ResultListener() {
            @Override
            public void handleResult(Result result) {
                if ("000000".equals(result.getResultID())) {
                    callback.handleResult(new Result(SdkConstants.CODE_OK, result.getResultDesc()));
                } else {
                    callback.handleResult(new Result(SdkConstants.ERR_DECRYPT_CODE, SdkConstants.MSG_DECRYPT_FAILED + result.getResultID() + result.getResultDesc()));
                }
            }
        });
    }

    /**
     * response is the server's JSON reply; the PIN is changed only when its code field equals the server
     * OK code, otherwise the server's message is passed on unchanged.
     */
    protected static void changePin(String response, String oldPwd, String newPwd, @NonNull final Result.ResultListener callback) {
        // The platform must approve first, and only then is the local PIN changed. A reply missing
        // code or msg gives a state error and leaves the PIN untouched. A false return from the
        // library gives the change-PIN error, while a platform refusal uses its own code with the
        // platform's message.
        String code, errmsg;
        try {
            JSONObject resJsonObj = new JSONObject(response);
            code = resJsonObj.getString(SdkConstants.KEY_CODE);
            errmsg = resJsonObj.getString(SdkConstants.KEY_MSG);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.handleResult(new Result(SdkConstants.ERR_STATE_CODE, e.toString()));
            return;
        }

        if (TextUtils.equals(SdkConstants.SERVER_OK_CODE, code)) {
            if (createCert().changePIN(getFirstAlias(), oldPwd, newPwd)) {
                callback.handleResult(new Result(SdkConstants.CODE_OK, SdkConstants.MSG_CHANGE_PIN_OK));
            } else {
                callback.handleResult(new Result(SdkConstants.ERR_CHANGE_PIN_CODE, SdkConstants.MSG_CHANGE_PIN_FAILED));
            }
        } else {
            callback.handleResult(new Result(SdkConstants.ERR_CHANGE_PIN_PLATFORM_CODE, errmsg));
        }
    }

    protected static int checkPin(@NonNull String pin) {
        // The int from the library is returned as it is; this method gives it no meaning.
        return createCert().checkPIN(getFirstAlias(), pin);
    }

    /**
     * 删除手机中数字证书
     */
    protected static void deleteCert(String response, @NonNull final Result.ResultListener callback) {
        // Same approval pattern as changePin: the local certificate is deleted only after the
        // platform reply carries the OK code. A library failure and a platform refusal both use
        // the delete error code and differ only in message.
        String code, errmsg;
        try {
            JSONObject resJsonObj = new JSONObject(response);
            code = resJsonObj.getString(SdkConstants.KEY_CODE);
            errmsg = resJsonObj.getString(SdkConstants.KEY_MSG);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.handleResult(new Result(SdkConstants.ERR_STATE_CODE, e.toString()));
            return;
        }

        if (TextUtils.equals(SdkConstants.SERVER_OK_CODE, code)) {
            if (createCert().deleteCert(getFirstAlias())) {
                callback.handleResult(new Result(SdkConstants.CODE_OK, SdkConstants.MSG_DELETE_CERT_OK));
            } else {
                callback.handleResult(new Result(SdkConstants.ERR_DELETE_CERT_CODE, SdkConstants.MSG_DELETE_CERT_FAILED));
            }
        } else {
            callback.handleResult(new Result(SdkConstants.ERR_DELETE_CERT_CODE, errmsg));
        }
    }

    protected static X509Certificate getCert() {
        return createCert().getCert(getFirstAlias());
    }

    /**
     * infoType is handed straight to the library, which decides what each value selects.
     */
    protected static String getCertInfo(int infoType) {
        return createCert().getCertInfo(getFirstAlias(), infoType);
    }

    protected static String[] getAliases() {
        // The array comes straight from the library. checkCertExist guards it against null and
        // empty, while getFirstAlias does not.
        return createCert().getAlias();
    }

    /**
     * 获取第一个别名 alias，此别名可用于后期其他SDK接口操作
     */
    protected static String getFirstAlias() {
        // Precondition: at least one alias exists. An empty array throws
        // ArrayIndexOutOfBoundsException and a null one throws NullPointerException, and each
        // method that calls this lets that exception reach its own caller.
        return getAliases()[0];
    }

    protected static Boolean checkCertExist() {
        // Any exception from the library is caught and reported as no certificate, with a log hint
        // about the host address. So false covers both an absent certificate and a failed lookup.
        try {
            String[] aliases = getAliases();
            if (aliases != null && aliases.length > 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("checkCertExist", "checkCertExist失败，检查初始化Host地址是否正确或者重试！");
            return false;
        }
    }

    /**
     * 发放证书
     */
    protected static void issueDoubleCert(String response, @NonNull String signIden, @NonNull String encryptIden, @NonNull String custname,
                                          @NonNull String mobile, @NonNull String pin, @NonNull String accessIden, @NonNull Result.ResultListener callback) {
        // code, msg and object must all be present in response; a missing key is reported through the
        // callback as a state error and nothing is requested.
        String code, errmsg, object;
        try {
            JSONObject resJsonObj = new JSONObject(response);
            code = resJsonObj.getString(SdkConstants.KEY_CODE);
            errmsg = resJsonObj.getString(SdkConstants.KEY_MSG);
            object = resJsonObj.getString(SdkConstants.KEY_OBJECT);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.handleResult(new Result(SdkConstants.ERR_STATE_CODE, e.toString()));
            return;
        }
        if (TextUtils.equals(SdkConstants.SERVER_OK_CODE, code)) {
            String certO = signIden;
            String certId = encryptIden;
            try {
                // object is read as text and parsed again as JSON. When its open flag equals
                // FLAG_TRUE, the random identifier is put in front of both identifiers: random
                // part r, sign s and encrypt e give r+AT_SIGN+s and r+AT_SIGN+e. A missing flag,
                // or a missing random identifier when the flag is set, ends as a state error
                // before any request is made.
                JSONObject jsonObject = new JSONObject(object);
                String isRandom = jsonObject.getString(SdkConstants.KEY_OPEN_IDEN);
                if (TextUtils.equals(isRandom, SdkConstants.FLAG_TRUE)) {
                    String randomIden = jsonObject.getString(SdkConstants.KEY_RANDOM_IDEN);
                    certO = randomIden + SdkConstants.AT_SIGN + signIden;
                    certId = randomIden + SdkConstants.AT_SIGN + encryptIden;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                callback.handleResult(new Result(SdkConstants.ERR_STATE_CODE, e.toString()));
                return;
            }
            // 证书申请
            final String finalCertO = certO;
            final String finalCertId = certId;
            createCert().requestDoubleCert(certO, certId, custname, mobile, pin, new Result.ResultListener() {
                @Override
                public void handleResult(Result result) {
                    // Three outcomes. OK reports the download and returns success. The refresh
                    // error code starts the reset-then-request chain in requestCertWithCallbacks
                    // with the prefixed identifiers, and that chain then answers the caller
                    // itself. Anything else is a download failure with the library's ID and
                    // description appended.
                    if (TextUtils.equals(result.getResultID(), SdkConstants.RESULT_ID_OK)) {
                        renewDoubleCert(accessIden, mobile, finalCertO, custname);
                        callback.handleResult(new Result(SdkConstants.CODE_OK, SdkConstants.MSG_CERT_DOWNLOAD_OK));
                    } else if (TextUtils.equals(result.getResultID(), SdkConstants.ERR_SDK_REFRESH_CODE)) {
                        // 证书刷新失败需要调用重置sdk接口，刷新初始化ip
                        requestCertWithCallbacks(finalCertO, finalCertId, custname, mobile, pin, accessIden, callback);
                    } else {
                        callback.handleResult(new Result(SdkConstants.ERR_CERT_DOWNLOAD_CODE, SdkConstants.MSG_CERT_DOWNLOAD_FAILED + result.getResultID() + result.getResultDesc()));
                    }
                }
            });
        } else {
            // A platform refusal skips the library and passes the platform's message on under the
            // download error code.
            callback.handleResult(new Result(SdkConstants.ERR_CERT_DOWNLOAD_CODE, errmsg));
        }
    }

    /**
     * 更新证书
     */
    protected static void updateCert(String response, @NonNull String certO, @NonNull String pin, @NonNull final Result.ResultListener callback) {
        String code, errmsg;
        try {
            JSONObject resJsonObj = new JSONObject(response);
            code = resJsonObj.getString(SdkConstants.KEY_CODE);
            errmsg = resJsonObj.getString(SdkConstants.KEY_MSG);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.handleResult(new Result(SdkConstants.ERR_STATE_CODE, e.toString()));
            return;
        }

        if (TextUtils.equals(SdkConstants.SERVER_OK_CODE, code)) {
            // Gated on the platform's OK code like the others. certO is the caller's identifier,
            // and the certificate to update is the first alias.
            createCert().updateDoubleCert(certO, getFirstAlias(), pin, new Result.ResultListener() {
                @Override
                public void handleResult(Result result) {
                    if (TextUtils.equals(result.getResultID(), SdkConstants.RESULT_ID_OK)) {
                        callback.handleResult(new Result(SdkConstants.CODE_OK, SdkConstants.MSG_UPDATE_CERT_OK));
                    } else {
                        callback.handleResult(new Result(SdkConstants.ERR_UPDATE_CERT_CODE, SdkConstants.MSG_UPDATE_CERT_FAILED + result.getResultID() + result.getResultDesc()));
                    }
                }
            });
        } else {
            callback.handleResult(new Result(SdkConstants.ERR_UPDATE_CERT_CODE, errmsg));
        }
    }


    protected static void initSdk(String response, Context context, String appName, String accessCode, @NonNull final Result.ResultListener callback) {
        String code, errmsg;
        // Starts empty, but every JSON failure returns before it is used, so the initialisation
        // call below only ever sees the address read from the reply.
        String xaIpAddr = "";
        try {
            JSONObject resJsonObj = new JSONObject(response);
            code = resJsonObj.getString(SdkConstants.KEY_CODE);
            errmsg = resJsonObj.getString(SdkConstants.KEY_MSG);
            // The host address sits under the nested object key of response; if that path is missing the
            // whole call fails as a state error before any code check.
            xaIpAddr = resJsonObj.getJSONObject(SdkConstants.KEY_OBJECT).getString(SdkConstants.KEY_XA_IP_ADDR);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.handleResult(new Result(SdkConstants.ERR_STATE_CODE, e.toString()));
            return;
        }

        if (TextUtils.equals(SdkConstants.SERVER_OK_CODE, code)) {
            // The app name and access code come from the caller; the address comes only from the
            // server reply.
            if (IMSSdk.initialization(context, xaIpAddr, appName, accessCode)) {
                callback.handleResult(new Result(SdkConstants.CODE_OK, SdkConstants.MSG_INIT_SUCCESS));
            } else {
                // A false return from the library and a platform refusal share the service-IP
                // error code; only the message differs.
                callback.handleResult(new Result(SdkConstants.ERR_SERVICE_IP_CODE, SdkConstants.MSG_INIT_FAILED));
            }
        } else {
            callback.handleResult(new Result(SdkConstants.ERR_SERVICE_IP_CODE, errmsg));
        }
    }

    /**
     * 计算文件摘要
     *
     * @param path 文件地址
     * @return 十六进制摘要，失败时为 null
     */
    protected static String fileDigest(String path) {
        // Null and empty paths return null at once. The check order still works for null because
        // "".equals(null) is false.
        if ("".equals(path) || path == null) {
            return null;
        }

        File file = new File(path);
        MessageDigest messageDigest = null;
        // The file is read into the digest in 1024-byte chunks, so memory use stays the same
        // whatever the file size.
        int len = 1024;
        byte[] buffer = new byte[len];
        int readLen = 0;
        try {
            messageDigest = MessageDigest.getInstance(SdkConstants.HASH_ALGORITHM_MD5);
            FileInputStream in = new FileInputStream(file);
            // The loop body always returns or throws, so it runs once. A missing or unreadable
            // file throws from the stream constructor and reaches the outer catch, which leads to
            // null.
            while (true) {
                try {
                    while ((readLen = in.read(buffer, 0, len)) != -1) {
                        messageDigest.update(buffer, 0, readLen);
                    }
                } catch (Exception e) {
                    // 出错后不再重试：关闭文件，由外层返回 null，不以部分数据计算摘要
                    in.close();
                    throw e;
                }

                in.close();
                // digest() covers every byte read, and bytesToHex turns it into lowercase hex.
                return bytesToHex(messageDigest.digest());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 计算字符串的MD5摘要
     *
     * @param plain 原文
     * @return 十六进制摘要
     */
    protected static String md5(String plain) {
        try {
            // The digest algorithm is the one named by HASH_ALGORITHM_MD5. A null plain throws
            // inside the try, so the method returns null.
            return bytesToHex(MessageDigest.getInstance(SdkConstants.HASH_ALGORITHM_MD5).digest(plain.getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 16进制转换
     *
     * @param bytes byte流
     */
    private static String bytesToHex(byte[] bytes) {
        // Null or empty input returns null, not "". Each byte is masked with 0xFF to drop the sign
        // and padded to two hex digits. Byte 0x0A gives "a", which becomes "0a", and byte -1 gives
        // 255, which becomes "ff". The output is therefore always twice the input length, in
        // lowercase.
        StringBuilder md5str = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        } else {
            for (int i = 0; i < bytes.length; i++) {
                int v = bytes[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    md5str.append(0);
                }

                md5str.append(hv);
            }

            return md5str.toString();
        }
    }

    /**
     * 将网络请求错误转换为提示信息
     */
    protected static String describeException(VolleyError error) {
        // Checked in order against Volley's error subclasses. Null or any other type gives an
        // empty string, which callers append to a fixed message.
        if (error == null) {
            return "";
        } else if (error instanceof TimeoutError) {
            return SdkConstants.MSG_NET_TIMEOUT;
        } else if (error instanceof ServerError) {
            return SdkConstants.MSG_SERVER_ERROR;
        } else if (error instanceof NoConnectionError) {
            return SdkConstants.MSG_CHECK_NETWORK;
        } else if (error instanceof ParseError) {
            return SdkConstants.MSG_DATA_FORMAT_ERROR;
        }
        return "";
    }
}
