/*
 * Names the two push channels, Xiaomi and Huawei, the manager can use.
 */
package com.meltano.c2.mobile.push.model;

public enum C2ServerMode {
    // 小米推送类型
    Xiaomi,
    // 华为推送类型
    Huawei
}
