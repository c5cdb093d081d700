/*
 * Lazily created, process-wide holder for the React context and the shared file managers.
 * shareManager builds the single instance on its first call. getUploadManager and
 * getDownloadManager each build their manager on first use and return that same object afterwards.
 * setContext must run before code that reads context, such as C2OpenSourceManager.openFile, which
 * passes it to FileProvider.
 */
package com.meltano.c2.mobile.modules.fileManager.manager;

import com.meltano.c2.mobile.modules.fileManager.manager.download.C2DownloadManager;
import com.facebook.react.bridge.ReactApplicationContext;

public class C2FileManager {

    /** 当前实例 */
    private static C2FileManager mC2FileManager;

    /** 上下文信息 */
    public ReactApplicationContext context;

    /** 文件打开管理器 */
    public  C2OpenSourceManager openSourceManager = new C2OpenSourceManager();

    /** 目录管理器 */
    public C2DirectoryManager directoryManager = new C2DirectoryManager();

    /** 上传管理 */
    public C2UploadManager uploadManager;

    /** 下载管理 */
    public C2DownloadManager downloadManager;

    /**
     * @Title setContext
     * @Description 设置上下文对象 即Module上下文
     * @param context
     */
    public void setContext(ReactApplicationContext context){
        // Overwrites any earlier context, so the latest caller wins.
        this.context = context;
    }

    /**
     * @Title shareManager
     * @Description 单例实例对象
     * @return C2FileManager
     */
    public static C2FileManager shareManager() {
        if (mC2FileManager == null) {
            mC2FileManager = new C2FileManager();
        }
        return mC2FileManager;
    }

    /**
     * @Title getUploadManager
     * @Description 上传管理者
     * @return C2UploadManager
     */
    public static C2UploadManager getUploadManager(){
        // Stored on the singleton, so every caller shares one C2UploadManager.
        if(C2FileManager.shareManager().uploadManager == null){
            C2FileManager.shareManager().uploadManager = new C2UploadManager();
        }
        return C2FileManager.shareManager().uploadManager;
    }

    /**
     * @Title getDownloadManager
     * @Description 下载管理者
     * @return C2DownloadManager
     */
    public static C2DownloadManager getDownloadManager(){
        if(C2FileManager.shareManager().downloadManager == null){
            // Same lazy pattern as the upload manager.
            C2FileManager.shareManager().downloadManager = new C2DownloadManager();
        }
        return C2FileManager.shareManager().downloadManager;
    }
}
