/*
 * Drives Huawei push through HMSAgent. registerPush connects to HMS Core with the current React
 * activity from C2PushManager. Only once the connect callback fires does it enable
 * notification-bar and pass-through message delivery and request a token. Each of those three
 * calls handles its result by logging the returned code under TAG and nothing more.
 */
package com.meltano.c2.mobile.push.manager;

import com.meltano.c2.mobile.base.log.C2Log;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

/**
 * 描述：华为推送；
 */
public class C2PushHuaweiClient{

    public static final String TAG = "C2PushHuaweiClient";

    /**
     * 注册
     */
    protected void registerPush(){
        // 1、连接HMS Core服务
        HMSAgent.connect(C2PushManager.shareManager().getContext().getCurrentActivity(),new ConnectHandler() {
            @Override
            public void onConnect(int rst) {
                // These three calls run for whatever rst value onConnect receives; the code is not
                // inspected.
                setNotifyMsg(true);
                setPassByMsg(true);
                getToken();
            }
        });
    }

    /**
     * 是否接收通知栏消息
     */
    public void setNotifyMsg(boolean enabled){
        HMSAgent.Push.enableReceiveNotifyMsg(enabled, new EnableReceiveNotifyMsgHandler() {
            @Override
            public void onResult(int rst) {
                C2Log.v(TAG, "开启Huawei通知栏消息 code=" + rst);
            }
        });
    }

    /**
     * 是否接收透明消息(透传)
     */
    public void setPassByMsg(boolean enabled){
        HMSAgent.Push.enableReceiveNormalMsg(enabled, new EnableReceiveNormalMsgHandler() {
            @Override
            public void onResult(int rst) {
                C2Log.v(TAG, "开启Huawei透传消息 code=" + rst);
            }
        });
    }

    /**
     * 获取token
     */
    public void getToken(){
        HMSAgent.Push.getToken(new GetTokenHandler() {
            @Override
            public void onResult(int rtnCode) {
                // Only the return code is logged here; the handler receives no token value.
                C2Log.v(TAG, "Huawei推送Token获取结果 code=" + rtnCode);
            }
        });
    }
}
