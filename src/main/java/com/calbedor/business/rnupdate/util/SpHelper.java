package com.calbedor.business.rnupdate.util;

import android.content.Context;

/**
 * RN 更新模块的偏好设置
 */
public class SpHelper {

    private static final String SP_NAME = "rn_update";
    private static final String KEY_RN_LAST_START_TIME = "rn_last_start_time";

    public static long getRNLastStartTime(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getLong(KEY_RN_LAST_START_TIME, 0);
    }

    public static void setRNLastStartTime(Context context, long time) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putLong(KEY_RN_LAST_START_TIME, time).apply();
    }
}
