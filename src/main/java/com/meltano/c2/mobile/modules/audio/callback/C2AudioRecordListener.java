package com.meltano.c2.mobile.modules.audio.callback;

import java.util.Map;

/**
 * Recording events; onEnd receives the file details as a map, onError a recording that could not start.
 */
public interface C2AudioRecordListener {
    void onStart();

    void onProgress(double db, long now_time);

    void onPause();

    void onResume();

    void onEnd(Map result);

    void onError();
}
