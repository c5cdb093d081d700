/*
 * Holds the package's shared strings: the protocol prefix and endpoint paths, request and response
 * keys, result codes paired with user-facing messages, and device details read from Build when the
 * class loads. The fields are static and not final, with protected access, so other code in the
 * package can read them. Request URLs are built by concatenating PROTOCOL_PREFIX, a host and one
 * of the PATH_ constants.
 */
package cn.com.talrenia;

import android.os.Build;

public class SdkConstants {

    // 请求地址的协议前缀
    protected static String PROTOCOL_PREFIX = "http://";
    protected static String SERVER_OK_CODE = "200";

    /**
     * Codes are strings, not numbers, so callers compare them as text; 10000 marks success, and
     * the other 1xxxx codes cover parameter, state and internal errors.
     */
    protected static String ERR_EMPTY_PARAM_CODE = "10002";
    protected static String ERR_STATE_CODE = "10004";
    protected static String ERR_INTERNAL_CODE = "10005";
    protected static String ERR_NET_CODE = "20013";

    /**
     * initSDK appends the described Volley error directly after this text.
     */
    protected static String MSG_INTERNAL_ERROR = "内部错误！";

    // 成功时返回的code
    protected static String CODE_OK = "10000";

    protected static String MSG_OPERATION_SUCCESS = "操作成功！";

    /**
     * Paired with ERR_CERT_MISSING_CODE when CertManager.checkCertExist fails in HunancaSign.
     */
    protected static String MSG_CERT_NOT_EXIST = "证书不存在";

    // 20000 证书不存在
    protected static String ERR_CERT_MISSING_CODE = "20000";
    //20001 证书解析失败
    protected static String ERR_CERT_PARSE_CODE = "20001";

    protected static String MSG_CERT_PARSE_FAILED = "证书解析失败";

    // 成功时Result中resultID的值
    protected static String RESULT_ID_OK = "000000";

    // 手机型号
    protected static String DEVICE_MODEL = Build.BRAND + ":" + Build.MODEL;

    // 手机系统版本
    protected static String SYSTEM_VERSION = Build.VERSION.RELEASE;

    /**
     * Paired with ERR_EMPTY_PARAM_CODE for each blank-argument rejection in HunancaSign and in
     * TalreNia.initSDK.
     */
    protected static String MSG_EMPTY_PARAM = "参数不能为空";

    protected static String MSG_CERT_ALREADY_EXISTS = "证书已存在，无法再下载证书！";

    /**
     * Exactly 36 characters long; HunancaSign.getRandomNum multiplies Math.random() by 36 to index
     * it, so the length and that multiplier must change together.
     */
    protected static String ALPHANUMERIC_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Set as the Volley tag on the initSDK request, so it can serve as the key for cancelling
     * tagged requests.
     */
    protected static String REQUEST_TAG = "get";

    /**
     * Entries named KEY_ serve as parameter map keys, in the way KEY_IP_IDEN is used in the
     * initSDK request body.
     */
    protected static String KEY_MOBILE_NO = "mobileNo";
    protected static String KEY_CERT_NUM = "certNum";
    protected static String KEY_CUST_NAME = "custName";
    protected static String KEY_PHONE_TYPE = "phoneType";
    protected static String KEY_ACCESS_IDEN = "accessIden";
    protected static String KEY_PROJECT_IDEN = "projectIden";
    protected static String KEY_PHONE_MODEL = "phoneModel";
    protected static String KEY_SYS_VERSION = "sysVersion";
    protected static String KEY_CODE = "code";
    protected static String KEY_MSG = "msg";
    protected static String KEY_OBJECT = "object";
    protected static String KEY_OPEN_IDEN = "openIden";
    protected static String KEY_RANDOM_IDEN = "randomIden";

    protected static String AT_SIGN = "@";
    protected static String FLAG_TRUE = "1";
    /**
     * The standard algorithm name accepted by java.security.MessageDigest.getInstance.
     */
    protected static String HASH_ALGORITHM_MD5 = "MD5";

    // sdk名称
    protected static String SDK_NAME = "talreNia";

    /**
     * 获取服务ip的地址
     */
    protected static String PATH_GET_SERVICE_IP = "/YunDun/api/getServiceIp";
    protected static String ERR_SERVICE_IP_CODE = "20012";
    // 获取ip服务的地址时，入参中的常量
    protected static String IP_TYPE_XA = "XA_IP";
    protected static String KEY_XA_IP_ADDR = "xaIp";
    // ip地址类型标记
    protected static String KEY_IP_IDEN = "ipIden";

