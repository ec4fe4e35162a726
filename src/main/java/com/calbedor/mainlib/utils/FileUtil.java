package com.calbedor.mainlib.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * True when the path names an existing file.
     */
    public static boolean isFileExist(Context context, String filePath) {
        return filePath != null && new File(filePath).exists();
    }
}
