/*
 * Bridges JavaScript to the shared audio player and recorder, turning listener events into
 * callback results or device events. The constructor stores the React context in C2AudioManager,
 * and both managers need it before any play or record call. startRecord requests microphone and
 * storage permission first and starts recording only once they are granted. The recording result
 * arrives when endRecord stops the recorder, through the callback given to startRecord. Playback
 * reports completion or failure through the callback given to play.
 */
package com.meltano.c2.mobile.modules.audio.module;

import android.support.annotation.Nullable;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.base.util.C2Utils;
import com.meltano.c2.mobile.modules.audio.callback.C2AudioPlayListener;
import com.meltano.c2.mobile.modules.audio.callback.C2AudioRecordListener;
import com.meltano.c2.mobile.modules.audio.manager.C2AudioManager;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;

public class C2AudioModule extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "C2Audio";
    /**
     * Event names JavaScript listens for on the device event emitter. Record start is sent this
     * way rather than through the callback.
     */
    public static final String C2MobileAudioRecordStart = "com.meltano.c2.mobile.audio.recordStart";
    public static final String C2MobileAudioRecordProgress = "com.meltano.c2.mobile.audio.recordProgress";
    private ReactApplicationContext context;
    public final int AUDIO_PERMISSION_CODE = 110;
    /**
     * Requested together under request code 110 before recording begins.
     */
    private final String[] AUDIO_PERMISSION_NAME = {"android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE"};

    public C2AudioModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        C2AudioManager.shareManager().setContext(context);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void startRecord(ReadableMap map, final Callback callback) {
        C2PermissionManager.requestMultiPermission(getCurrentActivity(), AUDIO_PERMISSION_NAME, AUDIO_PERMISSION_CODE, new C2PermissionManager.C2PermissionCallback() {
            @Override
            public void requestSuccess() {
                // Replaces any earlier listener on the shared recorder, so events go to the
                // callback from the most recent startRecord.
                C2AudioManager.shareManager().getC2AudioRecordManager().setCallback(new C2AudioRecordListener() {
                    @Override
                    public void onStart() {
                        C2Log.v(REACT_CLASS, "录音开始");
                        // Sent as a device event with no payload, which leaves the one-shot
                        // callback free for the end or error result.
                        sendEvent(C2MobileAudioRecordStart, null);
                    }


                    @Override
                    public void onProgress(double db, long now_time) {
                        C2Log.v(REACT_CLASS, "录音进度");

                    }

                    @Override
                    public void onPause() {
                        C2Log.v(REACT_CLASS, "录音暂停");

                    }

                    @Override
                    public void onResume() {
                        C2Log.v(REACT_CLASS, "恢复");

                    }

                    @Override
                    public void onEnd(Map result) {
                        C2Log.v(REACT_CLASS, "录音结束");
                        // Turns the millisecond duration into a String, so 3500L becomes "3500"
                        // and every value handed to the converter is a String.
                        result.put("long", String.valueOf(result.get("long")));

                        WritableMap eventsMap = Arguments.createMap();
                        eventsMap.putString("code", C2EventCode.C2MobileEventCodeAudioRecordEnd);
                        WritableMap resultMap = C2Utils.getWritableMapFromMap(result);
                        // Runs inside the recorder's stop call, so the result reaches the callback
                        // given to startRecord, not the one given to endRecord.
                        callback.invoke(eventsMap, resultMap);
                    }

                    @Override
                    public void onError() {
                        C2Log.v(REACT_CLASS, "录音失败");
                        WritableMap eventsMap = Arguments.createMap();
                        // Reported when the recorder fails to prepare or start. The callback then
                        // receives only the code map.
                        eventsMap.putString("code", "111102");
                        callback.invoke(eventsMap);
                    }
                }).start();

            }

            @Override
            public void requestError(String[] deniedPermissions) {
                // Permission was denied, so no recording starts and the callback gets only the
                // permission error code.
                C2Log.w(REACT_CLASS, "授权失败了");
                WritableMap eventsMap = Arguments.createMap();
                eventsMap.putString("code", C2EventCode.C2MobileEventCodeAudioPermissionError);
                callback.invoke(eventsMap);
            }
        });
    }

    @ReactMethod
    public void endRecord(Callback callback) {
        // Finalizes the current take. The result travels through the startRecord listener, and
        // nothing happens if no recorder is active.
        C2AudioManager.shareManager().getC2AudioRecordManager().stop();
    }

    @ReactMethod
    public void play(ReadableMap map, final Callback callback) {
        C2AudioManager.shareManager().getC2AudioPlayManager().play(map, new C2AudioPlayListener() {
            @Override
            public void onStart() {
                C2Log.v(REACT_CLASS, "音频播放开始");
            }


            @Override
            public void onProgress(double db, long now_time) {
            }

            @Override
            public void onPause() {
                C2Log.v(REACT_CLASS, "音频播放暂停");

            }

            @Override
            public void onResume() {
                C2Log.v(REACT_CLASS, "音频播放恢复");

            }

            @Override
            public void onEnd() {
                C2Log.v(REACT_CLASS, "音频播放结束");
                WritableMap eventsMap = Arguments.createMap();
                eventsMap.putString("code", C2EventCode.C2MobileEventCodeAudioPlayEnd);
                callback.invoke(eventsMap);
            }

            @Override
            public void onError() {
                C2Log.v(REACT_CLASS, "音频播放错误");
                WritableMap eventsMap = Arguments.createMap();
                eventsMap.putString("code", "111103");
                callback.invoke(eventsMap);
            }
        });
    }

    @ReactMethod
    public void stop(ReadableMap map, Callback callback) {
        // Stops and releases the shared player if it is playing. MediaPlayer.stop does not trigger
        // completion, so the earlier play callback is never invoked.
        C2AudioManager.shareManager().getC2AudioPlayManager().stop();
    }

    /**
     * android 后台播放
     */
    @ReactMethod
    public void playOnBackground(ReadableMap map, Callback callback) {

    }

    @ReactMethod
    public void stopBackground(Callback callback) {

    }

    private void sendEvent(String eventName, @Nullable WritableMap params) {
        // Emits on RCTDeviceEventEmitter. params may be null, as it is for the record start event.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
