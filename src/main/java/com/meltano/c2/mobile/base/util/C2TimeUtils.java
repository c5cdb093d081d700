/*
 * Formats millisecond durations as minutes and seconds, and formats the current clock time with
 * SimpleDateFormat.
 */
package com.meltano.c2.mobile.base.util;

import java.text.SimpleDateFormat;

public class C2TimeUtils {
    public static String long2String(long time) {
        // Fractions of a second are dropped, so 125999 ms gives 125 s and "02:05". Minutes are not
        // capped: 6000000 ms gives "100:00".
        int seconds = (int) time / 1000;
        int minute = seconds / 60;
        int second = seconds % 60;

        if (minute < 10) {
            if (second < 10) {
                return "0" + minute + ":" + "0" + second;
            } else {
                return "0" + minute + ":" + second;
            }
        } else {
            if (second < 10) {
                return minute + ":" + "0" + second;
            } else {
                return minute + ":" + second;
            }
        }
    }

    public static String getCurrentTime(){
        return getCurrentTime("yyyyMMddHHmmss") ;
    }

    public static String getCurrentTime(String format){
        // A new formatter on each call means no SimpleDateFormat is shared between threads; the
        // device's default locale and time zone apply.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(System.currentTimeMillis());
    }
}
