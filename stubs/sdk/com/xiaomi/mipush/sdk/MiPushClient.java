package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Xiaomi's MiPushClient (MiPush SDK), with only the members that the project calls. There is no
 * Xiaomi push service here: registerPush registers the app with an id derived from its app id, app key, package
 * and device, kept in the app's preferences, and answers through the app's PushMessageReceiver as the service
 * would; unregisterPush drops the id; clearNotification clears the notifications that the service showed.
 * {@link #deliver} is the service's side, used by the host's {@code @push}.
 */
public class MiPushClient {
    static final String RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    private static final String TAG = "mipush";

    public static void registerPush(Context context, String appID, String appToken) {
        // Unlike the SDK, whose regId comes from its server, the same app id, token, package and
        // build fingerprint always give the same regId.
        String regId = UUID.nameUUIDFromBytes((appID + appToken + context.getPackageName() + Build.FINGERPRINT)
                .getBytes(StandardCharsets.UTF_8)).toString();
        prefs(context).edit().putString("regId", regId).apply();
        send(context, RECEIVE_MESSAGE, "command",
                new MiPushCommandMessage("register", 0, Collections.singletonList(regId)));
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().remove("regId").apply();
    }

    public static void clearNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (TAG.equals(shown.getTag())) manager.cancel(TAG, shown.getId());
        }
    }

    /**
     * The push service sends the app a message: "pass" (pass-through), or a notification that "arrived" (shown)
     * or was "clicked". False when the app is not registered.
     */
    public static boolean deliver(Context context, String kind, String content, Map<String, String> extra) {
        if (prefs(context).getString("regId", null) == null) return false;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The same content and extras give the same id, so a click cancels the notification that
        // arrived with them.
        int id = (content + extra).hashCode();
        if (kind.equals("arrived")) {
            manager.createNotificationChannel(new NotificationChannel(TAG, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            manager.notify(TAG, id, new Notification.Builder(context, TAG).setContentText(content)
                    .setSmallIcon(android.R.drawable.stat_notify_chat).build());
        } else if (kind.equals("clicked")) {
            manager.cancel(TAG, id);
        }
        send(context, kind.equals("arrived") ? MESSAGE_ARRIVED : RECEIVE_MESSAGE, "message",
                new MiPushMessage(content, extra, !kind.equals("pass")));
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    private static void send(Context context, String action, String key, Serializable message) {
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()).putExtra(key, message));
    }
}
