package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Xiaomi push's PushMessageReceiver (MiPush SDK): the base of the app's receiver, with the callbacks
 * that the project overrides. onReceive hands them what the stand-in service (MiPushClient) broadcasts.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra("command");
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("message");
        if (command != null) {
            onCommandResult(context, command);
            if ("register".equals(command.getCommand())) onReceiveRegisterResult(context, command);
        } else if (MiPushClient.MESSAGE_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, message);
        } else if (message.notified) {
            onNotificationMessageClicked(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }
}
