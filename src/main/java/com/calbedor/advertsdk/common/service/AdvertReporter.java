/*
 * Sends ad report URLs as one-shot GET requests whose answers are ignored. The list form passes
 * each entry to the single-URL form. That form skips blank or non-http(s) strings and gives each
 * URL its own servant with retries off.
 */
package com.calbedor.advertsdk.common.service;

import android.text.TextUtils;

import com.calbedor.advertsdk.common.util.L;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;

import java.util.List;

/**
 * Sends an ad's report URLs (shows, clicks, closes): one GET each, not retried.
 */
public class AdvertReporter {

    public static void sendReportOnce(List<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            sendReportOnce(url);
        }
    }

    public static void sendReportOnce(String url) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        L.v("AdvertReporter:" + url);
        ReportServant servant = new ReportServant();
        // With retries off, a failed report is not sent again.
        servant.setRetryPolicyEnable(false);
        servant.getData(url, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String data, EDataFrom from, Object tag) {
            }
        });
    }

    /**
     * Returns the raw body unchanged; the empty listener never reads it.
     */
    private static class ReportServant extends AHBaseServant<String> {
        @Override
        public String parseData(String data) {
            return data;
        }
    }
}
