/*
 * Lets JavaScript open the camera screen and get the photo result back through a one-shot
 * callback. showCamera keeps the options and callback in fields and asks for the camera
 * permission. Once the permission is granted, it registers a result listener, stores the picture
 * mode on the shared C2CameraManager and starts C2CameraActivity with request code 3. The listener
 * handles only results for request code 3. It answers the stored callback with a code map, adding
 * the image data from C2CameraManager on success, and then clears the callback.
 */
package com.meltano.c2.mobile.modules.camera.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.modules.camera.activity.C2CameraActivity;
import com.meltano.c2.mobile.modules.camera.manager.C2CameraManager;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 相机Module
 */
public class C2CameraModule extends ReactContextBaseJavaModule {

    /**
     * Name JavaScript uses to reach this module, returned by getName.
     */
    public static final String REACT_CLASS = "C2Camera";

    /**权限请求编码*/
    public final int CAMERA_PERMISSION_CODE = 103;
    /**权限名称*/
    private final String CAMERA_PERMISSION_NAME = Manifest.permission.CAMERA;
    /**回调*/
    private Callback callback;
    /**相机配置参数*/
    private ReadableMap cameraOptions;

    C2CameraModule(ReactApplicationContext reactContext) { super(reactContext); }

    @Override
    public String getName() { return REACT_CLASS; }

    @Override
    public Map<String, Object> getConstants() {
        // Each exported constant maps to a string equal to its own name, so JavaScript can read it
        // and pass the same value back.
        final Map<String, Object> constants = new HashMap<>();
        constants.put("C2MobileCameraPicSHD","C2MobileCameraPicSHD");
        constants.put("C2MobileCameraPicHD","C2MobileCameraPicHD");
        constants.put("C2MobileCameraPicPre","C2MobileCameraPicPre");
        return constants;
    }

    @ReactMethod
    public void showCamera(final ReadableMap options,final Callback callback) {
        // Both are kept in fields because the result arrives later, in mActivityEventListener, not
        // in this call.
        cameraOptions = options;
        this.callback = callback;
        C2PermissionManager.requestPermission(getCurrentActivity(), CAMERA_PERMISSION_NAME, CAMERA_PERMISSION_CODE,
                new C2PermissionManager.C2PermissionCallback() {
                    @Override
                    public void requestSuccess() {
                        // The listener is added only after the permission is granted, just before
                        // starting the activity whose result it will receive.
                        getReactApplicationContext().addActivityEventListener(mActivityEventListener);
                        Activity currentActivity = getCurrentActivity();
                        Intent intent = new Intent(getReactApplicationContext(), C2CameraActivity.class);
                        //设置进入相机方式
                        String picMode = options.getString("PicMode");
                        // The picture mode is stored on the shared C2CameraManager before the
                        // activity starts; setContext returns the manager, so the calls chain.
                        C2CameraManager.shareManager().setContext(getReactApplicationContext()).imageBean.setPicMode(picMode);

                        //启动相机界面
                        currentActivity.startActivityForResult(intent,3);
                        // overridePendingTransition has to follow the start call directly so that
                        // the modalin animation applies to this launch.
                        currentActivity.overridePendingTransition(R.anim.modalin, R.anim.modalstay);
                    }

                    @Override
                    public void requestError(String[] deniedPermissions) {
                        // On denial only a warning is logged; the stored callback is not invoked.
                        C2Log.w(REACT_CLASS, "授权失败了");
                    }
                });
    }

    /**拍照结果接收*/
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Only results for the request code used in showCamera are handled. The event codes
            // are strings, so each is parsed to an int before it is compared with resultCode.
            if (requestCode == 3) {

                //当 resultCode 为 103201 调用前端回调并传递参数
                if(resultCode == Integer.parseInt(C2EventCode.C2MobileEventCodeCameraSuccess)){
                    /**创建状态对象*/
                    WritableMap eventsMap = Arguments.createMap();
                    eventsMap.putString("code", C2EventCode.C2MobileEventCodeCameraSuccess);

                    /**创建结果对象*/
                    WritableMap resultMap =  C2CameraManager.shareManager().imageBean.getWritableMap();
                    // JavaScript receives two arguments: the status map, then the image data read
                    // from the shared C2CameraManager.
                    callback.invoke(eventsMap,resultMap);
                }

                //当 resultCode 为 103102 调用前端回调且返回错误信息
                if(resultCode == Integer.parseInt(C2EventCode.C2MobileEventCodeCameraCancel)){
                    //错误捕捉创建
                    WritableMap eventsMap = Arguments.createMap();
                    eventsMap.putString("code", C2EventCode.C2MobileEventCodeCameraCancel);
                    callback.invoke(eventsMap);
                }
                // A React Native callback may be invoked only once, so it is dropped after any
                // result for this request, including a result code that matched neither branch.
                callback = null;
            }

        }
    };
}
