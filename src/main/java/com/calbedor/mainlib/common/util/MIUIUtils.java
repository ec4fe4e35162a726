package com.calbedor.mainlib.common.util;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Which vendor system the phone runs (they differ in status bar handling).
 */
public class MIUIUtils {

    private static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean isMIUI() {
        return systemProperty("ro.miui.ui.version.name").length() > 0;
    }

    public static boolean isEMUI() {
        return systemProperty("ro.build.version.emui").length() > 0;
    }

    public static boolean isFlyme() {
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase();
        return display.contains("flyme");
    }

    /**
     * True on any of the three vendor systems above.
     */
    public static boolean isBrand() {
        return isMIUI() || isEMUI() || isFlyme();
    }
}
