/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex digits; null text or any failure
 * gives an empty string.
 */
package com.calbedor.main.article.util;

import java.security.MessageDigest;

public class MD5Utils {

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking gives 0 to 255, so each byte yields exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
