/*
 * Reports whether an attempt to open a file succeeded or failed.
 */
package com.meltano.c2.mobile.modules.fileManager.callback;

public interface C2FileManagerOpenSourceListener {
    void onSuccess();
    void onError();
}
