package com.calbedor.business.rnupdate.util;

/**
 * 数字和字符串互转
 */
public class StringUtils {

    public static long getLong(String value, long defValue) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static String Long2Str(long value) {
        return String.valueOf(value);
    }
}
