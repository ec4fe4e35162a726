/*
 * Treats null and a zero-length string as empty; whitespace counts as content.
 */
package com.calbedor.commontools.java;

/**
 * String checks.
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
