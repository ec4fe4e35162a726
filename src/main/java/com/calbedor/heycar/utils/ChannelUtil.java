/*
 * Reads the UMENG_CHANNEL meta-data string from the app's manifest and falls back to the given
 * default when it is missing, empty or unreadable.
 */
package com.calbedor.heycar.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 渠道号：读 manifest 的 UMENG_CHANNEL，没有时用默认值
 */
public class ChannelUtil {

    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all.
            if (info.metaData != null) {
                String channel = info.metaData.getString("UMENG_CHANNEL");
                if (!TextUtils.isEmpty(channel)) {
                    return channel;
                }
            }
        } catch (Exception e) {
            // Any lookup failure is logged, and the default is returned.
            e.printStackTrace();
        }
        return defaultChannel;
    }
}
