package com.meltano.c2.mobile.modules.fileManager.callback;

/**
 * Asks the implementer to start a service for the given file type.
 */
public interface C2BindServiceCallback {
    /**初始化服务*/
    void bindService(String fileType);
}
