/*
 * Holds one shared instance with the React context, the share API, and which share targets are
 * configured and installed, for the login and share managers to read. setContext has to run before
 * initService, because initService and the other managers take the current activity from that
 * context. initService fills supportChannel and supportPlatform, which getSupportChannel and
 * checkSupportPlatform read back. The login and share managers are built on first request and then
 * kept.
 */
package com.meltano.c2.mobile.umeng.share.manager;

import android.Manifest;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class C2UmengManager {

    public static C2UmengManager manager = null;
    /**
     * Set by initService and null until it runs; the login manager and its activity-result
     * forwarding both call it.
     */
    public UMShareAPI shareApi;
    private C2UmengLoginManager loginManager;
    private C2UmengShareManager shareManager;
    private ReactApplicationContext context;
    /**
     * Targets, in insertion order, that a default share board shows; each initService call
     * rebuilds the list from scratch.
     */
    private List<SHARE_MEDIA> supportChannel;
    /**
     * Maps upper-case platform names to whether that app was found installed; a configured but
     * missing app maps to false, and an unconfigured one has no key.
     */
    private HashMap<String, Boolean> supportPlatform;

    String[] PERMISSION_LIST = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_LOGS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.SET_DEBUG_APP,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.WRITE_APN_SETTINGS
    };

    public static C2UmengManager getInstance() {
        if (manager == null) {
            manager = new C2UmengManager();
        }
        return manager;
    }

    public void setContext(ReactApplicationContext context) {
        this.context = context;
    }


    public ReactApplicationContext getContext() {
        return context;
    }

    public C2UmengLoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = new C2UmengLoginManager();
        }
        return loginManager;
    }


    public C2UmengShareManager getShareManager() {
        if (shareManager == null) {
            shareManager = new C2UmengShareManager();
        }
        return shareManager;
    }

    /**
     * Each of the weixin, qq and sina entries, when present, must hold appId and secretKey
     * strings, and sina also needs redirectUrl; keys are registered with the SDK even when the app
     * is absent. Example: weixin alone and installed gives channels WEIXIN, WEIXIN_CIRCLE,
     * WEIXIN_FAVORITE, MORE and the map {WEIXIN: true, MORE: true}; if it is not installed, the
     * channels are just MORE and WEIXIN maps to false.
     */
    public void initService(ReadableMap paramsMap) {
        Config.DEBUG = true;
        shareApi = UMShareAPI.get(context);
        supportChannel = new ArrayList<>();
        supportPlatform = new HashMap<>();

        if (paramsMap.hasKey("weixin")) {
            ReadableMap platformMap = paramsMap.getMap("weixin");
            String appId = platformMap.getString("appId");
            String secretKey = platformMap.getString("secretKey");
            PlatformConfig.setWeixin(appId, secretKey);
            // Written as false first, so a configured platform is still reported when its app is
            // missing.
            supportPlatform.put("WEIXIN", false);
            boolean weixin = shareApi.isInstall(context.getCurrentActivity(), SHARE_MEDIA.WEIXIN);
            if (weixin) {
                supportChannel.add(SHARE_MEDIA.WEIXIN);
                supportChannel.add(SHARE_MEDIA.WEIXIN_CIRCLE);
                supportChannel.add(SHARE_MEDIA.WEIXIN_FAVORITE);
                supportPlatform.put("WEIXIN", true);
            }
        }

        if (paramsMap.hasKey("qq")) {
            ReadableMap platformMap = paramsMap.getMap("qq");
            String appId = platformMap.getString("appId");
            String secretKey = platformMap.getString("secretKey");
            PlatformConfig.setQQZone(appId, secretKey);
            supportPlatform.put("QQ", false);
            supportPlatform.put("QZONE", false);
            boolean qq = shareApi.isInstall(context.getCurrentActivity(), SHARE_MEDIA.QQ);
            shareApi.isInstall(context.getCurrentActivity(), SHARE_MEDIA.QZONE);
            // Only the QQ check decides here; QQ and QZONE are enabled together.
            if (qq) {
                supportChannel.add(SHARE_MEDIA.QQ);
                supportChannel.add(SHARE_MEDIA.QZONE);
                supportPlatform.put("QZONE", true);
                supportPlatform.put("QQ", true);
            }
        }

        if (paramsMap.hasKey("sina")) {
            ReadableMap platformMap = paramsMap.getMap("sina");
            String appId = platformMap.getString("appId");
            String secretKey = platformMap.getString("secretKey");
            String redirectUrl = platformMap.getString("redirectUrl");
            PlatformConfig.setSinaWeibo(appId, secretKey, redirectUrl);
            supportPlatform.put("SINA", false);
            boolean sina = shareApi.isInstall(context.getCurrentActivity(), SHARE_MEDIA.SINA);
            if (sina) {
                supportChannel.add(SHARE_MEDIA.SINA);
                supportPlatform.put("SINA", true);
            }
        }

        if (paramsMap.hasKey("alipay")) {

        }

        // MORE is always appended last, so even with no platform configured the list and the map
        // are never empty.
        supportChannel.add(SHARE_MEDIA.MORE);
        supportPlatform.put("MORE", true);



    }

    /**
     * Copies the list into a new array in the same order; initService must have run first, because
     * the list is null before that.
     */
    public SHARE_MEDIA[] getSupportChannel() {
        SHARE_MEDIA[] list = new SHARE_MEDIA[supportChannel.size()];
        for (int n = 0; n < supportChannel.size(); n++) {
            list[n] = supportChannel.get(n);
        }
        return list;
    }


    /**
     * Returns the field itself, not a copy, so changes made through it show up in
     * checkSupportPlatform.
     */
    public HashMap<String, Boolean> getSupportPlatform() {
        return supportPlatform;
    }


    /**
     * Converts the map into a bridge map; before initService it returns an empty map. Key order
     * follows HashMap iteration and is not fixed.
     */
    public WritableMap checkSupportPlatform() {
        WritableMap resultMap = Arguments.createMap();
        if (supportPlatform != null) {
            Iterator<Map.Entry<String, Boolean>> iter = supportPlatform.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Boolean> entry = iter.next();
                resultMap.putBoolean(entry.getKey(), entry.getValue());
            }
        }
        return resultMap;
    }

}
