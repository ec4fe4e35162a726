/*
 * Reads and writes single values in private preference files named by the caller. Each write
 * commits synchronously, and a missing key reads as null or false.
 */
package com.calbedor.abtest.utils;

import android.content.Context;

/**
 * Strings and flags kept in the SDK's preference files.
 */
public class SharedPrefUtils {

    /**
     * The context must not be null; commit blocks until the change is written.
     */
    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    /**
     * Removes every key in the named file.
     */
    public static void clear(Context context, String file) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
