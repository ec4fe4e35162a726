package com.calbedor.ums.common;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Device identity for the statistics: the ANDROID_ID, or a random id made once, kept in the SDK's
 * preferences so it stays the same across launches.
 */
public class CommonUtil {

    public static synchronized String getDeviceID(Context context) {
        if (context == null) {
            return "";
        }
        String saved = SharedPrefUtil.getDeviceId(context);
        if (!TextUtils.isEmpty(saved)) {
            return saved;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        SharedPrefUtil.putDeviceId(context, id);
        return id;
    }
}
