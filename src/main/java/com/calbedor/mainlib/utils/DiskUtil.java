package com.calbedor.mainlib.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * The app's folders on external storage and whether it has room.
 */
public class DiskUtil {
    /** Below this many free bytes the card counts as full. */
    private static final long MIN_FREE_BYTES = 10L * 1024 * 1024;

    public static class SaveDir {
        private static File root() {
            return getDirectory(Environment.getExternalStorageDirectory().getPath() + "/autohomemain");
        }

        /** Pictures and files the user saves. */
        public static File getSDCARD() {
            return root();
        }

        public static File getSDCARDCarcme() {
            return getDirectory(root().getPath() + "/carcme");
        }

        public static File getSDCARDVcloudCache() {
            return getDirectory(root().getPath() + "/vcloud/cache");
        }

        public static File getSDCARDVcloudImg() {
            return getDirectory(root().getPath() + "/vcloud/img");
        }

        public static File getROOTVcloudCache() {
            return getDirectory(Environment.getExternalStorageDirectory().getPath() + "/vcloud/cache");
        }
    }

    /**
     * The folder at that path, made if missing.
     */
    public static File getDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean sdCardHaveSpace() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() > MIN_FREE_BYTES;
        } catch (Exception e) {
            return false;
        }
    }
}
