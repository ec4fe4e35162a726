package com.calbedor.business.rnupdate.util;

import android.os.Environment;

/**
 * 外部存储是否可用
 */
public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
