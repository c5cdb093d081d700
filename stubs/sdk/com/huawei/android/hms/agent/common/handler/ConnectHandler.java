package com.huawei.android.hms.agent.common.handler;

/** Stand-in for HMS Agent's connect callback (Huawei push SDK): rst is 0 when connected. */
public interface ConnectHandler {
    void onConnect(int rst);
}
