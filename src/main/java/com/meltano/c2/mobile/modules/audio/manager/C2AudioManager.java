/*
 * Holds one process-wide audio object that carries the React context, a single player and a single
 * recorder, so every caller shares the same instances. shareManager creates it on first use.
 * setContext must run before any play or record call, because both managers read the context from
 * here.
 */
package com.meltano.c2.mobile.modules.audio.manager;

import com.facebook.react.bridge.ReactApplicationContext;

public class C2AudioManager {
    public static final String TAG = "C2AudioManager";
    private static C2AudioManager mC2AudioManager;
    private ReactApplicationContext context;
    private C2AudioPlayManager mC2AudioPlayManager = new C2AudioPlayManager();
    private C2AudioRecordManager mC2AudioRecordManager = new C2AudioRecordManager();

    /**
     * @return C2AudioManager
     * @Describe 获得实例
     */
    public static C2AudioManager shareManager() {
        if (mC2AudioManager == null) {
            mC2AudioManager = new C2AudioManager();
        }
        return mC2AudioManager;
    }

    public void setContext(ReactApplicationContext context) {
        this.context = context;
    }

    public ReactApplicationContext getContext() {
        return this.context;
    }

    public C2AudioPlayManager getC2AudioPlayManager() {
        return mC2AudioPlayManager;
    }

    public C2AudioRecordManager getC2AudioRecordManager() {
        return mC2AudioRecordManager;
    }


}
