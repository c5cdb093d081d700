package com.meltano.c2.mobile.umeng.share.manager;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.ReadableMap;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class C2UmengLoginManager {
    public static final String REACT_CLASS = "C2UmengLoginManager";

    private final BaseActivityEventListener resultListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
            C2UmengManager.getInstance().shareApi.onActivityResult(requestCode, resultCode, data);
        }
    };

    public void login(ReadableMap paramsMap, UMAuthListener callback) {

        // Any value other than "weixin" or "sina", including unknown names, selects QQ.
        String platform = paramsMap.getString("platform");
        SHARE_MEDIA plat = null;
        if (platform.equals("weixin")) {
            plat = SHARE_MEDIA.WEIXIN;
        } else if (platform.equals("sina")) {
            plat = SHARE_MEDIA.SINA;
        } else {
            plat = SHARE_MEDIA.QQ;
        }

        // Passes activity results on to the share API so the platform's login screen can report
        // back; the context keeps its listeners in a set, so one listener is added only once.
        C2UmengManager.getInstance().getContext().addActivityEventListener(resultListener);


        // Fetches the platform user info; the outcome arrives only through callback.
        C2UmengManager.getInstance().shareApi.getPlatformInfo(C2UmengManager.getInstance().getContext().getCurrentActivity(), plat, callback);


    }
}
