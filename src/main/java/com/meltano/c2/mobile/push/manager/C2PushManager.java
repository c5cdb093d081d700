/*
 * Holds push state as a lazily created singleton: the React context, the chosen vendor mode,
 * vendor credentials, the cached extra of an opened notification, the registration ID, and the
 * listener list read by C2PushMessageDistribute. Call order matters. setContext comes first.
 * initPush then picks Huawei or Xiaomi from the device brand and metadata. startPush then
 * registers with that vendor. If no vendor is chosen, mode stays null: startPush, stopPush,
 * getToken and setBadge return at once, and clearNotification falls back to cancelling all
 * notifications through NotificationManager.
 */
package com.meltano.c2.mobile.push.manager;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.meltano.c2.mobile.base.util.C2Utils;
import com.meltano.c2.mobile.push.callback.C2PushMessageDistribute;
import com.meltano.c2.mobile.push.callback.C2PushMessageListenerCallback;
import com.meltano.c2.mobile.push.model.C2PushClientBean;
import com.meltano.c2.mobile.push.model.C2ServerMode;
import com.facebook.react.bridge.ReactApplicationContext;
import com.huawei.android.hms.agent.HMSAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Push创建；
 */
public class C2PushManager {

    private ReactApplicationContext context;
    /**
     * Created on the first shareManager call; instances made with the public constructor are
     * separate from this shared one.
     */
    private static C2PushManager mC2PushManager;
    private final String HUAWEIAPPID = "com.huawei.hms.client.appid";
    private final String XIAOMIAPPID = "com.xiaomi.push.client.appid";
    private final String XIAOMIAPPKEY = "com.xiaomi.push.client.appkey";
    /**
     * Read from Build.BRAND once, when the instance is constructed.
     */
    private final String PHONEBRAND = Build.BRAND;
    /**
     * Null until initPush finds a vendor; every mode-dependent method checks it first.
     */
    private C2ServerMode mode;
    private C2PushClientBean huaweiBean;
    private C2PushClientBean xiaomiBean;
    private C2PushMessageDistribute messageDistribute;
    private C2PushHuaweiClient huaweiPushClient;
    /** cache notification opened extra **/
    private Map openNotificationExtra;
    private String registerId;
    /**
     * The getter returns this list itself, so C2PushMessageDistribute iterates the live list.
     */
    private List<C2PushMessageListenerCallback> messageListenerCallback = new ArrayList<>();

    public C2PushManager(){}

    public static C2PushManager shareManager(){
        if (mC2PushManager == null) {
            mC2PushManager = new C2PushManager();
        }
        return mC2PushManager;
    }

    public ReactApplicationContext getContext() {
        return context;
    }

    public void setContext(ReactApplicationContext context) {
        this.context = context;
    }

    public C2PushMessageDistribute getMessageDistribute() {
        if (messageDistribute == null) {
            messageDistribute = new C2PushMessageDistribute();
        }
        return messageDistribute;
    }

    public C2ServerMode getMode() {
        return mode;
    }

    public Map getOpenNotificationExtra() {
        return openNotificationExtra;
    }

    public void setOpenNotificationExtra(Map openNotificationExtra) {
        this.openNotificationExtra = openNotificationExtra;
    }

    public String getRegisterId() {
        return registerId;
    }

    public void setRegisterId(String registerId) {
        this.registerId = registerId;
    }

    public List<C2PushMessageListenerCallback> getMessageListenerCallback() {
        return messageListenerCallback;
    }

    /**
     * 注册消息监听
     * @param callback
     */
    public void registerMessageListener(C2PushMessageListenerCallback callback){
        // Removing first keeps each callback in the list at most once and moves a re-registered
        // one to the end. For example, [A, B] plus A becomes [B, A], so A is then notified last.
        messageListenerCallback.remove(callback);
        messageListenerCallback.add(callback);
    }

    /**
     * 反注册消息监听：防止内存泄露；
     * @param callback
     */
    public void unRegisterMessageListener(C2PushMessageListenerCallback callback){
        messageListenerCallback.remove(callback);
    }

    /**
     * 初始化华为
     */
    public void initHuaweiBean(){
        // initPush calls this only after checking that this metadata is non-null; otherwise
        // toString would throw NullPointerException.
        String appid = C2Utils.getMetaData(context, HUAWEIAPPID).toString();
        C2PushClientBean huaweBean = new C2PushClientBean(appid,"");
        // HMSAgent is initialised with the current React activity, the same one C2PushHuaweiClient
        // later connects with.
        HMSAgent.init(C2PushManager.shareManager().getContext().getCurrentActivity());
        this.huaweiBean = huaweBean;
    }

