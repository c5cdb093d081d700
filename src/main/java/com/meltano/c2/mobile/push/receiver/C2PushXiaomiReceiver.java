/*
 * Receives Xiaomi MiPush callbacks and forwards pass-through messages, notification arrivals and
 * clicks, and successful registrations to the push manager's message distributor, logging each
 * one. Command results are ignored, and only the registration path stores state in the manager,
 * the registration ID.
 */
package com.meltano.c2.mobile.push.receiver;

import android.content.Context;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.push.manager.C2PushManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class C2PushXiaomiReceiver extends PushMessageReceiver {

    public static final String TAG = "C2Push_Xiaomi";
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;
    private String mMessage;
    private String mReason;
    private String mCommand;
    private long mResultCode = -1;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {

        // Only the content string is forwarded; other message fields are dropped.
        C2PushManager.shareManager().getMessageDistribute().onReceivePassThroughMessage(message.getContent());

        C2Log.i(TAG, "收到透传消息 内容: " + message.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

        // Content and the extras map are forwarded as given, unlike the Huawei path, which wraps a
        // single string.
        C2PushManager.shareManager().getMessageDistribute().onNotificationMessageClicked(message.getContent(), message.getExtra());

        C2Log.i(TAG, "通知栏启动APP 参数: " + message.getExtra());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

        C2PushManager.shareManager().getMessageDistribute().onNotificationMessageArrived(message.getContent(), message.getExtra());

        C2Log.i(TAG, "收到通知栏消息 参数: " + message.getExtra());

    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First and second command arguments, or null when the list is null or too short; for
        // register the first is the registration ID.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Only a "register" command with result code 0 counts as success; other results are
            // dropped, so JS gets no event.
            if (message.getResultCode() == 0L) {
                // With an empty argument list cmdArg1 is null, and null is stored and reported.
                C2PushManager.shareManager().setRegisterId(cmdArg1);
                C2PushManager.shareManager().getMessageDistribute().onReceiveRegisterResult(cmdArg1);
            }
        }
    }
}
