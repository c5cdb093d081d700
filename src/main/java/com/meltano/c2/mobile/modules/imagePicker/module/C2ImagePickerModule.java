/*
 * A React Native module named C2ImagePicker that gives JavaScript three entry points, each of
 * which first requests external storage read and write permissions. checkPermission only reports
 * the permission result. getLatestPhotos returns the newest Camera photos straight away. show
 * saves its callback, registers an activity result listener and opens the albums activity with
 * request code 5. When that activity returns, the listener reads the selected items from the
 * shared manager, answers the saved callback, then removes itself and empties the selection. Every
 * callback gets a map with a code field, plus an array of image maps when there are results.
 */
package com.meltano.c2.mobile.modules.imagePicker.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.modules.imagePicker.activity.C2ImagePickerAlbumsActivity;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImagePickerBean;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2ImagePickerManager;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2PhotosQueryManager;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class C2ImagePickerModule extends ReactContextBaseJavaModule {
    /**
     * This request code is given to the permission helper by all three methods. It is separate
     * from the activity request code 5.
     */
    public final int IMAGEPICKER_PERMISSION_CODE = 105;
    public static final String C2MobileImagePickerImageOnlyMode = "C2MobileImagePickerImageOnlyMode";
    public static final String C2MobileImagePickerVideoOnlyMode = "C2MobileImagePickerVideoOnlyMode";
    public static final String C2MobileImagePickerMixtureMode = "C2MobileImagePickerMixtureMode";

    private final String[] IMAGEPICKER_PERMISSION_NAME = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Holds the callback from the latest show call until the activity result arrives. A second
     * show before then overwrites it, so only the latest caller is answered.
     */
    private Callback callback;
    public static final String REACT_CLASS = "C2ImagePicker";

    public C2ImagePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);

    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Exposes the three mode strings to JavaScript under their own names, though the settings bean
     * always uses image-only mode.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("C2MobileImagePickerImageOnlyMode", C2MobileImagePickerImageOnlyMode);
        constants.put("C2MobileImagePickerVideoOnlyMode", C2MobileImagePickerVideoOnlyMode);
        constants.put("C2MobileImagePickerMixtureMode", C2MobileImagePickerMixtureMode);
        return constants;
    }

    /**
     * Answers with a map holding only a success or error code. It opens no screen and returns no
     * images.
     */
    @ReactMethod
    public void checkPermission(final Callback callback) {
        C2PermissionManager.requestMultiPermission(
                getCurrentActivity(),
                IMAGEPICKER_PERMISSION_NAME,
                IMAGEPICKER_PERMISSION_CODE,
                new C2PermissionManager.C2PermissionCallback() {
                    @Override
                    public void requestSuccess() {
                        WritableMap eventMap = Arguments.createMap();
                        eventMap.putString("code", C2EventCode.C2MobileEventCodeImagePickerPermissionSuccess);
                        callback.invoke(eventMap);
                    }

                    @Override
                    public void requestError(String[] error) {

                        C2Log.w(REACT_CLASS, "授权失败了");
                        WritableMap eventsMap = Arguments.createMap();
                        eventsMap.putString("code", C2EventCode.C2MobileEventCodeImagePickerPermissionError);
                        callback.invoke(eventsMap);
                    }
                });
    }

    @ReactMethod
    public void show(final ReadableMap options, final Callback callback) {
        // Saved in a field because the result arrives later in mActivityEventListener, not during
        // this call.
        this.callback = callback;
        C2PermissionManager.requestMultiPermission(
                getCurrentActivity(),
                IMAGEPICKER_PERMISSION_NAME,
                IMAGEPICKER_PERMISSION_CODE,
                new C2PermissionManager.C2PermissionCallback() {
                    @Override
                    public void requestSuccess() {
                        startImagePickerActivity(options);
                    }

                    @Override
                    public void requestError(String[] error) {

                        C2Log.w(REACT_CLASS, "授权失败了");
                        WritableMap eventsMap = Arguments.createMap();
                        eventsMap.putString("code", C2EventCode.C2MobileEventCodeImagePickerPermissionError);
                        callback.invoke(eventsMap);
                    }
                });
    }

    @ReactMethod
    public void getLatestPhotos(final ReadableMap options, final Callback callback) {
        C2PermissionManager.requestMultiPermission(
                getCurrentActivity(),
                IMAGEPICKER_PERMISSION_NAME,
                IMAGEPICKER_PERMISSION_CODE,
                new C2PermissionManager.C2PermissionCallback() {
                    @Override
                    public void requestSuccess() {
                        // size becomes the SQL limit, so size 5 returns at most five photos from
                        // the Camera album.
                        int size = options.getInt("size");
                        List<C2ImageItemBean> photos = C2PhotosQueryManager.queryLatestPhoto(getReactApplicationContext(), size);

                        WritableArray images = Arguments.createArray();
                        for (int n = 0; n < photos.size(); n++) {
                            images.pushMap(photos.get(n).getWritableMap());
                        }

                        WritableMap eventMap = Arguments.createMap();
                        eventMap.putString("code", C2EventCode.C2MobileEventCodeImagePickerGetLatestSuccess);
                        // On success the callback gets two arguments: the code map and the image
                        // array, which may be empty.
                        callback.invoke(eventMap, images);
                    }

                    @Override
                    public void requestError(String[] error) {

                        C2Log.w(REACT_CLASS, "授权失败了");
                        WritableMap eventsMap = Arguments.createMap();
                        eventsMap.putString("code", C2EventCode.C2MobileEventCodeImagePickerPermissionError);
                        callback.invoke(eventsMap);
                    }
                });
    }


    /**
     * Added only in startImagePickerActivity and removed after handling request code 5.
     */
    private final ActivityEventListener mActivityEventListener =
            new BaseActivityEventListener() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    // 5 matches the request code used in startImagePickerActivity. Results for
                    // other request codes are ignored here.
                    if (requestCode == 5) {
                        // Result codes are compared with event-code strings parsed as ints, so
                        // those event codes must be numeric text or parseInt throws.
                        if (resultCode == Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerComplete)) {
                            WritableMap eventsMap = Arguments.createMap();
                            eventsMap.putString("code", C2EventCode.C2MobileEventCodeImagePickerComplete);
                            // The selection must be read here, before
                            // removeAllC2ImageItemBeanCabinet below empties it.
                            WritableArray resultArray = C2ImagePickerManager.sharedManager().getC2ImageItemBeanCabinet();
                            callback.invoke(eventsMap, resultArray);
                        } else if (resultCode == Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerCancel)) {
                            WritableMap eventsMap = Arguments.createMap();
                            eventsMap.putString("code", C2EventCode.C2MobileEventCodeImagePickerCancel);
                            callback.invoke(eventsMap);
                        }
                        // For any other result code the callback is never invoked, yet this
                        // cleanup still runs and drops it.
                        callback = null;
                        getReactApplicationContext().removeActivityEventListener(mActivityEventListener);
                        C2ImagePickerManager.sharedManager().removeAllC2ImageItemBeanCabinet();
                    }
                }
            };

    public void startImagePickerActivity(ReadableMap options) {
        // Registered before the activity starts, so a listener is already in place when the result
        // comes back.
        getReactApplicationContext().addActivityEventListener(mActivityEventListener);
        // Settings are built only after permission is granted. They are stored with the
        // application context in the shared manager, which needs that context to build temp paths
        // when images are added.
        C2ImagePickerBean pickerBean = new C2ImagePickerBean(options);
        C2ImagePickerManager.sharedManager().setContext(getReactApplicationContext()).setImagePickerBean(pickerBean);
        Intent intent = new Intent(getReactApplicationContext(), C2ImagePickerAlbumsActivity.class);
        // getCurrentActivity returns null when no activity is attached, and the next line would
        // then throw.
        Activity currentActivity = getCurrentActivity();
        currentActivity.startActivityForResult(intent, 5);
        // Applies the modalin and modalstay animations to this transition.
        currentActivity.overridePendingTransition(R.anim.modalin, R.anim.modalstay);
    }
}
