/*
 * Holds the SDK's process-wide settings and host hooks as static fields that other SDK code reads
 * directly. For example, the request builder adds sAppId, sAppVersion and sPkgName to each ad URL,
 * and the log helper writes only while sDebug is true. The context and image loader are private
 * behind accessors, and nothing here synchronizes any field.
 */
package com.calbedor.advertsdk.common.util;

import android.content.Context;

import com.calbedor.advertsdk.common.ui.INightMask;
import com.calbedor.advertsdk.common.universalimageloader.IImageLoader;
import com.calbedor.advertsdk.common.view.AdvertCommonDialog;
import com.calbedor.advertsdk.common.view.AdvertCommonToast;
import com.calbedor.advertsdk.common.view.base.AdvertViewClickListener;
import com.calbedor.advertsdk.common.web.view.ADErrorView;

/**
 * The ad SDK's global settings and the host app's hooks (set once by the host at start).
 */
public class AdvertSDKConfig {

    public static String sAppId;
    public static String sAppVersion;
    public static boolean sDebug;
    public static String sPkgName;
    public static String sUserAgent;

    public static AdvertViewClickListener sAdvertViewClickListener;
    public static ILogReporter sILogReporter;
    public static AdvertCommonToast.IToast sToast;
    public static AdvertCommonDialog.IDialog sDialog;
    public static ADErrorView.IErrorContentView sErrorContentView;
    public static INightMask sINightMask;

    private static Context sContext;
    private static IImageLoader sImageLoader;

    /** Keeps the application context; a later call with another context replaces it. */
    public static void initContext(Context context) {
        if (context != null) {
            // Keeps the application context so that an activity passed in is not held for the life
            // of the process; a null argument leaves the stored context unchanged.
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setImageLoader(IImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static IImageLoader getImageLoader() {
        return sImageLoader;
    }
}
