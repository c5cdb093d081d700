/*
 * Contract for share progress; each event names its platform as a string, and errors also carry
 * the Throwable.
 */
package com.meltano.c2.mobile.umeng.share.callback;

public interface C2UmengShareCallback {
    void onStart(String platform);

    void onResult(String platform);

    void onError(String platform, Throwable throwable);

    void onCancel(String platform);


}
