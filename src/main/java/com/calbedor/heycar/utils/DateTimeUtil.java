/*
 * Converts between date strings and epoch milliseconds with SimpleDateFormat, and shows how long
 * ago a time was as short Chinese labels. All friendly-time variants end in friendlyTime. The
 * string forms first parse with the yyyy-MM-dd HH:mm:ss pattern and return the input unchanged
 * when that fails. The two-argument forms take the reference "now" from the caller.
 */
package com.calbedor.heycar.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具：字符串与毫秒互转，列表里的“刚刚 / x分钟前”友好时间
 */
public class DateTimeUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 服务器时间（毫秒），由列表接口的 NowTimeStamp 头更新；为0时按本机时间算
     */
    public static long nowTimeStamp = 0;

    /**
     * 解析失败返回-1
     */
    public static long string2Millis(String time, DateFormat format) {
        // Null or unparsable input lands in the catch and yields -1.
        try {
            return format.parse(time).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static long stringToLong(String time, String pattern) {
        // A new SimpleDateFormat is made on each call, since instances keep mutable parse state.
        return string2Millis(time, new SimpleDateFormat(pattern, Locale.getDefault()));
    }

    public static String longToString(long millis, String pattern) throws ParseException {
        return getDateToString(millis, pattern);
    }

    public static String getDateToString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * 刚刚 / x分钟前 / x小时前 / 昨天 / MM-dd / yyyy-MM-dd
     */
    public static String getFriendlyTimeSpanByNow(long millis) {
        return friendlyTime(System.currentTimeMillis(), millis);
    }

    public static String getFriendlyTimeSpanByNow2(long millis) {
        return friendlyTime(System.currentTimeMillis(), millis);
    }

    /**
     * time 为 "yyyy-MM-dd HH:mm:ss"，解析不了时原样返回
     */
    public static String getFriendlyTimeSpanByNow2(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        long millis = stringToLong(time, DEFAULT_PATTERN);
        if (millis < 0) {
            return time;
        }
        return friendlyTime(System.currentTimeMillis(), millis);
    }

    public static String getFriendlyTimeSpanByNow2(long now, long millis) {
        // A now of zero or less falls back to the device clock.
        return friendlyTime(now > 0 ? now : System.currentTimeMillis(), millis);
    }

    public static String getFriendlyTimeSpanByNow2(long now, String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        long millis = stringToLong(time, DEFAULT_PATTERN);
        if (millis < 0) {
            return time;
        }
        return getFriendlyTimeSpanByNow2(now, millis);
    }

    private static String friendlyTime(long now, long millis) {
        // A time in the future gives a negative span, which reads as 刚刚.
        long span = now - millis;
        if (span < 60 * 1000L) {
            return "刚刚";
        } else if (span < 60 * 60 * 1000L) {
            return span / (60 * 1000L) + "分钟前";
        } else if (span < 24 * 60 * 60 * 1000L) {
            // Spans are rounded down: 5,400,000 ms is 90 minutes, falls in this branch and gives
            // 1小时前.
            return span / (60 * 60 * 1000L) + "小时前";
        }
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTimeInMillis(now);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        // 昨天 here means 24 to 48 elapsed hours, not the previous calendar day; beyond that, the
        // Calendars only decide whether the year matches.
        if (span < 48 * 60 * 60 * 1000L) {
            return "昨天";
        } else if (nowCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            return getDateToString(millis, "MM-dd");
        }
        return getDateToString(millis, "yyyy-MM-dd");
    }
}
