package com.alibaba.sdk.android.push.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Stand-in for the Alibaba cloud push SDK's network helper (com.alibaba.sdk.android.push): answers
 * from the system's ConnectivityManager whether a network is connected.
 */
public class NetworkUtils {
    public static boolean isNetworkAvailabe(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
