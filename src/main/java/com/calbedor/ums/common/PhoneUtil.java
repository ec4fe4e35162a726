/*
 * Reports phone state for the statistics: whether a network connection is up, and whether
 * READ_PHONE_STATE is granted. Both checks return false for a null context.
 */
package com.calbedor.ums.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Phone state for the statistics.
 */
public class PhoneUtil {

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both a missing connectivity service and no active network lead to false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the app holds READ_PHONE_STATE. */
    public static boolean checkPhoneState(Context context) {
        // Checks the permission for the calling process or this app.
        return context != null && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
