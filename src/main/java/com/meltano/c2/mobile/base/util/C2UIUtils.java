package com.meltano.c2.mobile.base.util;

import android.content.Context;
import android.content.res.Resources;

public class C2UIUtils {

    /** Height in pixels of the system's navigation bar, 0 when the system has none. */
    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    /** Height in pixels of the system's status bar. */
    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    private static int systemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        // Identifier 0 means the system defines no such dimension, which gives 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
