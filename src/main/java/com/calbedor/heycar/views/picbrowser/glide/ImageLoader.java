/*
 * Returns the picbrowser folder under the app cache directory, creating it when needed. It empties
 * that folder by deleting its contents recursively but keeps the folder itself.
 */
package com.calbedor.heycar.views.picbrowser.glide;

import android.content.Context;

import java.io.File;

/**
 * 大图浏览的图片磁盘缓存：下载的原图存放在应用缓存目录下的 picbrowser 文件夹
 */
public class ImageLoader {

    private static final String CACHE_DIR = "picbrowser";

    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 删除大图浏览缓存的全部文件
     */
    public static void cleanDiskCache(Context context) {
        delete(getCacheDir(context));
    }

    private static void delete(File file) {
        // listFiles() returns null for a plain file or on an I/O failure, so plain files and
        // unreadable folders end the recursion here.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    delete(child);
                }
                child.delete();
            }
        }
    }
}
