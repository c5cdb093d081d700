/*
 * Registers, locks and unlocks the current user on the server by posting the user name, a device
 * identifier and a fixed usertype of "0". Each call runs a JSONObjectCallable on
 * IMSSdk.mExecutorService and waits for the result. It then stores resultcode in
 * IMSSdk.RESULT_CODE and returns true only for "000000". A successful signUp saves the user name
 * in default shared preferences. lockUser and unLockUser read it back from there, so they rely on
 * an earlier successful signUp.
 */
package cn.com.brivotia.mobile.android.user;

import android.preference.PreferenceManager;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.com.brivotia.mobile.android.IMSSdk;
import cn.com.brivotia.mobile.android.net.JSONObjectCallable;
import cn.com.brivotia.mobile.android.util.Util;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class UserManager {

    /**
     * 用户注册，用于验证户在业务系统中是否合法
     */
    public static boolean signUp(@NonNull String userName, @NonNull String identityCode) {
        // identityCode is sent under the key "tattedcode". The imei value comes from
        // Util.getIdentifier, which uses the context held in IMSSdk.mContext.
        final HashMap<String, String> map = new HashMap<>();
        map.put("username", userName);
        map.put("tattedcode", identityCode);
        map.put("usertype", "0");
        map.put("imei", Util.getIdentifier(IMSSdk.mContext));

        // The request goes to userinfo/getUserInfo.action under the configured protocol, host and
        // app name.
        final JSONObjectCallable callable = new JSONObjectCallable(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/userinfo/getUserInfo.action", map);
        try {
            JSONObject jsonObject = IMSSdk.mExecutorService.submit(callable).get();
            // The server code is stored in the shared static before it is tested, so callers can
            // read it after a false return.
            IMSSdk.RESULT_CODE = jsonObject.getString("resultcode");
            if (TextUtils.equals("000000", IMSSdk.RESULT_CODE)) {
                // The name is saved only after the server accepts the user, so a rejected signUp
                // keeps any earlier saved name. apply writes to disk asynchronously.
                PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext).edit().putString("userName", userName).apply();
                return true;
            } else {
                String message = "signUp: 响应码 = " + IMSSdk.RESULT_CODE;
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            String message = "signUp: 发生异常 = " + e.toString();
            // IE1009 covers a failed or interrupted request. IE1008 covers a response without a
            // string resultcode.
            IMSSdk.RESULT_CODE = "IE1009";
        } catch (JSONException e) {
            e.printStackTrace();
            String message = "signUp: 发生异常 = " + e.toString();
            IMSSdk.RESULT_CODE = "IE1008";
        }
        // false covers both a rejected user and an exception, and RESULT_CODE tells which.
        return false;
    }

    /**
     * 用户锁定
     */
    public static boolean lockUser() {
        final HashMap<String, String> map = new HashMap<>();
        // Reads the name saved by signUp. If none was saved, the default null is what goes into
        // the map as username.
        String userName = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext).getString("userName", null);
        map.put("username", userName);
        map.put("usertype", "0");
        map.put("imei", Util.getIdentifier(IMSSdk.mContext));

        // Posts to userinfo/lockUser.action and blocks until the executor returns the parsed
        // response.
        final JSONObjectCallable callable = new JSONObjectCallable(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/userinfo/lockUser.action", map);
        try {
            JSONObject jsonObject = IMSSdk.mExecutorService.submit(callable).get();
            IMSSdk.RESULT_CODE = jsonObject.getString("resultcode");
            // Only "000000" counts as a successful lock. Other codes stay in RESULT_CODE for the
            // caller.
            if (TextUtils.equals("000000", IMSSdk.RESULT_CODE)) {
                return true;
            } else {
                String message = "lockUser: 响应码 = " + IMSSdk.RESULT_CODE;
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            String message = "lockUser: 发生异常 = " + e.toString();
            IMSSdk.RESULT_CODE = "IE1009";
        } catch (JSONException e) {
            e.printStackTrace();
            String message = "lockUser: 发生异常 = " + e.toString();
            // A response without a string resultcode gives IE1008 here.
            IMSSdk.RESULT_CODE = "IE1008";
        }
        return false;
    }

    /**
     * 恢复被锁定的用户
     */
    public static boolean unLockUser(@NonNull String lockTrade) {
        final HashMap<String, String> map = new HashMap<>();
        // Uses the same stored name as lockUser, with the same null case when signUp never
        // succeeded.
        String userName = PreferenceManager.getDefaultSharedPreferences(IMSSdk.mContext).getString("userName", null);
        map.put("username", userName);
        // lockTrade is forwarded unchanged under the key "locktrade".
        map.put("locktrade", lockTrade);
        map.put("usertype", "0");
        map.put("imei", Util.getIdentifier(IMSSdk.mContext));

        final JSONObjectCallable callable = new JSONObjectCallable(IMSSdk.PROTOCOL + "://" + IMSSdk.HOST + "/" + IMSSdk.APP_NAME + "/userinfo/unlockUser.action", map);
        try {
            JSONObject jsonObject = IMSSdk.mExecutorService.submit(callable).get();
            // The server code overwrites RESULT_CODE whether or not the unlock succeeds.
            IMSSdk.RESULT_CODE = jsonObject.getString("resultcode");
            if (TextUtils.equals("000000", IMSSdk.RESULT_CODE)) {
                return true;
            } else {
                String message = "unLockUser: 响应码 = " + IMSSdk.RESULT_CODE;
            }
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            String message = "unLockUser: 发生异常 = " + e.toString();
            // IE1009 covers a failed or interrupted request.
            IMSSdk.RESULT_CODE = "IE1009";
        } catch (JSONException e) {
            e.printStackTrace();
            String message = "unLockUser: 发生异常 = " + e.toString();
            IMSSdk.RESULT_CODE = "IE1008";
        }
        // false covers both a non-success code and an exception, and IMSSdk.RESULT_CODE tells
        // which.
        return false;
    }

}
