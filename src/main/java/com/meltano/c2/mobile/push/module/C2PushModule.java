/*
 * Bridges the push manager singleton to React Native JavaScript under the module name
 * C2PushService. JS calls the ReactMethod entry points, which forward to the manager to start,
 * stop, query or badge. In the other direction the module is registered as the manager's message
 * listener. Each callback it receives is packed into a WritableMap and emitted as a device event.
 * Channel names sent to JS come from the manager's mode: Xiaomi is reported as "Xiaomi" and every
 * other mode as "Huawei".
 */
package com.meltano.c2.mobile.push.module;

import android.support.annotation.Nullable;

import com.meltano.c2.mobile.base.util.C2Utils;
import com.meltano.c2.mobile.push.callback.C2PushMessageListenerCallback;
import com.meltano.c2.mobile.push.manager.C2PushManager;
import com.meltano.c2.mobile.push.model.C2ServerMode;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;

public class C2PushModule extends ReactContextBaseJavaModule implements C2PushMessageListenerCallback {

    // JS 相应事件名称
    public static final String C2PUSH_RECEIVE_NOTIFICATION_MESSAGE = "C2PushReceiveNotificationMessage";
    public static final String C2PUSH_RECEIVE_PASSTHROUGH_MESSAGE = "C2PushReceivePassThroughMessage";
    public static final String C2PUSH_REGISTER_SUCCESS = "C2PushRegisterSuccess";
    public static final String C2PUSH_ONPEN_NOTIFICATION_EVENT = "C2PushOpenNotificationEvent";

    // Callback 事件key 常量
    public static final String CALLBACK_KEY = "C2PushServiceEmitKey";

    public static final String REACT_CLASS = "C2PushService";

    /**
     * Hands the React application context to the manager at construction, so it has a context
     * before JS calls any method.
     */
    C2PushModule(ReactApplicationContext reactContext) {
        super(reactContext);
        C2PushManager.shareManager().setContext(getReactApplicationContext());
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void initPush() {
        // The listener is registered before init so the manager already knows where to send
        // registration and message callbacks once the push service starts.
        C2PushManager.shareManager().registerMessageListener(this);
        C2PushManager.shareManager().initPush();
    }

    @ReactMethod
    public void resumePush() {
        C2PushManager.shareManager().startPush();
    }

    @ReactMethod
    public void stopPush() {
        C2PushManager.shareManager().stopPush();
    }

    @ReactMethod
    public void getRegistrationID(final Callback successCallback) {
        C2PushManager.shareManager().getToken();
    }

    @ReactMethod
    public void getInfo(Callback callback) {
        C2PushManager shareManager = C2PushManager.shareManager();
        WritableMap pushInfoMap = Arguments.createMap();
        pushInfoMap.putString("channels", shareManager.getMode().equals(C2ServerMode.Xiaomi) ? "Xiaomi" : "Huawei");
        pushInfoMap.putString("regId", shareManager.getRegisterId());
        callback.invoke(pushInfoMap);
    }

    @ReactMethod
    public void getOpenNotificationExtras(Callback callback) {
        C2PushManager shareManager = C2PushManager.shareManager();
        // Extras are stored by a receiver when a notification opened the app while it was not
        // alive (see the Huawei receiver); JS pulls them here once it is ready.
        if (shareManager.getOpenNotificationExtra() != null) {

            WritableMap map = C2Utils.getWritableMapFromMap(shareManager.getOpenNotificationExtra());
            WritableMap msgMap = Arguments.createMap();
            msgMap.putString("type", C2PushManager.shareManager().getMode().equals(C2ServerMode.Xiaomi) ? "Xiaomi" : "Huawei");
            msgMap.putMap("extras", map);
            callback.invoke(msgMap);
            // Cleared after delivery so the same extras are not returned twice.
            shareManager.setOpenNotificationExtra(null);
        } else {
            // The literal string "null", not a JS null, signals that no extras are waiting.
            callback.invoke("null");
        }

    }

    // 设置应用角标
    @ReactMethod
    public void setBadge(Integer value) {
        C2PushManager.shareManager().setBadge(value);
    }

    // 清楚所有通知
    @ReactMethod
    public void resetBadge() {
        // Resetting the badge is done by clearing notifications through the manager.
        C2PushManager.shareManager().clearNotification();
    }

    @Override
    public void onReceivePassThroughMessage(String message) {
        // 透传消息
        WritableMap msgMap = Arguments.createMap();
        // Pass-through payloads carry the fixed type "passThrough" instead of a channel name, with
        // the raw message string as content.
        msgMap.putString("type", "passThrough");
        msgMap.putString("content", message);

        sendEvent(C2PUSH_RECEIVE_PASSTHROUGH_MESSAGE, msgMap);
    }

    @Override
    public void onNotificationMessageArrived(String content, Map<String, String> extra) {
        // The extras map becomes a nested "extras" object next to the channel type and content.
        WritableMap map = C2Utils.getWritableMapFromMap(extra);

        WritableMap msgMap = Arguments.createMap();
        msgMap.putString("type", C2PushManager.shareManager().getMode().equals(C2ServerMode.Xiaomi) ? "Xiaomi" : "Huawei");
        msgMap.putString("content", content);
        msgMap.putMap("extras", map);
        sendEvent(C2PUSH_RECEIVE_NOTIFICATION_MESSAGE, msgMap);
    }

    @Override
    public void onNotificationMessageClicked(String content, Map<String, String> extra) {

        WritableMap map = C2Utils.getWritableMapFromMap(extra);
        WritableMap msgMap = Arguments.createMap();
        msgMap.putString("type", C2PushManager.shareManager().getMode().equals(C2ServerMode.Xiaomi) ? "Xiaomi" : "Huawei");
        msgMap.putString("content", content);
        msgMap.putMap("extras", map);
        sendEvent(C2PUSH_ONPEN_NOTIFICATION_EVENT, msgMap);
    }

    @Override
    public void onReceiveRegisterResult(String token) {
        // Registration results report the token together with the channel, so JS can tell which
        // service issued it.
        C2PushManager shareManager = C2PushManager.shareManager();

        WritableMap map = Arguments.createMap();
        map.putString("token", token);
        map.putString("channels", shareManager.getMode().equals(C2ServerMode.Xiaomi) ? "Xiaomi" : "Huawei");
        sendEvent(C2PUSH_REGISTER_SUCCESS, map);
    }

    /**
     * 向js发送事件
     *
     * @param eventName 事件名
     * @param params    参数
     */
    private void sendEvent(String eventName, @Nullable WritableMap params) {
        // Emits through RCTDeviceEventEmitter, so JS receives it on DeviceEventEmitter under
        // eventName; params may be null.
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
