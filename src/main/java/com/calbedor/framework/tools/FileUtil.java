/*
 * Static helpers for deleting, reading and writing files, plus device checks for free space, the
 * Android ID and a root probe. Failures mostly come back as a flag, -1, an empty string or null
 * instead of an exception; only writeStringToFile throws.
 */
package com.calbedor.framework.tools;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * File helpers of the plugin framework.
 */
public class FileUtil {

    /**
     * Deletes a directory with everything under it. True when nothing is left.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Failures on children are not checked here; a child left behind makes the
                    // final delete of the non-empty directory fail, so the result is still false.
                    deleteDir(child);
                }
            }
        }
        return dir.delete();
    }

    /**
     * True when the file is gone afterwards (also when it never existed).
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        return file.delete();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Free bytes on the data partition.
     */
    public static long getRomAvailableSize() {
        try {
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            // Available blocks times block size, e.g. 1000 blocks of 4096 bytes give 4096000; -1
            // when StatFs fails.
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getDeviceId(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // An empty string, not null, when the lookup throws.
            return "";
        }
    }

    /**
     * True when an su binary is found in one of the usual places.
     */
    public static boolean isRoot() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The whole file as UTF-8, or null when it can't be read.
     */
    public static String readFile2String(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Sized once from the file's length; if the stream ends sooner, only the bytes
            // actually read are decoded.
            byte[] buffer = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < buffer.length && (n = in.read(buffer, off, buffer.length - off)) > 0) {
                off += n;
            }
            return new String(buffer, 0, off, Charset.forName("UTF-8"));
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    public static void writeStringToFile(File file, String content) throws IOException {
        File parent = file.getParentFile();
        // Parent directories are created first; if that fails, the FileOutputStream constructor
        // reports it as an exception.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Replaces any existing content; null content leaves an empty file, and write errors
        // propagate to the caller.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content == null ? new byte[0] : content.getBytes(Charset.forName("UTF-8")));
        } finally {
            close(out);
        }
    }

    /**
     * Close errors are swallowed so they can't replace a result already produced or an earlier
     * exception.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
