package com.calbedor.advertsdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device as the ad SDK needs to know it.
 */
public class AdvertDeviceHelper {

    /** True while a network connection is up. */
    public static boolean netIsAvailable() {
        Context context = AdvertSDKConfig.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
