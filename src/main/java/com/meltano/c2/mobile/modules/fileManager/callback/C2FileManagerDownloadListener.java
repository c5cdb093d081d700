/*
 * Callbacks a download reports through: start, byte progress against a total, pause, resume, a
 * result map on finish, and failure.
 */
package com.meltano.c2.mobile.modules.fileManager.callback;

import java.util.Map;

public interface C2FileManagerDownloadListener {

    void onStart();
    /**进度*/
    void onProgress(long progress, long total);
    /**暂停*/
    void onPause();
    /**恢复*/
    void onResume();
    /**完成*/
    void onFinish(Map params);
    /**失败*/
    void onFailure();
}
