/*
 * Holds the outcome of an operation as a result code, an optional description and an optional data
 * string, and maps known codes to fixed Chinese descriptions. A static table is filled once when
 * the class loads. It covers the client's own "IE" codes, which have named constants, and server
 * codes, which appear only as string literals. getResultDesc prefers a description set on the
 * instance and falls back to the table when that description is null or empty. Two nested callback
 * interfaces let callers receive a Result or build one from another type.
 */
package cn.com.brivotia.mobile.android.result;

import android.support.annotation.Keep;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

@Keep
public class Result {

    /**
     * Passes an empty description, so getResultDesc will fall back to the table entry for
     * resultID. For example, new Result("IE1007") yields the table text for SIGN_FAILED.
     * resultData stays null.
     */
    public Result(String resultID) {
        this(resultID, "");
    }

    /**
     * A non-empty resultDesc overrides the table. A null or empty one still falls back to it,
     * because the check uses TextUtils.isEmpty.
     */
    public Result(String resultID, String resultDesc) {
        super();
        this.resultID = resultID;
        this.resultDesc = resultDesc;
    }

    /**
     * Uses the exception's toString() as the description, so the table text for resultID is
     * shadowed whenever that string is non-empty. A null exception throws NullPointerException
     * here.
     */
    public Result(String resultID, Exception e) {
        super();
        this.resultID = resultID;
        this.resultDesc = e.toString();
    }

    /**
     * The only constructor that sets resultData. The other three leave it null until setResultData
     * is called.
     */
    public Result(String resultID, String resultDesc, String resultData) {
        super();
        this.resultID = resultID;
        this.resultDesc = resultDesc;
        this.resultData = resultData;
    }

