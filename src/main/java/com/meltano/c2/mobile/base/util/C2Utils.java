package com.meltano.c2.mobile.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;

public class C2Utils {

    /**
     * Copies a Java map into a map for JavaScript: strings, booleans and numbers keep their type,
     * nested maps are copied the same way, anything else goes as its text.
     */
    public static WritableMap getWritableMapFromMap(Map map) {
        WritableMap result = Arguments.createMap();
        for (Object entry : map.entrySet()) {
            // Keys become text. A null key becomes "null".
            String key = String.valueOf(((Map.Entry) entry).getKey());
            Object value = ((Map.Entry) entry).getValue();
            if (value == null) {
                result.putNull(key);
            } else if (value instanceof String) {
                result.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                result.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                result.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                result.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Map) {
                result.putMap(key, getWritableMapFromMap((Map) value));
            } else {
                // Lists, arrays and any other objects arrive in JavaScript as their toString text.
                result.putString(key, value.toString());
            }
        }
        return result;
    }

    /** The value of a meta-data entry of the manifest's application, or null when there is none. */
    public static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle gives the same null as a missing key.
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The class name of the package's launcher activity, or null when it has none. */
    public static String getLauncherActivityNameByPackageName(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        // Only the first match is returned, in the order the package manager lists them.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            return info.activityInfo.name;
        }
        return null;
    }

    public static void showToast(String msg, Context context) {
        // This must run on a thread with a Looper, normally the main one.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
