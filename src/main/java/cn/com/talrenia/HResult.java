/*
 * Pairs a result code with optional result data; both constructors accept a description but do not
 * store it, and the two-argument form leaves the data null.
 */
package cn.com.talrenia;

/**
 * HunancaCert 同步接口的返回结果：结果码及结果数据（说明无人读取，不保留）
 */
public class HResult {

    private String resultID;
    private Object resultData;

    public HResult(String resultID, String resultDesc) {
        this(resultID, resultDesc, null);
    }

    public HResult(String resultID, String resultDesc, Object resultData) {
        this.resultID = resultID;
        this.resultData = resultData;
    }

    public String getResultID() {
        return resultID;
    }

    public Object getResultData() {
        return resultData;
    }
}
