/*
 * Downloads a remote file described by a React Native map, either by handing it to Android's
 * system DownloadManager or by fetching it with OkHttp and streaming the body into a local file.
 * downloadFile chooses the path from dirMode. Both paths read source.uri and source.fileName, and
 * both reject a name with a '..' segment before any request is made. The OkHttp path reports
 * progress and the final result map through the listener; the system path enqueues the request and
 * returns. The HTTP client is fetched once and reused, and the service connection unbinds itself
 * when its progress callback reports 2.
 */
package com.meltano.c2.mobile.modules.fileManager.manager.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.modules.fileManager.callback.C2BindServiceCallback;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerDownloadListener;
import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;
import com.meltano.c2.mobile.modules.fileManager.manager.C2FileManager;
import com.meltano.c2.mobile.modules.fileManager.service.DownloadService;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 文件下载管理类
 */
public class C2DownloadManager implements C2BindServiceCallback {

    private String TAG = "C2DownloadManager";

    /**
     * Null until the first getHttpClient call, which fills it; later calls reuse the same
     * instance.
     */
    private OkHttpClient okHttpClient;

    private BroadcastReceiver broadcastReceiver;

    /**
     * Guards the unbind in the progress callback: unbindService runs only while this is true, and
     * the callback clears it right after.
     */
    private boolean isBindService;//是否需要解除绑定下载服务

    /**
     * 文件名中是否含有上级目录（..）片段
     *
     * @param fileName
     * @return
     */
    private static boolean hasParentSegment(String fileName) {
        // A null name has no segments, so it counts as having no '..' part.
        if (fileName == null) {
            return false;
        }
        // Splits on both '/' and '\', so 'a/../b' and 'a\..\b' both yield a '..' part; names such
        // as '..a' or 'a..b' pass because only whole segments are compared.
        for (String part : fileName.split("[/\\\\]")) {
            if (part.equals("..")) {
                return true;
            }
        }
        return false;
    }

