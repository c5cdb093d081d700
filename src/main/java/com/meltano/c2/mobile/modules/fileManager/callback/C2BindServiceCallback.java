package com.meltano.c2.mobile.modules.fileManager.callback;

/**
 * Asks the implementer to start a service that downloads the given url.
 */
public interface C2BindServiceCallback {
    /**初始化服务*/
    void bindService(String url);
}
