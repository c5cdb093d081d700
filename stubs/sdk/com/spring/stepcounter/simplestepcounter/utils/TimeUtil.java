/* Replacement for the step-counter library's dates (library not served): the day as yyyy-MM-dd. */
package com.spring.stepcounter.simplestepcounter.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
