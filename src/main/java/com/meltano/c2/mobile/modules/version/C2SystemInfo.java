package com.meltano.c2.mobile.modules.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * The app's and the device's details: name and version from the package manager, the rest from
 * the system.
 */
public class C2SystemInfo {

    /**
     * The label comes from the package manager, so it is whatever the manifest sets for the
     * application.
     */
    public static String getAppName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static String getVersionName(Context context) {
        // A null package info gives a null version name.
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A null package info gives 0, so JavaScript sees buildCode 0 rather than an error.
        return info == null ? 0 : info.versionCode;
    }

    /** True on a large screen (a tablet), false on a phone. */
    public static boolean isPad(Context context) {
        // Only the size bits of screenLayout are kept, so long or notch bits don't affect the
        // check.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and extra large screens count as a pad; small, normal and undefined count as a
        // phone.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The app's name, package and version with the device's brand, model, system and type. */
    public static WritableMap getSystemInfo(Context context) {
        WritableMap info = Arguments.createMap();
        info.putString("name", getAppName(context));
        info.putString("packageName", context.getPackageName());
        info.putString("buildVersion", getVersionName(context));
        info.putInt("buildCode", getVersionCode(context));
        info.putString("brand", Build.BRAND);
        info.putString("model", Build.MODEL);
        info.putString("systemName", "Android");
        info.putString("systemVersion", Build.VERSION.RELEASE);
        info.putInt("version", Build.VERSION.SDK_INT);
        info.putString("device_type", isPad(context) ? "pad" : "phone");
        return info;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info only.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
