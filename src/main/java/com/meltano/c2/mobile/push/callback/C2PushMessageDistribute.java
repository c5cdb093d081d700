/*
 * Fans push events out to every listener in the C2PushManager singleton's list: pass-through
 * messages, notification arrivals, notification clicks and registration IDs. Each method logs the
 * event through C2Log, then calls the same-named listener method on each entry in list order. The
 * list is fetched from the manager on every call, so listeners registered after this object was
 * built still get events.
 */
package com.meltano.c2.mobile.push.callback;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.push.manager.C2PushManager;

import java.util.List;
import java.util.Map;

/**
 * 描述：发送事件；
 */
public class C2PushMessageDistribute{

	/**
	 * Singleton reference captured once at construction.
	 */
	private C2PushManager shareManager;

	public C2PushMessageDistribute(){
		shareManager = C2PushManager.shareManager();
    }

	/**
	 * passthrough message:需要透传消息
	 * @param message
	 */
	public void onReceivePassThroughMessage(String message) {
		List<C2PushMessageListenerCallback> listeners = shareManager.getMessageListenerCallback();
		C2Log.v("C2Push分发透传",message);
		for(int i = 0;i < listeners.size();i++){
			listeners.get(i).onReceivePassThroughMessage(message);
		}
	}
	/**
	 * notification:应用在前台时收到通知
	 * @param message
	 * @param args
	 */
	public void onNotificationMessageArrived(String message,Map<String,String> args) {
		List<C2PushMessageListenerCallback> listeners = shareManager.getMessageListenerCallback();
		// args.toString() runs before the loop, so null args throws NullPointerException and no
		// listener is called.
		C2Log.v("C2Push分发通知",args.toString());
		for(int i = 0;i < listeners.size();i++){
			listeners.get(i).onNotificationMessageArrived(message,args);
		}
	}
	/**
	 * notification:应用在前台时通知被点击
	 * @param message
	 * @param args 通知Extra
	 */
	public void onNotificationMessageClicked(String message,Map<String,String> args) {
		List<C2PushMessageListenerCallback> listeners = shareManager.getMessageListenerCallback();
		// The same null rule for args applies here.
		C2Log.v("C2Push分发打开通知",args.toString());
		for(int i = 0;i < listeners.size();i++){
			listeners.get(i).onNotificationMessageClicked(message,args);
		}
	}

	/**
	 * 获取注册ID
	 * @param regID
	 */
	public void onReceiveRegisterResult(String regID) {
		List<C2PushMessageListenerCallback> listeners = shareManager.getMessageListenerCallback();
		C2Log.v("C2Push分发regID",regID);
		for(int i = 0;i < listeners.size();i++){
			listeners.get(i).onReceiveRegisterResult(regID);
		}
	}
}
