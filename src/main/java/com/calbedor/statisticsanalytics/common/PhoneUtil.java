/*
 * Reads device and phone state for the client data, either returning it as a string or storing it
 * straight into UmsContents.baseInfoCache. Reads that need a permission check it first and return
 * "" without it. Several reads catch runtime failures and fall back to "" or "0" instead of
 * throwing.
 */
package com.calbedor.statisticsanalytics.common;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * The phone's state for the client data. Values the app may not read (no permission) are "".
 */
public class PhoneUtil {

    public static String getOsVersion(Context context) {
        // The release name, not the API level.
        return Build.VERSION.RELEASE;
    }

    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first in the current orientation, e.g. "1080x2340" in portrait.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** True when an su binary is present. */
    public static boolean hasRoot() {
        // Only the presence of the file is checked; it is not run.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getOperatorCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when there is no telephony service or no operator is reported.
        String op = tm == null ? null : tm.getNetworkOperator();
        return op == null ? "" : op;
    }

    private static boolean canReadPhone(Context context) {
        // Checked up front because reading the ids without the permission throws.
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        if (!canReadPhone(context)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        if (!canReadPhone(context)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Stores the battery level in percent (level over scale). */
    public static void setChargeElecity(int level, int scale) {
        // Integer percent: level 57 on scale 200 gives 5700 / 200 = 28; a zero or negative scale
        // stores an empty value.
        UmsContents.baseInfoCache.put(UmsConstants.battery_level, scale > 0 ? String.valueOf(level * 100 / scale) : "");
    }

    /** Stores the battery status: "1" charging or full, "0" otherwise. */
    public static void setBatteryStatus(int status) {
        // A full battery counts the same as a charging one.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        UmsContents.baseInfoCache.put(UmsConstants.battery_status, charging ? "1" : "0");
    }

    /** Stores the last known position when the app may read it. */
    public static void updateLatAndLong(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only the network provider's cached fix is read and no new one is requested; when
            // there is none, the values stored earlier stay.
            Location location = lm == null ? null : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                UmsContents.baseInfoCache.put(UmsConstants.latitude, String.valueOf(location.getLatitude()));
                UmsContents.baseInfoCache.put(UmsConstants.longitude, String.valueOf(location.getLongitude()));
            }
        } catch (RuntimeException ignored) {
        }
    }

    /** "1" when bluetooth is on, "0" otherwise. */
    public static String getBluetoothStatus(Context context) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // A device without bluetooth reports "0".
            return adapter != null && adapter.isEnabled() ? "1" : "0";
        } catch (RuntimeException e) {
            return "0";
        }
    }

    /** "1" in landscape, "0" in portrait. */
    public static String getOrient(Context context) {
        // Square or undefined orientation counts as portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "1" : "0";
    }

    /** "1" when a wired headset is plugged in. */
    @SuppressWarnings("deprecation")
    public static String getHeadsetStatus(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only the wired-headset flag is read.
        return am != null && am.isWiredHeadsetOn() ? "1" : "0";
    }
}
