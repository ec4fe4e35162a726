/*
 * Streams a file through an MD5 digest in 8 KB chunks and returns the 16-byte result as 32
 * lower-case hex characters. Any failure gives "", so a caller cannot tell a missing file from an
 * unreadable one.
 */
package com.calbedor.framework.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class PluginMd5 {

    /**
     * Lower-case hex md5 of the file, or "" for a missing or unreadable file.
     */
    public static String md5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff stops sign extension, so byte -1 becomes "ff" rather than a
                // negative number.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            // The stream is closed on every path, including after a failed read.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
