/*
 * Plays one audio source at a time with a MediaPlayer and reports start, completion and failure to
 * a listener. play first stops any current playback, then prepares the new source synchronously
 * and starts it. The playing flag is cleared on completion, on stop and on error, and it tells
 * stop whether a live player still exists to stop and release.
 */
package com.meltano.c2.mobile.modules.audio.manager;

import android.media.MediaPlayer;
import android.net.Uri;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.modules.audio.callback.C2AudioPlayListener;
import com.facebook.react.bridge.ReadableMap;

import java.io.IOException;

public class C2AudioPlayManager {

    private final String TAG = "C2AudioPlayManager";
    private MediaPlayer mPlayer = null;
    /**
     * True from play until completion, stop or a failed load. It keeps stop from touching a player
     * that has already been released.
     */
    private boolean playing = false;

    public void play(ReadableMap params, final C2AudioPlayListener callback) {
        if (playing) {
            stop();
        }
        playing = true;
        try {
            ReadableMap source = null;
            if (params.hasKey("source")) {
                source = params.getMap("source");
            }
            boolean isNetwork = params.getBoolean("isNetwork");
            String url = source.getString("uri");
            mPlayer = new MediaPlayer();
            if (isNetwork) {
                Uri playUrl = Uri.parse(url);
                // Both branches parse the uri and pass it to the player with the shared React
                // context, so local and network sources load the same way.
                mPlayer.setDataSource(C2AudioManager.shareManager().getContext(), playUrl);
            } else {
                Uri playUrl = Uri.parse(url);
                mPlayer.setDataSource(C2AudioManager.shareManager().getContext(), playUrl);
            }


            // prepare blocks. For a network uri, the calling thread waits while the source loads.
            mPlayer.prepare();
            //播放完成回调
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Releases the finished player and clears the flag, so a later stop does
                    // nothing.
                    mediaPlayer.release();
                    playing = false;
                    callback.onEnd();
                }
            });
            callback.onStart();
            mPlayer.start();
        } catch (IOException e) {
            mPlayer.release();
            playing = false;
            callback.onError();
            C2Log.e(TAG, "prepare() 失败");
            e.printStackTrace();

        }

    }

    public void stop() {
        if (playing) {
            mPlayer.stop();
            mPlayer.release();
            playing = false;
        }
    }

    /**
     * 后台播放的方法
     */
    public void playOnBackground() {

    }

    public void stopBackground() {

    }

}
