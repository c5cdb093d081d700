package com.huawei.android.hms.agent.push.handler;

/** Stand-in for HMS Agent's callback after switching notification messages (Huawei push SDK): rst is 0 on success. */
public interface EnableReceiveNotifyMsgHandler {
    void onResult(int rst);
}
