package com.calbedor.statisticsanalytics.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Ids of the device and the app. The device id is the one the statistics already use
 * (com.calbedor.ums), so both SDKs report the same device.
 */
public class CommonUtil {

    private static final String KEY_APPKEY = "UMS_APPKEY";
    private static final String FILE_SETTING = "SA_Setting";
    private static final String KEY_CHANNEL = "channel";

    public static String getDeviceID(Context context) {
        return com.calbedor.ums.common.CommonUtil.getDeviceID(context);
    }

    /** No third-party device id is used here. */
    public static String getThirdDeviceId(Context context) {
        return "";
    }

    /** Android no longer hands the MAC address to apps. */
    public static String getLocalMacAddress(Context context) {
        return "02:00:00:00:00:00";
    }

    /** The app key from the manifest's UMS_APPKEY meta-data, or the package name. */
    public static String getAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null && meta.get(KEY_APPKEY) != null) {
                return String.valueOf(meta.get(KEY_APPKEY));
            }
        } catch (Exception ignored) {
        }
        return context.getPackageName();
    }

    /** The channel bound with UmsAgent.bindChannel, or "0". */
    public static String getChannelId(Context context) {
        return context.getSharedPreferences(FILE_SETTING, Context.MODE_PRIVATE).getString(KEY_CHANNEL, "0");
    }

    public static void putChannelId(Context context, String channel) {
        context.getSharedPreferences(FILE_SETTING, Context.MODE_PRIVATE).edit().putString(KEY_CHANNEL, channel).commit();
    }
}
