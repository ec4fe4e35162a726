package com.calbedor.commontools.android;

import java.io.File;

/**
 * File sizes.
 */
public class FileUtils {

    /** Size in bytes of a file, or of all files under a folder; 0 when it does not exist. */
    public static long getFileSizes(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSizes(child);
            }
        }
        return size;
    }
}
