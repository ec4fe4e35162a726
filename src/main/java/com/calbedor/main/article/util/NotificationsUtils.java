/*
 * Sends one analytics event, push_inform_status, saying whether notifications are enabled for the
 * app together with the source number the caller passes.
 */
package com.calbedor.main.article.util;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.core.AHBaseApplication;

public class NotificationsUtils {

    /**
     * Records whether the user allows notifications, with the page (source) that asked.
     */
    public static void recordPushInformStatusPV(int source) {
        // Without an application context nothing is sent.
        Context context = AHBaseApplication.getContext();
        if (context == null) {
            return;
        }
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        ArticleUmsParam params = new ArticleUmsParam();
        params.put("source", String.valueOf(source), 1);
        // status is "1" when notifications are enabled and "0" otherwise.
        params.put("status", enabled ? "1" : "0", 2);
        UmsAnalytics.postEventWithParams("push_inform_status", params);
    }
}
