/*
 * Reports the device's connection from the system's active network: whether one is connected,
 * whether it is Wi-Fi, a numeric or text type, and a local IP address. Every state query goes
 * through getActiveNetworkInfo, which yields null for a null context or a missing
 * ConnectivityManager, and callers treat that like no connection. CheckNetState and isWifi use the
 * application context; the others take the caller's.
 */
package com.calbedor.heycar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.calbedor.mainlib.core.AHBaseApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 网络状态
 */
public class NetUtil {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 是否有可用网络
     */
    public static boolean CheckNetState() {
        NetworkInfo info = getActiveNetworkInfo(AHBaseApplication.getContext());
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        NetworkInfo info = getActiveNetworkInfo(AHBaseApplication.getContext());
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 0：无网络 1：wifi 2：移动网络
     */
    public static int getNetworkState(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than Wi-Fi, such as mobile or Ethernet, counts as 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * wifi / 2g / 3g / 4g / 无网络为空串
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // The mobile subtype decides the generation: the five listed subtypes are 2g, LTE is 4g,
        // and every other subtype, unknown ones included, falls to 3g.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "3g";
        }
    }

    public static String getNetworkStringState(Context context) {
        String type = getNetworkType(context);
        // Maps the empty string that getNetworkType gives for no connection to "none".
        return type.length() == 0 ? "none" : type;
    }

    public static String getHostIp() {
        return getIPAddress(true);
    }

    /**
     * 本机IP，取不到时为空串
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            // Returns the first non-loopback address of the wanted family in interface enumeration
            // order, from whichever interface lists it first; if enumeration fails or nothing
            // matches, the result is the empty string.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : interfaces) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    boolean isIPv4 = address instanceof Inet4Address;
                    // With useIPv4 false this picks any address that is not IPv4, so an IPv6 one.
                    if (useIPv4 == isIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
