/*
 * A React Native module that lets JavaScript download, upload and open files. Each bridge method
 * passes the JavaScript request map to the download or upload manager from C2FileManager, or to
 * C2OpenSourceManager, along with a listener. The listeners turn manager callbacks into two kinds
 * of output: progress becomes device events sent through sendEvent, and completion or failure
 * invokes the JavaScript Callback with a map holding a C2EventCode value. The constructor keeps
 * the React context for sendEvent and also hands it to the shared C2FileManager instance.
 */
package com.meltano.c2.mobile.modules.fileManager.module;

import android.support.annotation.Nullable;

import com.meltano.c2.mobile.base.util.C2Utils;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerDownloadListener;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerOpenSourceListener;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerUploadListener;
import com.meltano.c2.mobile.modules.fileManager.manager.C2FileManager;
import com.meltano.c2.mobile.modules.fileManager.manager.C2OpenSourceManager;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class C2FileManagerModule extends ReactContextBaseJavaModule {

    /**
     * Event names that JavaScript subscribes to on the device event emitter. Upload progress goes
     * out under the first name and download progress under the second, each with the same tag,
     * total and completed fields.
     */
    public  static final String C2MobileFileManagerUpProgress             ="com.meltano.c2.mobile.filemanager.uploadprogress";
    public  static final String C2MobileFileManagerDownloadProgress             ="com.meltano.c2.mobile.filemanager.downloadprogress";

    /**
     * Kept only so sendEvent can reach the JavaScript event emitter.
     */
    private ReactApplicationContext context;
    public C2FileManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);

        context = reactContext;
        // The shared manager receives the same React context each time a module instance is built.
        C2FileManager.shareManager().setContext(reactContext);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this name, so changing REACT_CLASS changes the
        // module's name on the JavaScript side.
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getConstants() {
        // Each key maps to an identical string, so JavaScript reads these directory names as
        // module constants instead of writing literals.
        final Map<String, Object> constants = new HashMap<>();

        constants.put("C2MobileDirDocument",             "C2MobileDirDocument");
        constants.put("C2MobileDirCache",             "C2MobileDirCache");
        constants.put("C2MobileDirSystem",             "C2MobileDirSystem");

        return constants;
    }

    public static final String REACT_CLASS = "C2FileManager";

    @ReactMethod
    public void initHttpHeader(ReadableMap ob){

    }

    @ReactMethod
    public void DownloadFile(final ReadableMap object, final Callback callback) {

        object.toHashMap();

        // The request's "tag" is read again inside the listener and echoed in progress and failure
        // output, so JavaScript can tell concurrent downloads apart.
        C2FileManager.getDownloadManager().downloadFile(object, new C2FileManagerDownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long current, long total) {
                // Both counts are sent as decimal strings, not numbers. For example, current 512
                // and total 2048 become "512" and "2048".
                WritableMap params  = Arguments.createMap();
                params.putString("tag",object.getString("tag"));
                params.putString("totalUnitCount",String.valueOf(total));
                params.putString("completedUnitCount",String.valueOf(current));

                sendEvent(C2FileManagerModule.C2MobileFileManagerDownloadProgress, params);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onFinish(Map data) {
                // On success the callback gets two arguments: the event map with the complete code
                // and the manager's data map converted for the bridge. Unlike the failure path, no
                // tag is added here.
                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("code",C2EventCode.C2MobileEventCodeFileDownloadComplete);
                WritableMap resultMap =C2Utils.getWritableMapFromMap(data);
                // A React Native Callback can be invoked only once, so only one of these listener
                // paths should use it for a given request.
                callback.invoke(eventMap,resultMap);
            }

            @Override
            public void onFailure() {
                WritableMap eventsMap = Arguments.createMap();
                eventsMap.putString("code",C2EventCode.C2MobileEventCodeFileDownloadError);
                eventsMap.putString("tag",object.getString("tag"));
                callback.invoke(eventsMap);
            }
        });
    }

    @ReactMethod
    public void UploadFile(final ReadableMap object, final Callback callback) {

        // The upload manager gets the current activity and a HashMap copy of the request rather
        // than the ReadableMap itself.
        C2FileManager.getUploadManager().uploadFile(getCurrentActivity(), object.toHashMap(), new C2FileManagerUploadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long progress, long total) {
                WritableMap params  = Arguments.createMap();
                params.putString("tag",object.getString("tag"));
                params.putString("totalUnitCount",String.valueOf(total));
                params.putString("completedUnitCount",String.valueOf(progress));

                sendEvent(C2FileManagerModule.C2MobileFileManagerUpProgress, params);
            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onFinish(Response response) {
                try {
                    WritableMap eventsMap = Arguments.createMap();
                    eventsMap.putString("code",C2EventCode.C2MobileEventCodeFileUploadComplete);
                    eventsMap.putString("tag",object.getString("tag"));

                    WritableMap responseMap = Arguments.createMap();
                    // Reading the body as a string consumes it and can throw IOException. That
                    // case falls into the catch block and reports the same upload-error code as
                    // onFailure.
                    responseMap.putString("strData" , response.body().string());

                    callback.invoke(eventsMap,responseMap);
                } catch (IOException e) {
                    WritableMap eventsMap = Arguments.createMap();
                    eventsMap.putString("code",C2EventCode.C2MobileEventCodeFileUploadError);
                    eventsMap.putString("tag",object.getString("tag"));
                    callback.invoke(eventsMap);
                }
            }

            @Override
            public void onFailure() {
                WritableMap eventsMap = Arguments.createMap();
                eventsMap.putString("code",C2EventCode.C2MobileEventCodeFileUploadError);
                eventsMap.putString("tag",object.getString("tag"));
                callback.invoke(eventsMap);
            }
        });
    }

    @ReactMethod
    public void openSource(final ReadableMap source,final Callback callback) {

        // The type defaults to an empty string, so a request without "type" takes the file-opening
        // branch.
        String type = "";

        if (source.hasKey("type")){
            type = source.getString("type");
        }

        // For this type the uri is passed to openApp as is, and this branch never invokes the
        // callback.
        if(type.equals("android/package")) {
            C2OpenSourceManager.openApp(getCurrentActivity() , source.getString("uri"));
        } else {
            File file = new File(source.getString("uri").replace("file://" , "/"));

            C2OpenSourceManager.openFile(getCurrentActivity(), file, new C2FileManagerOpenSourceListener() {
                @Override
                public void onSuccess() {
                    WritableMap eventsMap = Arguments.createMap();
                    eventsMap.putString("code", C2EventCode.C2MobileEventCodeOpenSourceSuccess);
                    callback.invoke(eventsMap);
                }

                @Override
                public void onError() {
                    WritableMap eventsMap = Arguments.createMap();
                    eventsMap.putString("code", C2EventCode.C2MobileEventCodeOpenSourceError);
                    callback.invoke(eventsMap);
                }
            });
        }
    }

    /**
     * Emits on the device event emitter. params may be null, in which case the event is emitted
     * with no payload.
     */
    private void sendEvent (String eventName, @Nullable WritableMap params) {
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName,params);
    }
}
