package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginContext;

import java.util.UUID;

/**
 * Device facts that the requests and reports carry.
 */
public class DeviceHelper {
    private static final String SP_NAME = "ahlib_device";
    private static final String KEY_UNIQUE_ID = "unique_id";

    private static Context context() {
        return PluginContext.getInstance().getContext();
    }

    /**
     * The phone's device id; where the system gives none (no permission, no radio), the unique id
     * of this install.
     */
    public static String getIMEI() {
        Context context = context();
        if (context == null) {
            return "";
        }
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm == null ? null : tm.getDeviceId();
        } catch (Exception ignored) {
            // no READ_PHONE_STATE
        }
        return TextUtils.isEmpty(id) ? getUniqueId(context) : id;
    }

    /**
     * The SIM's subscriber id, "" when there is none or it may not be read.
     */
    public static String getIMSI() {
        Context context = context();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "WIFI", "MOBILE" or "NONE".
     */
    public static String getNetWorkMode() {
        Context context = context();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The id a push channel registered under ("pushType_xiaomi", ...), "" before it registered.
     */
    public static String getPushSettingDeviceID(String pushType) {
        Context context = context();
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(pushType, "");
    }

    /**
     * Android id of the device, or a random id made once and kept for this install.
     */
    public static String getUniqueId(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_UNIQUE_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            sp.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }
}
