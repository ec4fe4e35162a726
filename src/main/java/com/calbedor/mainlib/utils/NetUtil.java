/*
 * Answers questions about the active network connection: whether one is connected, whether it is
 * Wi-Fi or cellular, and a coarse label of its cellular generation. Every check goes through
 * activeInfo, which asks ConnectivityManager for the active NetworkInfo. The no-argument variants
 * take their Context from PluginContext, and a null context there makes them report no connection.
 */
package com.calbedor.mainlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.calbedor.framework.core.PluginContext;

/**
 * State of the device's network connection.
 */
public class NetUtil {

    /**
     * Returns null for a null context or a missing ConnectivityManager, so each caller treats null
     * as not connected.
     */
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * True while some network is connected.
     */
    public static boolean CheckNetState() {
        return CheckNetState(PluginContext.getInstance().getContext());
    }

    public static boolean CheckNetState(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * A connection counts as Wi-Fi only when it is both connected and of type TYPE_WIFI, so a
     * Wi-Fi network that is still connecting yields false.
     */
    public static boolean isWifi() {
        NetworkInfo info = activeInfo(PluginContext.getInstance().getContext());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile() {
        return isMobileNet(PluginContext.getInstance().getContext());
    }

    public static boolean isMobileNet(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * "wifi", "2g", "3g", "4g", "mobile" (other cellular) or "none"; sent as the netmode
     * request parameter.
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // A connected network that is neither Wi-Fi nor cellular, such as Ethernet, is also
        // reported as mobile.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Cellular links are graded by subtype: for example, NETWORK_TYPE_HSPA gives 3g and
        // NETWORK_TYPE_LTE gives 4g.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            // Any subtype not named above, including unknown ones, is reported as plain mobile.
            default:
                return "mobile";
        }
    }
}
