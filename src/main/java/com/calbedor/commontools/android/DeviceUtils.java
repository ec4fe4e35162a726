/*
 * Reads the device's ANDROID_ID from secure settings, giving an empty string for a null context or
 * a missing value.
 */
package com.calbedor.commontools.android;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Device identity.
 */
public class DeviceUtils {

    /** The device's ANDROID_ID, or "" when unknown. */
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "" : id;
    }
}
