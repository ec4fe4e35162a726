package com.calbedor.mainlib.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

    /** Now, in the given pattern. */
    public static String getCurrentTime(String pattern) {
        return getCurrentTime(System.currentTimeMillis(), pattern);
    }

    /** The given time (ms), in the given pattern. */
    public static String getCurrentTime(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
