/*
 * Turns each of the four broadcasts that HMSAgent sends into a call on the matching overridable
 * callback. The callbacks' own bodies do nothing, and onPushMsg answers false.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Huawei push's PushReceiver (HMS push SDK): the base of the app's receiver, with the callbacks
 * that the project overrides. onReceive hands them what the stand-in service (HMSAgent) broadcasts.
 */
public class PushReceiver extends BroadcastReceiver {
    public static final String REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
    public static final String RECEIVE = "com.huawei.android.push.intent.RECEIVE";
    public static final String CLICK = "com.huawei.android.push.intent.CLICK";
    public static final String PUSH_STATE = "com.huawei.intent.action.PUSH_STATE";

    public enum Event { NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public void onPushState(Context context, boolean pushState) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (REGISTRATION.equals(action)) onToken(context, intent.getStringExtra("device_token"), intent.getExtras());
        else if (RECEIVE.equals(action)) onPushMsg(context, intent.getByteArrayExtra("msg_data"), intent.getExtras());
        else if (CLICK.equals(action)) onEvent(context, Event.NOTIFICATION_OPENED, intent.getExtras());
        else if (PUSH_STATE.equals(action)) onPushState(context, intent.getBooleanExtra("push_state", false));
    }
}