    /**
     * The shared lookup table from result code to default description. In the code shown it is
     * written only by the static block below and read only by getResultDesc.
     */
    private static Map<String, String> descMap = new HashMap<String, String>();
    /**
     * Every code constant is a six-character string. The success code is all zeros, and the IE
     * codes run without gaps from IE1001 to IE1043.
     */
    public static final String OPERATION_SUCCEED = "000000";
    public static final String NOT_SIGNUP_YET = "IE1001";
    public static final String CREATE_P10_FAILED = "IE1002";
    public static final String IMPORT_CERT_FAILED = "IE1003";
    public static final String IMPORT_SEED_FAILED = "IE1004";
    public static final String NO_CERT_EXIST = "IE1005";
    public static final String BAD_QR_DATA = "IE1006";
    public static final String SIGN_FAILED = "IE1007";
    public static final String JSON_EXCAPTION = "IE1008";
    public static final String NETWORK_UNAVAILABLE = "IE1009";
    public static final String INCORRECT_CERTPIN = "IE1010";
    public static final String DELETE_CERT_FAILED = "IE1011";
    public static final String CHANGE_PIN_FAILED = "IE1012";
    public static final String INVALID_PARAMETERS = "IE1013";
    public static final String CONVERT_FAILED = "IE1014";
    public static final String IO_EXCEPTION = "IE1015";
    public static final String UPLOAD_DOWNLOAD_FILE_FAILED = "IE1016";
    public static final String NO_NEW_VERISON = "IE1017";
    public static final String INITIALIZATION_NATIVE_FAILED = "IE1018";
    public static final String INITIALIZATION_ONLINE_FAILED = "IE1019";
    public static final String PDF_FILE_NAME_NULL = "IE1020";
    public static final String PIC_FILE_NAME_NULL = "IE1021";
    public static final String DIGEST_ALG = "IE1022";
    public static final String SIGN_POS = "IE1023";
    public static final String SIGN_PAGE = "IE1024";
    public static final String SIGN_SRC_PDF_NAME = "IE1025";
    public static final String OPEN_ENVELOPE_DATA_FAILED = "IE1026";
    public static final String MAKE_ENVELOPE_DATA_FAILED = "IE1027";
    public static final String INVALID_ALGORITHM = "IE1028";
    public static final String DECODE_FAILED = "IE1029";
    public static final String ENCODE_FAILED = "IE1030";
    public static final String SIGN_DATA_EMPTY = "IE1031";
    public static final String POSITION_PARAMETERS_ERRO = "IE1032";
    public static final String GET_PIN_FAIL = "IE1033";//获取pin码失败时
    public static final String PIC_DATA_NULL = "IE1034";//印章图片数据为空
    public static final String PDF_DATA_NULL = "IE1035";
    public static final String GET_PARAMETERS_EXCEPTION = "IE1036";
    public static final String ALIAS_NULL = "IE1037";//证书别名为空
    public static final String PLAIN_NULL = "IE1038";//原文为空
    public static final String GET_KEY_FACTOR_FAILED = "IE1039";//获取KeyFactor失败
    public static final String PIN_NULL = "IE1040";//pin为空
    public static final String CIPHER_DATA = "IE1041";//密文格式不对
    public static final String CIPHER_NULL = "IE1042";//密文为空
    public static final String BAD_BASE64 = "IE1043";//非密文要求格式数据
    static {
        //--------------移动客户端返回错误码-------------//
        descMap.put(Result.OPERATION_SUCCEED, "操作成功");
        // Keys in this section use the constants rather than literals, so each IE constant
        // declared above has exactly one table entry. A new constant needs its own put line here,
        // or getResultDesc returns null for it.
        descMap.put(Result.NOT_SIGNUP_YET, "用户名为空");
        descMap.put(Result.CREATE_P10_FAILED, "P10创建失败");
        descMap.put(Result.IMPORT_CERT_FAILED, "证书导入失败");
        descMap.put(Result.IMPORT_SEED_FAILED, "种子导入失败");
        descMap.put(Result.NO_CERT_EXIST, "没有对应的证书");
        descMap.put(Result.BAD_QR_DATA, "二维码数据异常");
        descMap.put(Result.SIGN_FAILED, "签名失败");
        descMap.put(Result.JSON_EXCAPTION, "JSON解析异常");
        descMap.put(Result.NETWORK_UNAVAILABLE, "网络不可用");
        descMap.put(Result.INCORRECT_CERTPIN, "证书PIN码错误");
        descMap.put(Result.DELETE_CERT_FAILED, "证书删除失败");
        descMap.put(Result.CHANGE_PIN_FAILED, "PIN修改失败");
        descMap.put(Result.INVALID_PARAMETERS, "参数为空或者不合法");
        descMap.put(Result.CONVERT_FAILED, "数据转换时发生异常");
        descMap.put(Result.IO_EXCEPTION, "数据IO时发生异常");
        descMap.put(Result.UPLOAD_DOWNLOAD_FILE_FAILED, "文件上传或者下载失败");
        descMap.put(Result.NO_NEW_VERISON, "没有新版本");
        descMap.put(Result.INITIALIZATION_NATIVE_FAILED, "JNI库初始化失败");
        descMap.put(Result.INITIALIZATION_ONLINE_FAILED, "在线初始化失败");
        descMap.put(Result.PDF_FILE_NAME_NULL, "PDF文件名为空");
        descMap.put(Result.PIC_FILE_NAME_NULL, "PIC文件名为空");
        descMap.put(Result.DIGEST_ALG, "摘要算法为空");
        descMap.put(Result.SIGN_POS, "签章位置为空");
        descMap.put(Result.SIGN_PAGE, "签名页码为空");
        descMap.put(Result.SIGN_SRC_PDF_NAME, "用于重命名签名后的文件名为空");
        descMap.put(Result.OPEN_ENVELOPE_DATA_FAILED, "打开数字信封失败");
        descMap.put(Result.MAKE_ENVELOPE_DATA_FAILED, "制作数字信封失败");
        descMap.put(Result.INVALID_ALGORITHM, "无效算法");
        descMap.put(Result.DECODE_FAILED, "解密失败");
        descMap.put(Result.ENCODE_FAILED, "加密失败");
        descMap.put(Result.SIGN_DATA_EMPTY, "签名数据为空");
        descMap.put(Result.POSITION_PARAMETERS_ERRO, "位置参数不正确");
        descMap.put(Result.GET_PIN_FAIL, "获取pin码失败");
        descMap.put(Result.PIC_DATA_NULL, "印章图片为空");
        descMap.put(Result.PDF_DATA_NULL, "PDF数据为空");
        descMap.put(Result.GET_PARAMETERS_EXCEPTION, "获取参数异常");
        descMap.put(Result.ALIAS_NULL, "证书别名为空");
        descMap.put(Result.PLAIN_NULL, "加密原文为空");
        descMap.put(Result.GET_KEY_FACTOR_FAILED, "KeyFactor获取失败");
        descMap.put(Result.PIN_NULL, "pin码为空");
        descMap.put(Result.CIPHER_DATA, "密文格式不对");
        descMap.put(Result.CIPHER_NULL, "密文为空");
        descMap.put(Result.BAD_BASE64, "非密文要求格式数据");
        //--------------签章服务器返回错误码-------------//
        //------RS0001开头的账号相关错误码-------//
        descMap.put("RS0001", "用户名或者注册码为空");
        descMap.put("RS0002", "用户信息不存在");
        descMap.put("RS0003", "用户不存在");
        descMap.put("RS0004", "注册码已经失效");
        descMap.put("RS0005", "用户名或者手势口令为空");
        descMap.put("RS0006", "无此用户");
        descMap.put("RS0007", "用户名为空");
        descMap.put("RS0008", "解锁码为空");
        descMap.put("RS0009", "错误的解锁码");
        descMap.put("RS0010", "令牌处于冻结状态");
        descMap.put("RS0011", "令牌处于作废状态");
        descMap.put("RS0012", "没有令牌操作权限");
        descMap.put("RS0013", "获取种子失败");
        descMap.put("RS0014", "用户未审核");
        descMap.put("RS0015", "令牌口令为空");
        descMap.put("RS0016", "令牌口令验证失败");
        descMap.put("RS0017", "挑战令牌为空");
        descMap.put("RS0018", "种子值为空");
        descMap.put("RS0019", "挑战口令验证失败");
        descMap.put("RS0020", "dn值为空");
        descMap.put("RS0021", "P10值为空");
        //--------证书状态相关错误码---------//
        descMap.put("RS0022", "证书状态不正确");
        descMap.put("RS0023", "证书状态已作废");
        descMap.put("RS0024", "证书存在待审核记录");
        // Entries are not added in numeric order, and this does not matter: the HashMap lookup
        // depends only on the key.
        descMap.put("RS0041","证书已冻结");
        descMap.put("RS0042","证书未申请");
        //--------证书操作相关错误码---------//
        descMap.put("RS0025", "证书冻结失败");
        descMap.put("RS0026", "证书解冻失败");
        descMap.put("RS0027", "证书作废失败");

        //-----RS0028开头的令牌相关错误码-----//
        descMap.put("RS0028", "随机数值为空");
        descMap.put("RS0029", "业务标识为空");
        descMap.put("RS0030", "NetSign初始化失败");
        descMap.put("RS0031", "业务平台标识符为空");
        descMap.put("RS0032", "申请时间为空");
        descMap.put("RS0033", "签名信息为空");
        descMap.put("RS0034", "证书解析失败");
        descMap.put("RS0035", "申请时间超时");
        descMap.put("RS0036", "申请时间解析错误");
        descMap.put("RS0037", "P7B证书解析失败");
        descMap.put("RS0038", "二维码登陆失败");
        // RS0039 has the same text as RS0024, so a description alone does not identify a single
        // code. Compare resultID, not the description, when telling outcomes apart.
        descMap.put("RS0039", "证书存在待审核记录");
        descMap.put("RS0040", "令牌存在待审核记录");
        descMap.put("RS0043","IMEI获取失败");
        descMap.put("RS0044","证书申请回执为空");
        descMap.put("RS0045","空的公钥信息");
        descMap.put("RS0046", "操作失败");
        descMap.put("RS0047", "该注册码已经在本设备注册");
        descMap.put("RS0048", "解锁码无效");
        descMap.put("RS0049", "动态令牌状态信息不存在");
        descMap.put("RS0050", "用户类型不支持");
        descMap.put("RS0051", "Detach签名验证失败");
        descMap.put("RS0052", "签名原文为空");
        descMap.put("RS0053", "签名结果为空");
        descMap.put("RS0054", "时间戳为空");
        descMap.put("RS0055", "没有指定公钥返回类型");
        descMap.put("RS0056", "证书有效期指定错误");
        descMap.put("RS0057", "证书有效期格式错误");
        descMap.put("RS0058", "平台内部错误");
        descMap.put("RS0059", "参数无效");
        descMap.put("RS0060", "文件不存在");
        descMap.put("RS0061", "没有对应的APP信息");
        // RS0061 and RS0062 also share one text.
        descMap.put("RS0062", "没有对应的APP信息");

        //--------签章服务器返回错误码-------------//
        //------账号相关错误码-------//
        descMap.put("RS0063","用户名已存在");
        descMap.put("RS0064","手机号码格式错误");
        descMap.put("RS0065","用户名格式错误");
        descMap.put("RS0066","用户姓名格式错误");
        descMap.put("RS0067","用户类型无效");
        descMap.put("RS0068","设备类型无效");
        descMap.put("RS0069","联系方式为11位数字");
        descMap.put("RS0070","邮箱格式不正确（最长25位）");
        descMap.put("RS0071", "没有对应的用户信息");

        //------令牌和证书相关错误码-------//
        descMap.put("RS0072","证书状态不符合删除条件");
        descMap.put("RS0073","证书存在待审核记录,不符合删除条件");
        descMap.put("RS0074","令牌状态不符合删除条件");
        descMap.put("RS0075","令牌存在待审核记录,不符合删除条件");
        //--------动态令牌登录-------------//
        descMap.put("RS0076","包名输入有误");
        descMap.put("RS0077","客户端无效");
        descMap.put("RS0078","token为空");
        descMap.put("RS0079","服务代码无效");
        descMap.put("RS0080","token过期");
        descMap.put("RS0081","服务端无效或未启用");
        descMap.put("RS0082","无此用户配置信息");
        descMap.put("RS0083","无此用户信息");
        descMap.put("RS0084","此用户证书不是有效状态");
        descMap.put("RS0085","此用户证书不是冻结状态");
        descMap.put("RS0086","此用户证书是待审状态");
        descMap.put("RS0087","令牌不是有效状态");
        descMap.put("RS0088","令牌冻结失败");
        descMap.put("RS0089","令牌解冻失败");
        descMap.put("RS0090","用户为锁定状态");
        descMap.put("RS0091","令牌或证书不是有效状态");
        descMap.put("RS0092","otptype类型不对");
        descMap.put("RS0093","请检查设备当前系统时间或者联系管理员");
        descMap.put("RS0094","授权码长度不对");
        descMap.put("RS0095","授权码无效");
        descMap.put("RS0096","手机号格式不正确");
        descMap.put("RS0097","用户已存在");
        descMap.put("RS0098","username为空或长度大于30");
        descMap.put("RS0099","name为空或长度大于15");
        descMap.put("RS0100","month超过120");
        descMap.put("RS0101","请求参数有误");
        descMap.put("RS0102","pin码不对");
        descMap.put("RS0103","系统中无随机码");
        //------- 无口令签名 --------//
        descMap.put("RS0301", "签章使用人数已达上限");
        //--------pdf和签章的错误码---------//
        descMap.put("RS2001", "上传文件为空");
        descMap.put("RS2002", "待验签名文件为空");
        descMap.put("RS2003", "Pdf验签失败");
        descMap.put("RS2004", "Pdf验签失败-文件未找到");
        descMap.put("RS2005", "Pdf验签-文件长度传输错误或者与上传文件长度不匹配");
        descMap.put("RS2100", "Pdf名称为空或pdf文件不存在");
        descMap.put("RS2101", "图片文件不存在");
        descMap.put("RS2102", "签章位置为空或者格式错误");
        descMap.put("RS2103", "摘要算法为空");
        descMap.put("RS2105", "签名对象为空");
        descMap.put("RS2106", "签名失败");
        descMap.put("RS3100", "签名值为空");
        descMap.put("RS8888", "用户数量超过license限制");
        descMap.put("RS9001", "二维码生成失败");
        descMap.put("RS9003", "文件为空");
        descMap.put("RS9004", "文件非pdf");
        descMap.put("RS9005", "文件上传失败");
        descMap.put("RS9006", "请求参数不存在");
        descMap.put("RS9007", "pdf文件不存在");
        //--------机构相关错误码---------//
        descMap.put("RS9009","机构id为空");
        descMap.put("RS9010","机构id不匹配");
        descMap.put("RS9011","验证签名失败");
        descMap.put("RS9013","输入参数错误");
        descMap.put("RS9014","证书无效");
        descMap.put("RS9015","random参数为空");
        descMap.put("RS9016","random参数不存在");
        descMap.put("RS9018","签章服务器内部错误");
        descMap.put("RS9019","图片保存失败");
        descMap.put("RS9020","签名证书验证不通过");
        descMap.put("RS9021","签章申请失败");
        descMap.put("RS9022","签章图片签名验证失败");
        descMap.put("RS9023","签章不存在");
        descMap.put("RS9024","签章正在审核中");
        descMap.put("RS9025","已经申请过印章");
        descMap.put("RS9026","签章服务器配置错误");
        descMap.put("RS9027","根证书dn值 在签章服务器中未找到");
        descMap.put("RS9028","机构不存在");
        descMap.put("RS9029", "请求参数中有数据超过限制");
        //--------动态令牌登录-------------//
        descMap.put("RS4001", "时间为空");
        descMap.put("RS4002", "appId为空");
        descMap.put("RS4003", "hmac为空");
        descMap.put("RS4004", "secretKey为空");
        descMap.put("RS4005", "hmac校验失败");
        //--------多服务器相关错误码---------//
        descMap.put("61000005", "没有找到指定的证书信息");
        descMap.put("61380201", "有待下载的证书存在，请先下载证书");
        descMap.put("61380202", "申请的模板不允许同名证书");
        descMap.put("61380213", "证书主题已被其他用户使用");
        descMap.put("RS9999", "验证失败");
        // This generic server exception code differs from OPERATION_SUCCEED only in its digits, so
        // success must be checked by exact equality with OPERATION_SUCCEED.
        descMap.put("999999", "服务器发生异常");
    }

