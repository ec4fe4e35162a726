/*
 * Adds up the bytes of all files under the app's internal and external cache directories by
 * walking them recursively. It also formats a byte count as a K, M or G label with two decimals.
 */
package com.calbedor.heycar.utils;

import com.calbedor.framework.core.PluginContext;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存占用：统计应用缓存目录（图片缓存都在其中）的大小，并格式化为 K/M/G 文字
 */
public class DiskUtil {

    /**
     * 应用内部与外部缓存目录的总字节数
     */
    public static long getCacheSize() {
        android.content.Context context = PluginContext.getInstance().getContext();
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable, and
        // getFolderSize counts that as zero.
        size += getFolderSize(context.getExternalCacheDir());
        return size;
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles gives null for an unreadable directory, which then counts as zero.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数转成显示文字，不足 1K 显示 "0K"，如 1536 为 "1.50K"
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString makes BigDecimal round the printed decimal rather than
            // the binary value; 5,242,880 bytes reaches the M branch and prints as 5.00M.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
    }
}
