package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.PushReceiver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Huawei's HMS Agent (Huawei push SDK), with only the members that the project calls. There is no
 * HMS service here: connecting succeeds once an activity is given, the message switches are kept in the app's
 * preferences, and getToken registers the app with a token derived from its Huawei app id (manifest
 * meta-data), package and device, which it hands to the app's PushReceiver as the service would.
 * {@link #deliver} is the service's side, used by the host's {@code @push}.
 */
public final class HMSAgent {
    private static final String APP_ID = "com.huawei.hms.client.appid";
    private static Context context;

    public static void init(Activity activity) {
        if (activity != null) context = activity.getApplicationContext();
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        init(activity);
        if (context != null) send(new Intent(PushReceiver.PUSH_STATE).putExtra("push_state", true));
        handler.onConnect(context != null ? 0 : -1);
    }

    public static final class Push {
        public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
            handler.onResult(setting("notify", enable));
        }

        public static void enableReceiveNormalMsg(boolean enable, EnableReceiveNormalMsgHandler handler) {
            handler.onResult(setting("normal", enable));
        }

        public static void getToken(GetTokenHandler handler) {
            String appId;
            try {
                appId = String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.get(APP_ID));
            } catch (Exception e) { // no activity given yet
                handler.onResult(-1);
                return;
            }
            String token = UUID.nameUUIDFromBytes((appId + context.getPackageName() + Build.FINGERPRINT)
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            prefs(context).edit().putString("token", token).apply();
            handler.onResult(0);
            send(new Intent(PushReceiver.REGISTRATION).putExtra("device_token", token).putExtra("belongId", appId));
        }
    }

    /**
     * The push service sends the app a message: "pass" (pass-through), or a notification that "arrived" (shown)
     * or was "clicked". False when the app holds no token or has switched that kind of message off.
     */
    public static boolean deliver(Context app, String kind, String content, Map<String, String> extras) {
        SharedPreferences prefs = prefs(app);
        int id = (content + extras).hashCode();
        if (prefs.getString("token", null) == null) return false;
        if (kind.equals("pass")) {
            if (!prefs.getBoolean("normal", true)) return false;
            app.sendBroadcast(new Intent(PushReceiver.RECEIVE).setPackage(app.getPackageName())
                    .putExtra("msg_data", content.getBytes(StandardCharsets.UTF_8)));
        } else if (kind.equals("arrived")) {
            if (!prefs.getBoolean("notify", true)) return false;
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("hms_push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
            manager.notify(id, new Notification.Builder(app, "hms_push").setContentText(content)
                    .setSmallIcon(android.R.drawable.stat_notify_chat).build());
        } else {
            app.sendBroadcast(new Intent(PushReceiver.CLICK).setPackage(app.getPackageName())
                    .putExtra("pushMsg", new JSONObject(extras).toString()).putExtra("pushNotifyId", id));
        }
        return true;
    }

    private static int setting(String name, boolean enable) {
        if (context == null) return -1;
        prefs(context).edit().putBoolean(name, enable).apply();
        return 0;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hmsagent", Context.MODE_PRIVATE);
    }

    private static void send(Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
