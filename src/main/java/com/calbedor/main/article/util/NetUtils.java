/*
 * Reports whether the device has a connected network and what kind, all from the active
 * NetworkInfo that getActiveInfo fetches afresh on every call. isAvailable, isWifi and
 * getNetWorkType each treat a null info (no application context, no ConnectivityManager or no
 * active network) the same as a disconnected one. getNetWorkName only maps getNetWorkType's code
 * to a label, so the two always agree.
 */
package com.calbedor.main.article.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * Network state of the device, read from ConnectivityManager.
 */
public class NetUtils {

    /**
     * The codes getNetWorkType returns and getNetWorkName switches on, so their values must stay
     * distinct.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_MOBILE = 5;

    /**
     * Null when the application context or the connectivity service is missing, or when there is
     * no active network; every caller checks for null before using it.
     */
    private static NetworkInfo getActiveInfo() {
        Context context = AHBaseApplication.getContext();
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isAvailable() {
        NetworkInfo info = getActiveInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = getActiveInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 0 none, 1 wifi, 2/3/4 the mobile generation, 5 another mobile network.
     */
    public static int getNetWorkType() {
        NetworkInfo info = getActiveInfo();
        // A network that is known but not connected, such as one still connecting, counts as
        // NETWORK_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Wi-Fi is settled before the subtype switch, which only groups mobile radio subtypes; any
        // other non-Wi-Fi connection goes through the switch too.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            // Any subtype not listed above counts as generic mobile, 5.
            default:
                return NETWORK_MOBILE;
        }
    }

    public static String getNetWorkName() {
        // Each call queries ConnectivityManager again through getNetWorkType; NETWORK_NONE and any
        // unknown code give "NONE".
        switch (getNetWorkType()) {
            case NETWORK_WIFI:
                return "WIFI";
            case NETWORK_2G:
                return "2G";
            case NETWORK_3G:
                return "3G";
            case NETWORK_4G:
                return "4G";
            case NETWORK_MOBILE:
                return "MOBILE";
            default:
                return "NONE";
        }
    }
}
