package com.meltano.c2.mobile.push.callback;

import java.util.Map;

/**
 * Implemented by consumers and registered through C2PushManager.registerMessageListener; every
 * method is called once per dispatched event for each registered listener.
 */
public interface C2PushMessageListenerCallback {


    /**
     * passthrough message:需要透传消息
     * @param message
     */
    void onReceivePassThroughMessage(String message);

    /**
     * notification:应用在前台时收到通知
     * @param message
     * @param args
     */
    void onNotificationMessageArrived(String message,Map<String,String> args);

    /**
     * notification:应用在前台时通知被点击
     * @param message
     * @param args 通知Extra
     */
    void onNotificationMessageClicked(String message,Map<String,String> args);

    /**
     * 获取注册ID
     * @param message
     */
    void onReceiveRegisterResult(String message);
}
