/*
 * Receives Huawei push callbacks and hands them to the push manager. The token is stored as the
 * registration ID and forwarded, pass-through bytes are decoded as UTF-8 and forwarded, and
 * notification opens are either dispatched at once or stored for later pickup. Exceptions in the
 * token and message paths are caught and printed so they do not escape the receiver.
 */
package com.meltano.c2.mobile.push.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.util.C2APPUtil;
import com.meltano.c2.mobile.push.manager.C2PushManager;
import com.huawei.hms.support.api.push.PushReceiver;

import java.util.HashMap;
import java.util.Map;

public class C2PushHuaweiReceiver extends PushReceiver {

    public static final String TAG = "C2Push_Huawei";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        try {
            extras.getString("belongId");
            C2PushManager.shareManager().setRegisterId(token);
            C2PushManager.shareManager().getMessageDistribute().onReceiveRegisterResult(token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String message = new String(msg, "UTF-8");
            C2PushManager.shareManager().getMessageDistribute().onReceivePassThroughMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            // The notification is cancelled by its ID; 0 is the default for a missing key and is
            // skipped.
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
            // Huawei opens pass no content here, so listeners receive an empty string.
            String content = "";

            String pushMsg = extras.getString("pushMsg");
            if (pushMsg != null) {
                C2Log.v(TAG, "通知栏启动APP 参数: " + pushMsg);
                // The whole pushMsg string goes under the single key "extras", unparsed.
                Map<String, String> map = new HashMap<>();
                map.put("extras", pushMsg);
                // When the app is not alive the map is kept in the manager for JS to fetch later
                // with getOpenNotificationExtras; when alive it goes straight to the listener.
                if (!C2APPUtil.isAppAlive(context)) {
                    C2PushManager.shareManager().setOpenNotificationExtra(map);
                } else {
                    C2PushManager.shareManager().getMessageDistribute().onNotificationMessageClicked(content, map);
                }
            }
        }
        // The superclass handler runs for every event, including those handled above.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        try {
            String content = "华为推送服务状态： " + (pushState ? "已连接" : "未连接");
            C2Log.i(TAG, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
