/*
 * Events a player raises as audio playback starts, progresses, pauses, resumes, ends or fails.
 */
package com.meltano.c2.mobile.modules.audio.callback;

public interface C2AudioPlayListener {
    void onStart();

    void onProgress(double db, long now_time);

    void onPause();

    void onResume();

    void onEnd();

    void onError();
}
