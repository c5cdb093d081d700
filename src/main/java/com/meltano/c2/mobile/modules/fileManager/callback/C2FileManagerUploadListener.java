/*
 * Upload lifecycle callbacks; onFinish gets the OkHttp Response of a request that succeeded.
 */
package com.meltano.c2.mobile.modules.fileManager.callback;

import okhttp3.Response;

public interface C2FileManagerUploadListener {
    /**开始*/
    void onStart();
    /**进度*/
    void onProgress(long progress, long total);
    /**暂停*/
    void onPause();
    /**恢复*/
    void onResume();
    /**完成*/
    void onFinish(Response response);
    /**失败*/
    void onFailure();
}