    /**
     * 初始化小米
     */
    public void initXiaomiBean(){
        String appid = C2Utils.getMetaData(context, XIAOMIAPPID).toString();
        // initPush checks only the app id, so the app key metadata must also be present or
        // toString throws.
        String appkey = C2Utils.getMetaData(context, XIAOMIAPPKEY).toString();
        this.xiaomiBean = new C2PushClientBean(appid,appkey);
    }

    /**
     * 初始化push推送服务器
     */
    public void initPush(){
        //判断手机所属的生产商，且AndroidManifest.xml里有华为推送的appid；否则使用小米推送
        mode = null;
        // The condition needs API level 23 or higher, a brand exactly equal to one of the six
        // listed spellings, and the Huawei app id metadata. The | operator evaluates every equals
        // call, but the result matches ||. For example, an Honor phone on API 22 with both app ids
        // present gets Xiaomi mode. If neither app id exists, mode stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (PHONEBRAND.equals("Huawei") | PHONEBRAND.equals("huawei") | PHONEBRAND.equals("HUAWEI") |
                                        PHONEBRAND.equals("honor") | PHONEBRAND.equals("Honor") | PHONEBRAND.equals("HONOR"))
                && C2Utils.getMetaData(context, HUAWEIAPPID)!= null){
            mode = C2ServerMode.Huawei;
            initHuaweiBean();
        }else if (C2Utils.getMetaData(context, XIAOMIAPPID)!= null){
            mode = C2ServerMode.Xiaomi;
            initXiaomiBean();
        }
    }

    /**
     * 注册推送
     */
    public void startPush(){
        if (mode == null) {return;}
        if (mode.equals(C2ServerMode.Huawei)){
            // getToken depends on this client, which is created only here.
            huaweiPushClient = new C2PushHuaweiClient();
            huaweiPushClient.registerPush();
        }
        if (mode.equals(C2ServerMode.Xiaomi)){
            // The bean's client id and secret key carry the Xiaomi app id and app key read in
            // initXiaomiBean.
            MiPushClient.registerPush(context, xiaomiBean.getClientId(), xiaomiBean.getSecretKey());
        }
    }

    /**
     * 停止推送
     */
    public void stopPush(){
        if (mode == null) {return;}
        // In Huawei mode stopPush does nothing; only Xiaomi mode unregisters.
        if (mode.equals(C2ServerMode.Huawei)){
        }
        if (mode.equals(C2ServerMode.Xiaomi)){
            MiPushClient.unregisterPush(context);
        }
    }

    /**
     * 获取token
     */
    public void getToken(){
        if (mode == null) {return;}
        if (mode.equals(C2ServerMode.Huawei)){
            // huaweiPushClient is created only by startPush, so calling this before startPush
            // throws NullPointerException.
            huaweiPushClient.getToken();
        } else if (mode.equals(C2ServerMode.Xiaomi)){
            // In Xiaomi mode getToken takes no action.
            return;
        }
    }

    /**
     * 设置角标
     * @param badgeNum 角标数字
     */
    public void setBadge(Integer badgeNum){
        if (mode == null) {return;}

        if (mode.equals(C2ServerMode.Huawei)){
            try {
                // The badge is set through the Huawei launcher content provider's change_badge
                // call, which needs the package, its launcher activity class and the number.
                String packageName = context.getPackageName();
                Bundle bundle = new Bundle();
                bundle.putString("package", packageName);
                bundle.putString("class", C2Utils.getLauncherActivityNameByPackageName(context,packageName));
                // A null badgeNum throws NullPointerException while unboxing; the catch below
                // prints it and the badge stays unchanged.
                bundle.putInt("badgenumber", badgeNum);
                context.getContentResolver().call(
                        Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                        "change_badge", null, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            // In Xiaomi mode badgeNum is not used; this clears the app's Xiaomi notifications
            // instead.
            MiPushClient.clearNotification(context);
        }
    }

    /**
     * 清除角标、清除通知栏上所有通知；
     */
    public void clearNotification(){
        if (mode == null) {
             // With no vendor mode, this system-wide cancel is the only clearing done.
             NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancelAll();
        }else{
            if (mode.equals(C2ServerMode.Huawei)){
                // The notifications in the shade go first, so a failing badge call leaves none.
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
                try {
                    String packageName = context.getPackageName();
                    Bundle bundle = new Bundle();
                    bundle.putString("package", packageName);
                    bundle.putString("class", C2Utils.getLauncherActivityNameByPackageName(context,packageName));
                    // A badge number of 0 removes the Huawei launcher badge.
                    bundle.putInt("badgenumber", 0);
                    context.getContentResolver().call(
                            Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                            "change_badge", null, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                MiPushClient.clearNotification(context);
            }
        }
    }

}
