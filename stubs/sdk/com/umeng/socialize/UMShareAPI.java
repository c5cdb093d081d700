/*
 * Stand-in for the Umeng share SDK's UMShareAPI (not served), a share and sign-in service, with only the members
 * that the project calls. isInstall asks the device's package manager for the platform's app. Sign-in needs the
 * platform's app and its servers, which this device does not have: getPlatformInfo answers with an error, as the
 * service does when the platform's app is not installed, and never with a user.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    /** The action that getPlatformInfo reports to its listener: fetching the user's profile. */
    private static final int ACTION_GET_PROFILE = 2;

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    /** The package of the platform's app; null for MORE, the system's own share. */
    static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN: case WEIXIN_CIRCLE: case WEIXIN_FAVORITE: return "com.tencent.mm";
            case QQ: case QZONE: return "com.tencent.mobileqq";
            case TENCENT: return "com.tencent.WBlog";
            case SINA: return "com.sina.weibo";
            default: return null;
        }
    }

    /** Whether the platform's app is installed on the device (the system's share always is). */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        String app = packageOf(platform);
        if (app == null) return true;
        try {
            activity.getPackageManager().getPackageInfo(app, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Answers the user's profile on the platform: here always an error, since no sign-in can run. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String reason = isInstall(activity, platform)
                ? platform + " sign-in cannot run on this device" : platform + " is not installed";
        listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(reason));
    }

    /** Hands a screen's result to a pending sign-in; none is ever pending here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
