package cn.com.talrenia;

/**
 * HunancaCert 同步接口的返回结果：结果码、说明及结果数据
 */
public class HResult {

    private String resultID;
    private String resultDesc;
    private Object resultData;

    public HResult(String resultID, String resultDesc) {
        this(resultID, resultDesc, null);
    }

    public HResult(String resultID, String resultDesc, Object resultData) {
        this.resultID = resultID;
        this.resultDesc = resultDesc;
        this.resultData = resultData;
    }

    public String getResultID() {
        return resultID;
    }

    public Object getResultData() {
        return resultData;
    }
}