    protected static String MSG_INIT_SUCCESS = "初始化成功！";
    protected static String MSG_INIT_FAILED = "初始化失败!";

    /**
     * 证书下载
     */
    protected static String PATH_REQUEST_CERT_DOUBLE = "/YunDun/api/requestCertDouble";
    /**
     * Each path starts with a slash and is appended directly after the host with no separator.
     */
    protected static String PATH_SAVE_DOWN_INFO = "/YunDun/api/saveDownInfo";
    // 20008 证书下载失败
    protected static String ERR_CERT_DOWNLOAD_CODE = "20008";
    protected static String MSG_CERT_DOWNLOAD_FAILED = "证书下载失败！";
    protected static String MSG_CERT_DOWNLOAD_OK = "证书下载成功！";

    protected static String ERR_SDK_REFRESH_CODE = "61000005";
    protected static String PATH_REFRESH_SDK_BY_CERT = "/YunDun/server/refreshSDKByCertO";
    protected static String KEY_CERT_O = "certO";

    /**
     * 删除证书
     */
    protected static String PATH_DELETE_CERT = "/YunDun/api/deleteCert";
    // 20009 证书删除失败
    protected static String ERR_DELETE_CERT_CODE = "20009";
    protected static String MSG_DELETE_CERT_FAILED = "删除证书失败！";
    protected static String MSG_DELETE_CERT_OK = "删除证书成功！";

    /**
     * 修改证书pin
     */
    protected static String PATH_CHANGE_PIN = "/YunDun/api/changePin";
    // 20004 修改证书pin失败
    protected static String ERR_CHANGE_PIN_CODE = "20004";
    protected static String ERR_CHANGE_PIN_PLATFORM_CODE = "20017";
    protected static String MSG_CHANGE_PIN_FAILED = "修改证书PIN失败！";
    protected static String MSG_CHANGE_PIN_OK = "修改证书PIN成功！";

    protected static String ERR_PIN_WRONG_CODE = "20003";
    protected static String MSG_PIN_CORRECT = "PIN码正确！";
    protected static String MSG_PIN_WRONG = "PIN码错误！";
    /**
     * Ends in a full-width colon, so it reads as a prefix for a value placed after it.
     */
    protected static String MSG_PIN_RETRIES_LEFT = "剩余错误次数：";

    /**
     * 证书更新
     */
    protected static String PATH_UPDATE_CERT = "/YunDun/api/updateCert";
    // 20010 证书更新失败
    protected static String ERR_UPDATE_CERT_CODE = "20010";
    protected static String MSG_UPDATE_CERT_OK = "更新证书成功！";
    protected static String MSG_UPDATE_CERT_FAILED = "更新证书失败！";

    /**
     * 签名
     */
    protected static String MSG_SIGN_FAILED = "裸签失败！";
    /**
     * Used as the success message by both HunancaSign.rawSign and HunancaSign.verifyRawSign.
     */
    protected static String MSG_SIGN_OK = "裸签成功！";
    /**
     * On failure, rawSign appends the library's resultID and resultDesc to MSG_SIGN_FAILED with no
     * separator between them.
     */
    protected static String ERR_SIGN_CODE = "20002";
    protected static String MSG_ENCRYPT_FAILED = "加密失败！";
    protected static String ERR_ENCRYPT_CODE = "200015";
    protected static String MSG_DECRYPT_FAILED = "解密失败！";
    protected static String ERR_DECRYPT_CODE = "200016";

    protected static String MSG_NET_TIMEOUT = "网络请求超时，请重试！";
    protected static String MSG_SERVER_ERROR = "服务器异常";
    protected static String MSG_CHECK_NETWORK = "请检查网络";
    protected static String MSG_DATA_FORMAT_ERROR = "数据格式错误";

    /**
     * 验证裸签
     */
    protected static String MSG_RAW_VERIFY_FAILED = "raw签名验证失败！";
    /**
     * Reported together with MSG_RAW_VERIFY_FAILED when InfosecSign.verifyRawSign returns false.
     */
    protected static String ERR_VERIFY_CODE = "20005";
}
