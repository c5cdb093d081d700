/*
 * Stand-in for the Umeng share SDK's PlatformConfig (not served): keeps each platform's app keys as the app
 * registers them. No platform service is reached here, so nothing else reads them.
 */
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<String, String[]> keys = new HashMap<>();

    public static void setWeixin(String appId, String appSecret) {
        keys.put("WEIXIN", new String[]{appId, appSecret});
    }

    public static void setQQZone(String appId, String appKey) {
        keys.put("QQ", new String[]{appId, appKey});
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        keys.put("SINA", new String[]{appKey, appSecret, redirectUrl});
    }
}
