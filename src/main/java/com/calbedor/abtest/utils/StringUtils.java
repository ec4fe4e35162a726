package com.calbedor.abtest.utils;

/**
 * Joins texts; null parts are written as "null".
 */
public class StringUtils {

    public static String strCat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