    /**
     * Used as the lookup key into descMap whenever resultDesc is empty. It can be null, in which
     * case the lookup finds no entry.
     */
    private String resultID;//结果码
    /**
     * An empty string here means "use the table text", which is how the single-argument
     * constructor defers to descMap.
     */
    private String resultDesc;//返回的描述
    /**
     * An optional payload string. It is null unless supplied through the three-argument
     * constructor or setResultData.
     */
    private String resultData;

    /**
     * 返回结果给指定的处理器
     *
     * @see ResultListener#handleResult(Result)
     */
    @Keep
    public interface ResultListener {
        /**
         * Called with a finished Result. Any thread or ordering guarantees depend on the code that
         * invokes it.
         */
        void handleResult(Result result);
    }

    /**
     * 分析操作结果
     *
     * @see ResultParser#parseResult(Object)
     */
    @Keep
    public interface ResultParser<T, E extends Exception> {
        /**
         * Turns a value of type T into a Result. E is declared as an Exception type parameter, but
         * parseResult itself declares no checked exception.
         */
        Result parseResult(T t);
    }

    /**
     * Returns the raw payload, which may be null.
     */
    public String getResultData() {
        return resultData;
    }

    public String getResultDesc() {
        // An instance description wins when it is non-empty. Otherwise the code looks up resultID
        // in descMap. For example, new Result("IE1040") returns the PIN_NULL text, new
        // Result("IE1040", "x") returns "x", and new Result("UNKNOWN") or a null resultID returns
        // null, so callers must handle a null description.
        return TextUtils.isEmpty(resultDesc) ? descMap.get(resultID) : resultDesc;
    }

    /**
     * Returns the stored code unchanged. It is the value to compare against the constants, for
     * example OPERATION_SUCCEED, to decide success.
     */
    public String getResultID() {
        return resultID;
    }

    /**
     * Replaces the payload without affecting the code or the description.
     */
    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    /**
     * Setting null or an empty string makes getResultDesc fall back to the table entry for the
     * current resultID again.
     */
    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    /**
     * Changing the code also changes which table text getResultDesc returns, but only while
     * resultDesc is empty.
     */
    public void setResultID(String resultID) {
        this.resultID = resultID;
    }

}
