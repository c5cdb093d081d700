package com.meltano.c2.mobile.modules.fileManager.manager;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.base.util.C2FileUtils;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerUploadListener;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件管理者
 */

public class C2UploadManager {

    /**TAG*/
    public static String TAG = "C2UploadManager";
    /**请求编码*/
    public static int TAG_CODE = 10202;
    /**权限名称*/
    public static String[] FILE_PERMISSION_NAME = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**OkHttp客户端*/
    private static OkHttpClient okHttpClient;

    /**
     * @Description 获取OKHttp请求实例
     * @return OkHttpClient
     */
    private OkHttpClient getHttpClient(){
        // The first client is cached in a static field shared by every C2UploadManager.
        if(okHttpClient == null){
            okHttpClient = OkHttpClientProvider.getOkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * @Description 创建通过post请求
     * @param url 网络地址
     * @param headerMap 请求头
     * @param requestBody 请求体
     * @return Request
     */
    private Request requestWithPost(String url, HashMap headerMap,RequestBody requestBody) {
        /***** build request -- post******/
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(requestBody);
        //添加请求头
        if (headerMap != null) {
            // Each header key and value must be a String, or the casts throw ClassCastException.
            // addHeader keeps repeated names instead of replacing them.
            Iterator iter = headerMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                builder.addHeader((String)entry.getKey(), (String)entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * @Title uploadFile
     * @Description 上传文件
     * @param activity 当前Activity
     * @param object 上传文件对象
     * @param listener 回调
     * @return void
     */
    public void uploadFile(final Activity activity,final HashMap object,final C2FileManagerUploadListener listener){
        // object must hold a source map with a uri string; without one the next lines throw
        // NullPointerException.
        final HashMap source = (HashMap)object.get("source");      
        final String serverUrl = (String)object.get("url");
        final String uri = (String)source.get("uri");

        //非文件路径，先申请权限然后在处理
        if(uri.indexOf("/") != 0 && uri.indexOf("file://") == -1){
            C2PermissionManager.requestMultiPermission(activity, FILE_PERMISSION_NAME, TAG_CODE, new C2PermissionManager.C2PermissionCallback() {
                @Override
                public void requestSuccess() {
                    //解析绝对路径后上传
                    HashMap params = new HashMap(object);
                    // source is the caller's own map, so the resolved path is also written into
                    // the original object; params is only a shallow copy.
                    source.put("uri", C2FileUtils.getFilePathByUri(activity,Uri.parse(uri)));
                    params.put("source", source);
                    params.put("url", serverUrl);
                    // The call re-enters uploadFile with the path so that it takes the upload
                    // branch.
                    uploadFile(activity,params,listener);
                }

                @Override
                public void requestError(String[] deniedPermissions) {
                    // A denied permission ends the upload with onFailure.
                    listener.onFailure();
                }
            });


        }else {

            final File file = new File(uri.replace("file://", ""));
            final MediaType mediaType =MediaType.parse((String)source.get("type"));
            final String fileName = (String)source.get("fileName");
            // The form field name is object.name when set, otherwise the file name; fileName is
            // always used as the part's filename.
            MultipartBody.Builder multipartBodybuilder = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart((object.get("name")!=null? (String)object.get("name"):fileName), fileName, new RequestBody() {
                @Override
                public MediaType contentType() {
                    return mediaType;
                }

                @Override
                public long contentLength() throws IOException {
                    // Through getFileSize, a missing file is created empty and reported as 0
                    // bytes.
                    return C2DirectoryManager.getFileSize(file);
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // try-with-resources closes the file source after copying.
                    try (Source source = Okio.source(file)) {
                        Buffer buf = new Buffer();
                        long sumLength = 0;
                        // Copies the file in chunks of up to 2048 bytes. onProgress gets the running
                        // byte total first and the file length second; a 5000-byte file reports
                        // 2048, 4096, then 5000.
                        for (long readCount; (readCount = source.read(buf, 2048)) != -1;) {
                            sink.write(buf, readCount);
                            listener.onProgress(sumLength+=readCount,file.length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            /**处理formdata*/
            HashMap formData = (HashMap)object.get("formData");
            // Optional extra text fields, added after the file part; keys and values are cast to
            // String.
            if(formData!=null){
                Iterator iterator = formData.entrySet().iterator();
                while(iterator.hasNext()){
                    Map.Entry entry = (Map.Entry)iterator.next();
                    String key = (String)entry.getKey();
                    String value = (String)entry.getValue();
                    multipartBodybuilder.addFormDataPart(key, value);
                }
            }
            RequestBody requestBody = multipartBodybuilder.build();

            // A missing header entry passes null, so no headers are added.
            Request request = requestWithPost(serverUrl,object.get("header")!=null?(HashMap)object.get("header"):null,requestBody);
            OkHttpClient httpClient = getHttpClient();

            // enqueue returns at once, and the callbacks below run on an OkHttp worker thread, not
            // the UI thread.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onFailure();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx reply is closed here. A successful Response goes to onFinish
                    // unclosed, so the listener owns closing it.
                    if(!response.isSuccessful()){
                        response.close();
                        listener.onFailure();
                        C2Log.e(TAG,"上传文件失败,远程地址:"+serverUrl+"；文件地址:"+file.getAbsolutePath());
                        C2Log.e(TAG,"上传文件失败返回结果:"+response.toString());

                    }else {
                        listener.onFinish(response);
                    }
                }

            });

        }

    }

}
