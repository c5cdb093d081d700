/*
 * Binding starts the work: onBind reads the url extra, starts a new thread running download, and
 * returns a binder whose getService hands the client this instance so it can set the listener. The
 * worker streams the HTTP body into the file in 8 KB chunks, and every report goes through
 * progress, which posts it to the main thread. The listener field is shared by both threads and
 * read only when each posted report runs, so reports that run before a listener is set are
 * dropped.
 */
package com.meltano.c2.mobile.modules.fileManager.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载服务: downloads the url in its intent's "download_url" extra into the download directory for the client
 * that binds it, and tells its listener the progress (0 to 1), then 2 when the file is finished.
 */
public class DownloadService extends Service {

    private final String TAG = "DownloadService";
    /**
     * Handler on the main looper, so onProgress always runs on the main thread, whichever thread
     * reports.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnProgressListener onProgressListener;

    /** 下载进度回调: 0 to 1 while downloading, 2 when finished */
    public interface OnProgressListener {
        void onProgress(float progress);
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        final String url = intent.getStringExtra("download_url");
        // The network I/O runs off the main thread, where onBind is called; a new thread is
        // started for each onBind call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        }).start();
        return new DownloadBinder();
    }

    private void download(String url) {
        try {
            // The target file is named after the url's last path segment.
            File file = C2DirectoryManager.getDownloadDirWithFile(this, Uri.parse(url).getLastPathSegment());
            Response response = OkHttpClientProvider.getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            // A non-2xx answer is thrown into the catch below, which only logs it, so the listener
            // never receives 2.
            if (!response.isSuccessful()) {
                throw new IllegalStateException(response.toString());
            }
            // contentLength is -1 when the server sends no length, and the check below then
            // reports 0 for every chunk.
            long total = response.body().contentLength();
            InputStream in = response.body().byteStream();
            FileOutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long count = 0;
            for (int read; (read = in.read(buf)) != -1; ) {
                out.write(buf, 0, read);
                count += read;
                // Example: with total 1,000,000 bytes, the first full 8192-byte read reports
                // 0.008192.
                progress(total > 0 ? (float) count / total : 0);
            }
            out.close();
            response.close();
            C2Log.v(TAG, "下载完成:" + file.getAbsolutePath());
            progress(2);
        } catch (Exception e) {
            C2Log.e(TAG, "下载出错" + e);
        }
    }

    private void progress(final float progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onProgressListener != null) {
                    onProgressListener.onProgress(progress);
                }
            }
        });
    }
}
