package com.calbedor.advertlib.common.pv;

import android.text.TextUtils;

import com.calbedor.net.core.AHBaseServant;

/**
 * Sends advert exposure and click reports to the third-party monitor addresses an advert carries.
 */
public class ADPVPushManager {

    /**
     * Requests each non-empty address once; the answers are not read.
     */
    public static void sendThirdAdReport(String[] urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) {
                new AHBaseServant<String>() {
                }.getData(url.trim(), null);
            }
        }
    }
}
