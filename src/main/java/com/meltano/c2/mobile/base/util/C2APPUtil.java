/*
 * Two helpers that read app state from the system: whether a process named after the package is
 * running, and the launcher icon drawn into a bitmap.
 */
package com.meltano.c2.mobile.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.List;

public class C2APPUtil {

    /** Whether the app's process is among the running ones. */
    public static boolean isAppAlive(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only an exact name matches, so a process whose name adds a suffix to the package
                // name does not count; a null list gives false.
                if (context.getPackageName().equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The app's launcher icon as a bitmap. */
    public static Bitmap getAppIcon(Context context) {
        Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        // Icons with no intrinsic size report -1, so each side is clamped to at least 1 pixel, a
        // size createBitmap accepts.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1),
                Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
