/*
 * Validates PDF-signing inputs, turns PDF files and signature bitmaps into Base64 text, and either
 * posts them to server actions or returns them as JSON for the caller to send. Every server URL is
 * built from IMSSdk.PROTOCOL, HOST and APP_NAME, and RequestSender delivers the parsed reply.
 * getPDFDigest names an uploaded PDF and picture. getSignedPDF signs caller-supplied Base64 data
 * with InfosecSign.rawHashSign and posts the signature. The methods ending in Param build the same
 * payloads without sending anything. Results reach the caller through a Result.ResultListener,
 * where "000000" means success and an IE code names the first check that failed.
 */
package cn.com.brivotia.mobile.android.sign;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.cert.InfosecCert;
import cn.com.brivotia.mobile.android.net.RequestSender;
import cn.com.brivotia.mobile.android.result.Result;
import cn.com.brivotia.mobile.android.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 制作电子签批PDF文件
 */

@Keep
public class InfosecPDFSign {
    /**
     * Each object gets one RequestSender from getInstance and uses it for every request below.
     * Each call passes its own ResultParser, so requests share no parsing state.
     */
    private RequestSender mRequestSender = RequestSender.getInstance();
    /**
     * This is built when the object is constructed, so IMSSdk.mContext must already be set by
     * then. getPDFDigest, getSignedPDF, uploadPDF and uploadSignaturePictures read the logged-in
     * name from its "userName" key. checkPDFSign reads the same default preferences directly.
     */
    private SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext);

    /**
     * 查询PDF签批功能是否可用
     */
    public void checkPDFSign(@NonNull final Result.ResultListener resultListener) {

        // Only the user name and the device identifier are sent, and the reply is reduced to its
        // result code with no description or payload.
        Map<String, String> params = new HashMap<>();
        params.put("username",
                PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext).getString("userName", null));
        params.put("imei", Util.getIdentifier(IMSSdk.mContext));

        mRequestSender.send(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/sign/usePdfSign.action",
                params, resultListener, new Result.ResultParser() {
            @Override
            public Result parseResult(Object jsonRespData) {
                // The reply is cast to JSONObject, so a reply of any other type throws
                // ClassCastException here.
                return parseJson((JSONObject) jsonRespData);
            }

            // @SneakyThrows lets the JSONException from getString escape undeclared, so a reply
            // without "resultcode" throws instead of producing a Result.
            @SneakyThrows
            public Result parseJson(JSONObject jsonObject) {
                // 返回码
                String resultID = jsonObject.getString("resultcode");

                return new Result(resultID);
            }
        });
    }

    /**
     * 获取PDF电子签批摘要
     * @param pdfname   待签章PDF文件名称
     * @param picname   手签签名图片名称
     * @param digestalg 摘要算法
     * @param cert      签名证书，请使用InfosecCert获取的证书
     * @param reason    签批理由
     * @param pos       签批位置（和page一起，pos=签章区域的左下角x坐标@签章区域的左下角y坐标@签章区域的右上角x坐标@签章区域的右上角y坐标)
     * @param page      签批页码
     * @param srcpdfname    原PDF文件名称
     * @param resultListener
     */
    public void getPDFDigest( @NonNull final String pdfname,
                              @NonNull final String picname,
                              @NonNull final String digestalg,
                              @NonNull final String cert,
                              @NonNull final String reason,
                              @NonNull final String pos,
                              @NonNull final String page,
                              @NonNull final String srcpdfname,
                              @NonNull final Result.ResultListener resultListener){
        // 用户userName
        String username = mSharedPreferences.getString("userName", null);
        // Checks run in a fixed order and stop at the first failure, so the caller sees only one
        // code, and an empty user name (IE1001) wins over any parameter problem. These failures
        // are reported on the calling thread before any request is made.
        if (TextUtils.isEmpty(username)) {
            resultListener.handleResult(new Result("IE1001"));
            return;
        }
        // 待签章PDF文件名称
        if (TextUtils.isEmpty(pdfname)) {
            resultListener.handleResult(new Result("IE1020"));
            return;
        }
        // 手签签名图片名称
        if (TextUtils.isEmpty(picname)) {
            resultListener.handleResult(new Result("IE1021"));
            return;
        }
        // 摘要算法
        if (TextUtils.isEmpty(digestalg)) {
            resultListener.handleResult(new Result("IE1022"));
            return;
        }

        // 签批位置
        if (TextUtils.isEmpty(pos)) {
            resultListener.handleResult(new Result("IE1023"));
            return;
        } else {
            // split("@") drops trailing empty parts, so "1@2@3@" yields three parts and is
            // rejected as IE1032, like any count other than four.
            String[] position = pos.split("@");
            if (position.length != 4) {
                resultListener.handleResult(new Result("IE1032"));
                return;
            } else {
                // The position must describe a box with positive width and height, lower-left
                // corner first. For example, "100@200@300@400" gives a width of 200 and a height
                // of 200. "300@200@100@400" is rejected with IE1032, and so is a part that is not an
                // integer.
                try {
                    if (Integer.parseInt(position[2]) - Integer.parseInt(position[0]) <= 0
                            || Integer.parseInt(position[3]) - Integer.parseInt(position[1]) <= 0) {
                        resultListener.handleResult(new Result("IE1032"));
                        return;
                    }
                } catch (NumberFormatException e) {
                    resultListener.handleResult(new Result("IE1032"));
                    return;
                }
            }
        }

        // 签批页码
        if (TextUtils.isEmpty(page)) {
            resultListener.handleResult(new Result("IE1024"));
            return;
        }

        // 原PDF文件名称
        if (TextUtils.isEmpty(srcpdfname)) {
            resultListener.handleResult(new Result("IE1025"));
            return;
        }
        // 导出签名证书
        String certP7bBase64 = new InfosecCert().getP7bCert(cert);

        if (certP7bBase64 == null || TextUtils.isEmpty(certP7bBase64)) {
            resultListener.handleResult(new Result("IE1005"));
            return;
        }

        // Only the exact strings "SHA1" and "SHA256" pass, so "sha256" or "SHA-256" give IE1028.
        // This check comes after the certificate export, so a bad algorithm together with a bad
        // certificate reports IE1005.
        if (!digestalg.equals("SHA1") && !digestalg.equals("SHA256")) {
            resultListener.handleResult(new Result("IE1028"));
            return;
        }

        // reason is not checked above, so it is sent as given, even when empty.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("imei", Util.getIdentifier(IMSSdk.mContext));

        params.put("pdfname", pdfname);
        params.put("picname", picname);
        params.put("digestalg", digestalg);
        params.put("cert", certP7bBase64);
        params.put("reason", reason);
        params.put("pos", pos);
        params.put("page", page);
        params.put("srcpdfname", srcpdfname);

        mRequestSender.send(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/sign/getPdfData.action",
                params, resultListener, new Result.ResultParser() {
            @Override public Result parseResult(Object jsonRespData) {
                return parseJson((JSONObject)jsonRespData);
            }

            @SneakyThrows
            public Result parseJson(JSONObject jsonObject) {
                // 返回码
                String resultID = jsonObject.getString("resultcode");

                // The whole reply JSON is kept as the third argument, with an empty description,
                // so the caller can read fields beyond resultcode.
                return new Result(resultID, "", jsonObject.toString());
            }
        });
    }

    /**
     * Checks the same inputs as getPDFDigest but takes the user name, bitmap and PDF file
     * directly, and returns the request body as JSON instead of sending it. The picture and file
     * are encoded before the name, algorithm and position checks. So a missing file is reported as
     * IE1013 even when pdfname is also empty.
     */
    public void getPDFDigestParam( @NonNull final String username,
                                   @NonNull final Bitmap pic,
                                   @NonNull final File pdf,
                                   @NonNull final String pdfname,
                                   @NonNull final String digestalg,
                                   @NonNull final String cert,
                                   @NonNull final String reason,
                                   @NonNull final String pos,
                                   @NonNull final String page,
                                   @NonNull final Result.ResultListener resultListener) {
        // 用户userName
        if (TextUtils.isEmpty(username)) {
            resultListener.handleResult(new Result("IE1001"));
            return;
        }

        // 手签图片
        if(pic == null){
            resultListener.handleResult(new Result("IE1034"));
            return;
        }
        // The bitmap is compressed to PNG, which is lossless, so the quality value 100 has no
        // effect. The bytes are then Base64-encoded with no line breaks.
        ByteArrayOutputStream picBaos = new ByteArrayOutputStream();
        pic.compress(Bitmap.CompressFormat.PNG, 100, picBaos);
        String picData = Base64.encodeToString(picBaos.toByteArray(), Base64.NO_WRAP);
        if (TextUtils.isEmpty(picData)) {
            resultListener.handleResult(new Result("IE1014", "转换签章图片失败"));
            return;
        }
        // The limit counts Base64 characters, not image bytes, with mSealerSize in units of 1024.
        // For example, mSealerSize 30 allows 30720 characters, about 23040 bytes of PNG, since
        // Base64 uses 4 characters for every 3 bytes.
        if((IMSSdk.mSealerSize*1024) < picData.length()){
            resultListener.handleResult(new Result("IE1013", "签章图片过大"));
            return;
        }

        // 待签章PDF文件
        if (pdf == null || !pdf.exists()) {
            resultListener.handleResult(new Result("IE1013", "待签章PDF不可为空"));
            return;
        }
        // The last dot-separated part of the name must be exactly "pdf", and the test is
        // case-sensitive. "a.pdf" passes, while "a.PDF" and "a.pdf.bak" fail. A name with no dot
        // such as "pdf" passes, because its only part is the whole name. The length guard skips
        // the test when split returns no parts, as for a name made only of dots.
        String checkPath = pdf.getName();
        if (!TextUtils.isEmpty(checkPath)) {
            String[] strings=  checkPath.split("\\.");
            if (strings.length >= 1 && !strings[strings.length-1].equals("pdf")) {// 签名文件不是PDF文件
                resultListener.handleResult(new Result("IE1013", "待签章文件不是PDF格式"));
                return;
            }
            // This limit is on raw file bytes. With mPDFSize 2048 the limit is 2097152 bytes, so a
            // 2097153-byte file is rejected.
            if((IMSSdk.mPDFSize*1024) < pdf.length()){
                resultListener.handleResult(new Result("IE1013", "待签章PDF文件过大"));
                return;
            }
        }else{
            resultListener.handleResult(new Result("IE1013", "待签章文件不是PDF格式"));
            return;
        }
        String pdfData = "";
        // The whole file is buffered in memory and then Base64-encoded, so the text is about 4/3
        // the file size. try-with-resources closes the stream on every path, including the
        // IOException path that reports IE1015.
        try (FileInputStream in = new FileInputStream(pdf)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len = 0;
            // read returns -1 at the end of the stream, which ends the loop. An empty file leaves
            // the buffer empty, which leads to IE1014 below.
            while ((len = in.read(b)) > 0) {
                baos.write(b, 0, len);
            }
            pdfData = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            resultListener.handleResult(new Result("IE1015", "读取待签章PDF失败"));
            return;
        }
        if (TextUtils.isEmpty(pdfData)) {
            resultListener.handleResult(new Result("IE1014", "转换待签章PDF失败"));
            return;
        }

        // 待签章PDF文件名称
        if (TextUtils.isEmpty(pdfname)) {
            resultListener.handleResult(new Result("IE1020"));
            return;
        }
        // 摘要算法
        if (TextUtils.isEmpty(digestalg)) {
            resultListener.handleResult(new Result("IE1022"));
            return;
        }

        // 导出签名证书
        String certP7bBase64 = new InfosecCert().getP7bCert(cert);

        if (certP7bBase64 == null || TextUtils.isEmpty(certP7bBase64)) {
            resultListener.handleResult(new Result("IE1005"));
            return;
        }

        // 签批位置
        if (TextUtils.isEmpty(pos)) {
            resultListener.handleResult(new Result("IE1023"));
            return;
        } else {
            String[] position = pos.split("@");
            if (position.length != 4) {
                resultListener.handleResult(new Result("IE1032"));
                return;
            } else {
                // Same box rule as in getPDFDigest: four integers, with the right edge above the
                // left and the top above the bottom.
                try {
                    if (Integer.parseInt(position[2]) - Integer.parseInt(position[0]) <= 0
                            || Integer.parseInt(position[3]) - Integer.parseInt(position[1]) <= 0) {
                        resultListener.handleResult(new Result("IE1032"));
                        return;
                    }
                } catch (NumberFormatException e) {
                    resultListener.handleResult(new Result("IE1032"));
                    return;
                }
            }
        }

        // 签批页码
        if (TextUtils.isEmpty(page)) {
            resultListener.handleResult(new Result("IE1024"));
            return;
        }

        // 摘要算法
        if (!digestalg.equals("SHA1") && !digestalg.equals("SHA256")) {
            resultListener.handleResult(new Result("IE1028"));
            return;
        }

        // These JSON keys differ from getPDFDigest's form fields. picData and pdfData carry the
        // Base64 contents, pdfName carries the name, and the position goes under "posintion" as
        // spelled here, so any reader of this JSON must use these keys. On success the JSON text
        // is the Result's third argument.
        JSONObject object = new JSONObject();
        try {
            object.put("username",username);
            object.put("imei",Util.getIdentifier(IMSSdk.mContext));
            object.put("picData",picData);
            object.put("pdfData",pdfData);
            object.put("pdfName",pdfname);
            object.put("digestalg",digestalg);
            object.put("cert",certP7bBase64);
            object.put("reason",reason);
            object.put("posintion",pos);
            object.put("page",page);

            resultListener.handleResult(new Result("000000","操作成功",object.toString()));
        } catch (JSONException e) {
            // Any JSONException while building the object becomes IE1036 instead of propagating.
            resultListener.handleResult(new Result("IE1036"));
        }

    }

    /**
     * 获取已签批PDF文件
     * @param signdata
     * @param signalg
     * @param keyId
     * @param keyPassword
     * @param resultListener
     */
    public void getSignedPDF(@NonNull final String signdata,
                             @NonNull final String signalg,
                             @NonNull final String keyId,
                             @NonNull final String keyPassword,
                             @NonNull final Result.ResultListener resultListener) {
        // 用户userName
        final String username = mSharedPreferences.getString("userName", null);

        // Only the user name, a non-empty signdata and a signalg of exactly "SM2" are checked
        // here. keyId and keyPassword go to the signer unchecked.
        if(TextUtils.isEmpty(username)){
            resultListener.handleResult(new Result("IE1001"));
            return;
        }
        if(TextUtils.isEmpty(signdata)){
            resultListener.handleResult(new Result("IE1031"));
            return;
        }
        // Any signalg other than "SM2" gets IE1028, the same code used for a bad digest algorithm.
        if(!signalg.equals("SM2")){
            resultListener.handleResult(new Result("IE1028"));
            return;
        }
        InfosecSign infosecSign = new InfosecSign();
        // Base64.decode throws IllegalArgumentException on malformed input, and this method does
        // not catch it, so it reaches the caller. The decoded bytes are signed by
        // InfosecSign.rawHashSign with the given key. The request is sent only from inside its
        // callback, after signing succeeds.
        infosecSign.rawHashSign(Base64.decode(signdata,Base64.NO_WRAP), keyId, keyPassword, new Result.ResultListener() {
            @Override
            public void handleResult(Result result) {
                if(result.getResultID().equals("000000")){
                    Map<String, String> params = new HashMap<>(5);
                    params.put("username",username);
                    params.put("imei", Util.getIdentifier(IMSSdk.mContext));
                    // The signature is read from the signing Result's description and posted as
                    // "data", together with signalg.
                    params.put("data",result.getResultDesc());
                    params.put("signalg",signalg);

                    mRequestSender.send(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME
                            + "/sign/getPdfUrl.action", params, resultListener, new Result.ResultParser() {
                        @Override public Result parseResult(Object jsonRespData) {
                            return parseJson((JSONObject)jsonRespData);
                        }

                        @SneakyThrows
                        public Result parseJson(JSONObject jsonObject) {
                            // 返回码
                            String resultID = jsonObject.getString("resultcode");

                            return new Result(resultID, "", jsonObject.toString());
                        }
                    });
                }else{
                    // Any signing failure becomes IE1007, and the signer's own code is not passed
                    // on.
                    resultListener.handleResult(new Result("IE1007"));
                }
            }
        });
    }

    /**
     * 对PDF签批摘要签名
     * @param pdfInhex
     * @param signdata  签批摘要
     * @param resultListener
     */
    public void getSignedPDFDigest(@NonNull final String pdfInhex,
                                   @NonNull final String signdata,
                                   @NonNull final String keyId,
                                   @NonNull final String keyPassword,
                                   @NonNull final Result.ResultListener resultListener){

        // Signs the Base64 data locally and returns only the signature, with no server request.
        // Inputs are checked in this order: keyPassword (IE1040), pdfInhex (IE1001), signdata
        // (IE1031), then keyId (IE1037).
        if(TextUtils.isEmpty(keyPassword)){
            resultListener.handleResult(new Result("IE1040"));
            return;
        }
        if(TextUtils.isEmpty(pdfInhex)){
            resultListener.handleResult(new Result("IE1001"));
            return;
        }
        if(TextUtils.isEmpty(signdata)){
            resultListener.handleResult(new Result("IE1031"));
            return;
        }
        if(TextUtils.isEmpty(keyId)){
            resultListener.handleResult(new Result("IE1037"));
            return;
        }

        // The catch covers both the Base64 decode and the rawHashSign call, so malformed signdata
        // gives IE1043 instead of an exception.
        try{
            byte[] data = Base64.decode(signdata,Base64.NO_WRAP);

            InfosecSign infosecSign = new InfosecSign();
            infosecSign.rawHashSign(data, keyId, keyPassword, new Result.ResultListener() {
                @Override
                public void handleResult(Result result) {
                    if(result.getResultID().equals("000000")){
                        // On success, the signature from the signer's description becomes the
                        // description of the returned Result.
                        resultListener.handleResult(new Result("000000", result.getResultDesc()));
                    }else{
                        resultListener.handleResult(new Result("IE1007"));
                    }
                }
            });
        }catch (java.lang.IllegalArgumentException e){
            resultListener.handleResult(new Result("IE1043"));
            return;
        }

    }

    /**
     * Signs like getSignedPDF, but instead of posting it returns a JSON body with username, imei
     * and signature for the caller to send. Only the user name and signdata are checked. Malformed
     * signdata makes Base64.decode throw IllegalArgumentException to the caller.
     */
    public void getSignedPDFParam(@NonNull final String username,
                                  @NonNull final String signdata,
                                  @NonNull final String keyId,
                                  @NonNull final String keyPassword,
                                  @NonNull final Result.ResultListener resultListener){

        if(TextUtils.isEmpty(username)){
            resultListener.handleResult(new Result("IE1001"));
            return;
        }
        if(TextUtils.isEmpty(signdata)){
            resultListener.handleResult(new Result("IE1031"));
            return;
        }

        InfosecSign infosecSign = new InfosecSign();
        infosecSign.rawHashSign(Base64.decode(signdata,Base64.NO_WRAP), keyId, keyPassword, new Result.ResultListener() {
            @Override
            public void handleResult(Result result) {
                if(result.getResultID().equals("000000")){
                    JSONObject object = new JSONObject();
                    try {
                        object.put("username",username);
                        object.put("imei",Util.getIdentifier(IMSSdk.mContext));
                        object.put("signature",result.getResultDesc());

                        resultListener.handleResult(new Result("000000", "操作成功", object.toString()));
                    } catch (JSONException e) {
                        resultListener.handleResult(new Result("IE1036"));
                    }
                }else{
                    resultListener.handleResult(new Result("IE1007"));
                }
            }
        });
    }


    /**
     * 上传原PDF文件
     * @param pdf 待签章文件
     * @param resultListener
     */
    public void uploadPDF (@NonNull final File pdf,  @NonNull final Result.ResultListener resultListener) {
        // 用户userName
        String username = mSharedPreferences.getString("userName", null);
        // The PDF is checked and encoded exactly as in getPDFDigestParam, with the same IE1013,
        // IE1015 and IE1014 codes, and is then posted.
        if (TextUtils.isEmpty(username)) {
            resultListener.handleResult(new Result("IE1001"));
            return;
        }

        if (pdf == null || !pdf.exists()) {
            resultListener.handleResult(new Result("IE1013", "待签章PDF不可为空"));
            return;
        }
        String checkPath = pdf.getName();
        if (!TextUtils.isEmpty(checkPath)) {
            String[] strings=  checkPath.split("\\.");
            if (strings.length >= 1 && !strings[strings.length-1].equals("pdf")) {// 签名文件不是PDF文件
                resultListener.handleResult(new Result("IE1013", "待签章文件不是PDF格式"));
                return;
            }
            if((IMSSdk.mPDFSize*1024) < pdf.length()){
                resultListener.handleResult(new Result("IE1013", "待签章PDF文件过大"));
                return;
            }
        }else{
            resultListener.handleResult(new Result("IE1013", "待签章文件不是PDF格式"));
            return;
        }
        String pdfData = "";
        try (FileInputStream in = new FileInputStream(pdf)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = in.read(b)) > 0) {
                baos.write(b, 0, len);
            }
            pdfData = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            resultListener.handleResult(new Result("IE1015", "读取待签章PDF失败"));
            return;
        }
        if (TextUtils.isEmpty(pdfData)) {
            resultListener.handleResult(new Result("IE1014", "转换待签章PDF失败"));
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("imei", Util.getIdentifier(IMSSdk.mContext));

        // length counts the Base64 text, not the file, so a 3000-byte PDF is sent as 4000
        // characters with length "4000". type "1" marks a PDF, and uploadSignaturePictures posts
        // to the same action with type "2".
        params.put("pdfdata", pdfData);
        params.put("length", "" + pdfData.length());
        params.put("type", "1");

        mRequestSender.send(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/sign/uploadPdf.action",
                params, resultListener, new Result.ResultParser() {
            @Override public Result parseResult(Object jsonRespData) {
                return parseJson((JSONObject)jsonRespData);
            }

            @SneakyThrows
            public Result parseJson(JSONObject jsonObject) {
                // 返回码
                String resultID = jsonObject.getString("resultcode");

                return new Result(resultID, "", jsonObject.toString());
            }
        });
    }

    /**
     * 上传手签签名图片
     * @param pic
     * @param resultListener
     */
    public void uploadSignaturePictures ( Bitmap pic, @NonNull final Result.ResultListener resultListener) {
        // 用户userName
        String username = mSharedPreferences.getString("userName", null);
        // pic has no @NonNull here. A null picture is reported as IE1013 with a message, whereas
        // getPDFDigestParam uses IE1034 for the same case.
        if (TextUtils.isEmpty(username)) {
            resultListener.handleResult(new Result("IE1001"));
            return;
        }

        if(pic == null){
            resultListener.handleResult(new Result("IE1013", "签章图片不可为空"));
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        pic.compress(Bitmap.CompressFormat.PNG, 100, baos);
        String picData = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        if (TextUtils.isEmpty(picData)) {
            resultListener.handleResult(new Result("IE1014", "转换签章图片失败"));
            return;
        }
        if((IMSSdk.mSealerSize*1024) < picData.length()){
            resultListener.handleResult(new Result("IE1013", "签章图片过大"));
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("imei", Util.getIdentifier(IMSSdk.mContext));

        // The picture also travels under the "pdfdata" key, so only type "2" marks it as an image.
        // length again counts Base64 characters.
        params.put("pdfdata", picData);
        params.put("length", "" + picData.length());
        params.put("type", "2");

        mRequestSender.send(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/sign/uploadPdf.action",
                params, resultListener, new Result.ResultParser() {
            @Override public Result parseResult(Object jsonRespData) {
                return parseJson((JSONObject)jsonRespData);
            }

            @SneakyThrows
            public Result parseJson(JSONObject jsonObject) {
                // 返回码
                String resultID = jsonObject.getString("resultcode");

                return new Result(resultID, "", jsonObject.toString());
            }
        });
    }

    /**
     * 验证PDF文件签名
     * @param file  已签批PDF文件
     */
    public void verificationPDFSignValue(@NonNull final File file, @NonNull final Result.ResultListener resultListener){

        // Applies the same name, extension and mPDFSize checks as uploadPDF, with slightly
        // different message wording, then sends the file to be verified.
        if (file == null || !file.exists()) {
            resultListener.handleResult(new Result("IE1013", "待签章PDF不可为空"));
            return;
        }
        String checkPath = file.getName();
        if (!TextUtils.isEmpty(checkPath)) {
            String[] strings=  checkPath.split("\\.");
            if (strings.length >= 1 && !strings[strings.length-1].equals("pdf")) {// 签名文件不是PDF文件
                resultListener.handleResult(new Result("IE1013", "待签章文件不是PDF格式"));
                return;
            }
            if((IMSSdk.mPDFSize*1024) < file.length()){
                resultListener.handleResult(new Result("IE1013", "签章PDF文件过大"));
                return;
            }
        }else{
            resultListener.handleResult(new Result("IE1013", "待签章文件不是PDF格式"));
            return;
        }
        String pdfData = "";
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = in.read(b)) > 0) {
                baos.write(b, 0, len);
            }
            pdfData = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            resultListener.handleResult(new Result("IE1015", "读取签章PDF失败"));
            return;
        }
        if (TextUtils.isEmpty(pdfData)) {
            resultListener.handleResult(new Result("IE1014", "转换签章PDF失败"));
            return;
        }

        // Only the Base64 text and its character count are sent, under pdfinhex and filelength. No
        // user name or device identifier is included, so this call does not depend on a stored
        // userName.
        Map<String, String> params = new HashMap<>();
        params.put("pdfinhex", pdfData);
        params.put("filelength", "" + pdfData.length());

        mRequestSender.send(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/sign/pdfSignVerify.action",
                params, resultListener, new Result.ResultParser() {
            @Override public Result parseResult(Object jsonRespData) {
                return parseJson((JSONObject)jsonRespData);
            }

            @SneakyThrows
            public Result parseJson(JSONObject jsonObject) {
                // 返回码
                String resultID = jsonObject.getString("resultcode");

                // The verification outcome is not interpreted here; the result code and the full
                // reply JSON go to the caller.
                return new Result(resultID, "", jsonObject.toString());
            }
        });
    }

    /**
     * Runs the same file checks and encoding as verificationPDFSignValue, but returns a JSON body
     * with the single key pdfdata instead of sending it.
     */
    public void getPdfCheckSignParam(@NonNull final File pdf,
                                   @NonNull final Result.ResultListener resultListener){
        if (pdf == null || !pdf.exists()) {
            resultListener.handleResult(new Result("IE1013", "待签章PDF不可为空"));
            return;
        }
        String checkPath = pdf.getName();
        if (!TextUtils.isEmpty(checkPath)) {
            String[] strings=  checkPath.split("\\.");
            if (strings.length >= 1 && !strings[strings.length-1].equals("pdf")) {// 签名文件不是PDF文件
                resultListener.handleResult(new Result("IE1013", "待签章文件不是PDF格式"));
                return;
            }
            if((IMSSdk.mPDFSize*1024) < pdf.length()){
                resultListener.handleResult(new Result("IE1013", "签章PDF文件过大"));
                return;
            }
        }else{
            resultListener.handleResult(new Result("IE1013", "待签章文件不是PDF格式"));
            return;
        }
        String pdfData = "";
        try (FileInputStream in = new FileInputStream(pdf)) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = in.read(b)) > 0) {
                baos.write(b, 0, len);
            }
            pdfData = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            resultListener.handleResult(new Result("IE1015", "读取签章PDF失败"));
            return;
        }
        if (TextUtils.isEmpty(pdfData)) {
            resultListener.handleResult(new Result("IE1014", "转换签章PDF失败"));
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("pdfdata",pdfData);
            // This success Result uses the two-argument constructor with the JSON text second. The
            // other Param methods pass "操作成功" second and the JSON third, so the JSON sits in a
            // different position here.
            resultListener.handleResult(new Result("000000",object.toString()));
        } catch (JSONException e) {
            resultListener.handleResult(new Result("IE1036"));
        }
    }
}
