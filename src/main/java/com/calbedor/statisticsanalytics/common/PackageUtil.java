/*
 * Reads the app's version name from the package manager, returning an empty string when it is
 * missing or the lookup fails.
 */
package com.calbedor.statisticsanalytics.common;

import android.content.Context;

/**
 * The app's own package data.
 */
public class PackageUtil {

    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
