/*
 * Reports whether the active network is connected and is of the Wi-Fi or mobile type, as
 * ConnectivityManager describes it.
 */
package com.calbedor.commontools.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network type checks.
 */
public class NetUtils {

    /**
     * Returns null for a null context, a missing service or no active network, which makes both
     * checks false.
     */
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isWifiNet(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network that is still connecting counts as neither type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNet(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
