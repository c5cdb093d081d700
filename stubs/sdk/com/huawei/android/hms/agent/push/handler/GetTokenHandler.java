package com.huawei.android.hms.agent.push.handler;

/** Stand-in for HMS Agent's callback after asking for the push token (Huawei push SDK): rst is 0 on success. */
public interface GetTokenHandler {
    void onResult(int rst);
}
