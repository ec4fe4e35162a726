package com.calbedor.abtest.utils;

import android.content.Context;
import android.net.Uri;

/**
 * The address of ABConfigProvider, which other processes ask for versions.
 */
public class UriUtils {

    /** The provider's authority: the app's package name + ".abtest.provider". */
    public static String getCrossProcessAuthority(Context context) {
        return context == null ? null : context.getPackageName() + ".abtest.provider";
    }

    public static Uri createUri(String authority) {
        return Uri.parse("content://" + authority);
    }
}
