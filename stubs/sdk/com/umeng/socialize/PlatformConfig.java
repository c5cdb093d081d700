/*
 * Stand-in for the Umeng share SDK's PlatformConfig (not served): where the app registers each platform's app
 * keys. No platform service is reached here, so nothing reads them and they are not kept.
 */
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
