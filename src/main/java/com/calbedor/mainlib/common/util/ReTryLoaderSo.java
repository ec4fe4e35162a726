package com.calbedor.mainlib.common.util;

import android.content.Context;

import java.io.File;

/**
 * Loads a native library: first the normal way, then straight from the app's native library
 * folder (some installs leave System.loadLibrary unable to find it).
 */
public class ReTryLoaderSo {

    /**
     * True when the library is loaded.
     */
    public static boolean rtloadLibrary(String name, Context context) {
        try {
            System.loadLibrary(name);
            return true;
        } catch (Throwable first) {
            if (context == null) {
                return false;
            }
            try {
                File so = new File(context.getApplicationInfo().nativeLibraryDir, System.mapLibraryName(name));
                if (!so.exists()) {
                    return false;
                }
                System.load(so.getAbsolutePath());
                return true;
            } catch (Throwable second) {
                return false;
            }
        }
    }
}
