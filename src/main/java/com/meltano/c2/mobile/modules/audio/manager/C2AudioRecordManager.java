/*
 * Records microphone audio to an AMR file and reports the file's path, name, type and length to a
 * listener. start discards any recording still held, opens a new file in the download directory
 * named after the current time, and begins capture. stop finalizes the recording and hands back
 * its details, while cancelRecord drops the recorder and deletes the file. mMediaRecorder,
 * filePath and fileName are shared between these calls, and a null recorder means nothing is
 * recording.
 */
package com.meltano.c2.mobile.modules.audio.manager;

import android.media.MediaRecorder;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.util.C2TimeUtils;
import com.meltano.c2.mobile.modules.audio.callback.C2AudioRecordListener;
import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class C2AudioRecordManager {

    /**
     * Ten minutes in milliseconds: 1000 * 60 * 10 = 600000, passed to setMaxDuration.
     */
    public static final int MAX_LENGTH = 1000 * 60 * 10;// 最大录音时长10分钟
    private final String TAG = "C2AudioRecordManager";
    private C2AudioRecordListener callback;

    private MediaRecorder mMediaRecorder;
    private String audioDirRootPath;
    private String fileName;
    private String filePath;
    private long startTime;
    private long endTime;

    private int BASE = 1;
    private int SPACE = 100;

    public C2AudioRecordManager() {

    }

    /**
     * 录制时的回调接口
     *
     * @param callback
     */
    public C2AudioRecordManager setCallback(C2AudioRecordListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 开始录制，初始化并实例化MediaRecorder的一些参数
     */
    public void start() {
        if (mMediaRecorder == null)
            mMediaRecorder = new MediaRecorder();
        else {
            // A recorder left over from an earlier start is stopped and its file deleted before a
            // new recorder is made.
            cancelRecord();
            mMediaRecorder = new MediaRecorder();
        }

        try {
            // MediaRecorder needs the source, then the output format, then the encoder, all before
            // the output file and prepare. Calling them in another order throws
            // IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

            fileName = C2TimeUtils.getCurrentTime() + ".amr";
            filePath = C2DirectoryManager.getDownloadDirWithFile(C2AudioManager.shareManager().getContext(), fileName).getPath();

            mMediaRecorder.setOutputFile(filePath);

            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTime = System.currentTimeMillis();
            C2Log.v(TAG, "音频开始录制，录制时间" + startTime);
            if (callback != null) {
                callback.onStart();
            }
        } catch (IllegalStateException | IOException e) {
            C2Log.i(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            // On failure, the half-configured recorder is released and set to null, so a later
            // stop returns early.
            mMediaRecorder.release();
            mMediaRecorder = null;
            if (callback != null) {
                callback.onError();
            }
        }
    }

    /**
     * 停止录制，通过回调返回录制好的音频信息，包括路径、文件名、录制时长和格式
     */
    public void stop() {
        if (mMediaRecorder == null)
            return;
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example when it
            // is called right after start. That path goes to the catch below, which frees the
            // recorder and never calls onEnd.
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            endTime = System.currentTimeMillis();
            Map<String, Object> result = new HashMap<>();
            result.put("uri", filePath);
            result.put("type", "audio/amr");
            result.put("fileName", fileName);
            // Duration in wall-clock milliseconds. For example, starting at 1000 and stopping at
            // 4500 gives 3500.
            result.put("long", endTime - startTime);
            if (callback != null)
                callback.onEnd(result);
            filePath = "";
            fileName = "";
        } catch (RuntimeException e) {
            if (mMediaRecorder != null) {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            filePath = "";
            fileName = "";
        }

    }

    public void cancelRecord() {
        try {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (RuntimeException e) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        // The file is removed even when stopping failed, so a cancelled take leaves nothing on
        // disk.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        filePath = "";
    }

}
