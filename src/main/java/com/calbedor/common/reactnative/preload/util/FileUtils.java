package com.calbedor.common.reactnative.preload.util;

import android.content.Context;

import java.io.InputStream;

public class FileUtils {

    /**
     * assets 中文件的字节数，读不到时为 0
     */
    public static int getAssetsFileSize(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            int size = 0;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                size += read;
            }
            return size;
        } catch (Exception e) {
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
