package com.meltano.c2.mobile.base.log;

import android.util.Log;

/**
 * The C2 set's log: each level goes to the Android log under the caller's tag.
 */
public class C2Log {

    /**
     * Nothing is filtered here. Every level is written whatever the build type.
     */
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