    private OkHttpClient getHttpClient() {
        // The client comes from React Native's OkHttpClientProvider on the first call and is
        // cached in the field for every later call.
        if (okHttpClient == null) {
            okHttpClient = OkHttpClientProvider.getOkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * 包装Request
     *
     * @param url
     * @param header
     * @return
     */
    private Request requestWithGet(String url, ReadableMap header) {
        Request.Builder builder = new Request.Builder()
                .url(url);
        // With a null header map the request carries only the URL; otherwise every entry becomes a
        // header.
        if (header != null) { //附加请求头
            HashMap<String, Object> headerMap = header.toHashMap();
            Iterator<Map.Entry<String, Object>> iter = headerMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = iter.next();
                // Each value is cast to String, so a number, boolean or nested map in the JS
                // header object throws ClassCastException here.
                builder.addHeader((String)entry.getKey(),(String)entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * 创建携带下载地址的下载服务Intent（不会绑定服务）
     * @param url
     */
    @Override
    public void bindService(String url) {
        Intent service = new Intent(C2FileManager.shareManager().context, DownloadService.class);
        service.putExtra("download_url", url);
    }

    /**
     * The callback attaches a progress listener to the bound DownloadService; the listener refers
     * back to conn so it can unbind this same connection.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            //服务和活动成功建立连接时的回调
            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) iBinder;
            DownloadService downloadService = binder.getService();
            downloadService.setOnProgressListener(new DownloadService.OnProgressListener() {
                @Override
                public void onProgress(float progress) {
                    //回调接口，返回下载进度
                    C2Log.i(TAG, "下载进度：" + progress);
                    // The value 2 triggers the unbind, and the flag keeps a repeated 2 from
                    // calling unbindService again, which Android rejects with
                    // IllegalArgumentException once the connection is no longer registered.
                    if (progress == 2 && isBindService) {
                        C2FileManager.shareManager().context.unbindService(conn);
                        isBindService = false;
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * 使用系统方法下载
     *
     * @param object
     * @param listener
     */
    private void systemDownload(ReadableMap object, final C2FileManagerDownloadListener listener) {
        ReadableMap source = object.getMap("source");
        String url = source.getString("uri");
        String fileName = source.getString("fileName");
        // The check runs before any request is built, so a bad name produces exactly one onFailure
        // call and no download.
        if (hasParentSegment(fileName)) {
            C2Log.e(TAG, "下载出错，文件名无效:" + fileName);
            listener.onFailure();
            return;
        }
        Boolean override = object.getBoolean("override");
        String tag = object.getString("tag");
        ReadableMap header = null;
        // header is optional; without the key the request gets no extra headers.
        if (object.hasKey("header")) { //是否有请求头
            header = object.getMap("header");
        }
        //设置文件下载位置 设置文件名称 获取DownloadManager,添加下载任务,完成开始下载
        ReactApplicationContext context = C2FileManager.shareManager().context;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (header != null) {  //增加请求头
            HashMap<String, Object> headerMap = header.toHashMap();
            Iterator<Map.Entry<String, Object>> iter = headerMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = iter.next();
                // Uses the same String cast as requestWithGet, so non-string header values fail
                // here too.
                request.addRequestHeader((String) entry.getKey(), (String) entry.getValue());
            }
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//下载进行中和下载完成时都显示通知栏
        request.setVisibleInDownloadsUi(true);//在系统下载管理界面中可见

        // The file lands in the public Downloads directory under fileName; a '..' segment,
        // rejected above, would move the target out of that directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);//另存文件
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The system service performs the transfer asynchronously, so this method returns as soon
        // as the request is queued, without calling the listener.
        downloadManager.enqueue(request);
    }


    private void listenForCompletion(long downloadId) {
        //监听下载完成
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver is created once, so it keeps the id from the first call even when later
        // calls pass another id.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {   //注册广播监听系统的下载完成事件。
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast that carries no EXTRA_DOWNLOAD_ID yields -1 here.
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                    if (id == downloadId) {  //当下载完成
                    }
                }
            };
        }
        // The receiver is registered with the React application context each time this method
        // runs.
        C2FileManager.shareManager().context.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * 下载文件
     *
     * @param object   下载参数
     * @param listener 下载结果回调接口
     */
    public void downloadFile(final ReadableMap object, final C2FileManagerDownloadListener listener) {
        // 'C2MobileDirSystem' goes to the system DownloadManager; any other value takes the OkHttp
        // path, where 'C2MobileDirDocument' selects the document directory and every other value
        // the download directory.
        String dirMode = object.getString("dirMode");
        if (dirMode.equals("C2MobileDirSystem")) {//使用系统本身的方法下载
            systemDownload(object, listener);
        } else { //自己封装的下载
            ReadableMap source = object.getMap("source");
            final String url = source.getString("uri");
            final String fileName = source.getString("fileName");
            // The same '..' check as the system path, done before the HTTP call so a bad name
            // never reaches the network.
            if (hasParentSegment(fileName)) {
                C2Log.e(TAG, "下载出错，文件名无效:" + fileName);
                listener.onFailure();
                return;
            }
            final Boolean override = object.getBoolean("override");
            final String tag = object.getString("tag");
            final ReactApplicationContext context = C2FileManager.shareManager().context;
            OkHttpClient httpClient = getHttpClient();
            ReadableMap header = null;
            if (object.hasKey("header")) { //是否有请求头
                header = object.getMap("header");
            }
            Request request = requestWithGet(url, header);
            // enqueue runs the call on OkHttp's worker threads, so every listener callback below
            // arrives off the caller's thread.
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network errors, timeouts and cancellation all end here with a single
                    // onFailure.
                    listener.onFailure();
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx status closes the body unread and reports failure; nothing is
                    // written to disk.
                    if (!response.isSuccessful()) {
                        /*
                         * 下载失败的处理
                         * */
                        response.close();
                        listener.onFailure();
                    } else {
                        InputStream inputStream = null;
                        FileOutputStream fos = null;
                        // contentLength is -1 when the server sends no length, which changes how
                        // the progress check below behaves.
                        long contentLength = response.body().contentLength();
                        // A 3 KB buffer: smaller reads mean the progress threshold is checked more
                        // often.
                        byte[] buf = new byte[1024*3]; //根据不同进度调整buf  影响实时的下载进度
                        int readcount = 0;
                        long downloadCount = 0;
                        File file;
                        if (dirMode.equals("C2MobileDirDocument")) { //文档目录
                            file = C2DirectoryManager.getDocumentDirWithFile(context,fileName);
                        } else { //下载目录
                            file = C2DirectoryManager.getDownloadDirWithFile(context,fileName);
                        }
                        try {
                            // When override is false the file is not deleted, but opening
                            // FileOutputStream without append still truncates it, so an existing
                            // file is replaced either way.
                            if (override && C2DirectoryManager.checkFileExists(file)) { //重写 先删除
                                file.delete();
                            }
                            inputStream = response.body().byteStream();
                            fos = new FileOutputStream(file);
                            // progress counts thirtieths of contentLength: callback k fires once
                            // at least k/30 of the bytes have arrived, giving about 30 progress
                            // reports per download.
                            int progress = 1;
                            while ((readcount = inputStream.read(buf)) != -1) {
                                fos.write(buf, 0, readcount);
                                //进度
                                downloadCount += readcount;
                                // With contentLength 3000 the threshold is progress*100, so
                                // reports fire at 100, 200, ... bytes; progress rises by one per
                                // report, so a 3072-byte read that passes many thresholds reports
                                // once. With contentLength -1 the threshold is zero or negative
                                // and every read reports.
                                if (downloadCount >= (progress * contentLength) / 30) {
                                    progress++; //进度递增
                                    listener.onProgress(downloadCount, contentLength);
                                }
                            }
                            fos.flush();
                            Map<String, String> result = new HashMap<>();
                            result.put("tag", tag);
                            result.put("fileName", fileName);
                            result.put("uri", "file://" + file.getAbsolutePath());
                            // fileSize is the header-declared length rather than downloadCount, so
                            // it is '-1' when the server omits Content-Length.
                            result.put("fileSize", Long.toString(contentLength));
                            if (response.body().contentType() != null) {
                                result.put("type", response.body().contentType().toString());
                            } else {
                                // Used when the response has no Content-Type header.
                                result.put("type", "html/text");
                            }
                            listener.onFinish(result);
                            C2Log.v(TAG, "下载完成:" + file.getAbsolutePath());

                        } catch (Exception e) {
                            // Any failure while deleting, opening or writing ends here; a partly
                            // written file is left in place.
                            listener.onFailure();
                            C2Log.e(TAG, "下载出错" + e.toString());
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    listener.onFailure();
                                    C2Log.e(TAG, "下载出错" + e.toString());
                                }
                            }
                            // The output stream is closed after the input stream, and its close
                            // failures are only logged.
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    C2Log.e(TAG, "下载出错" + e.toString());
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}
