/*
 * Each method does nothing when its receiver or intent is null. The start methods catch only
 * ActivityNotFoundException and log it through LogUtil, which writes only in debug builds; any
 * other exception still reaches the caller. No method tells the caller whether anything launched.
 */
package com.calbedor.mainlib.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * Starts activities and sends broadcasts for mainlib and the modules. An intent that no activity
 * answers (a scheme whose module is absent) is logged instead of crashing the caller.
 */
public class IntentHelper {
    private static final String TAG = "IntentHelper";

    public static void startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        // A context that is not an Activity has no task to join, so the platform requires
        // FLAG_ACTIVITY_NEW_TASK; the flag is added to the caller's own intent object.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "no activity for " + intent, e);
        }
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        if (activity == null || intent == null) {
            return;
        }
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "no activity for " + intent, e);
        }
    }

    /**
     * Started through the fragment, so the result comes back to the fragment's onActivityResult.
     */
    public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode) {
        if (fragment == null || intent == null) {
            return;
        }
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "no activity for " + intent, e);
        }
    }

    /**
     * Unlike the start methods, nothing is caught here; a broadcast that no receiver matches
     * simply goes undelivered.
     */
    public static void sendBroadcast(Context context, Intent intent) {
        if (context != null && intent != null) {
            context.sendBroadcast(intent);
        }
    }
}
