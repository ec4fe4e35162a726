/*
 * Hashes the UTF-8 bytes of the text with MD5 and returns lower-case hex; any exception during
 * hashing gives an empty string.
 */
package com.calbedor.ahcrashanalysis.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 of a text, as 32 lower-case hex digits; "" for null.
 */
public class Md5Util {

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xff turns a signed byte into 0..255 and %02x pads it to two digits, so -1
                // prints ff and 5 prints 05.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
