/*
 * Implements the card box's host callbacks: postPV turns a card's Statistics into a UmsAnalytics
 * event named operate_card, browser opens a URL in CommBrowserActivity, and the server time is
 * parsed from TimeStampHelper's string.
 */
package com.calbedor.mainlib.business.cardbox;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.CardBoxInterface;
import com.calbedor.mainlib.business.cardbox.operate.model.Statistics;
import com.calbedor.mainlib.business.ui.commonbrowser.activity.CommBrowserActivity;
import com.calbedor.mainlib.common.util.TimeStampHelper;

/**
 * 卡片盒在本程序里的宿主：点击统计走 UmsAnalytics，网页链接开 CommBrowserActivity，服务器时间取 TimeStampHelper
 */
public class CardBoxImplement implements CardBoxInterface {

    private static final String CARD_CLICK_EVENT = "operate_card";

    @Override
    public void postPV(Statistics statistics) {
        // A null statistics sends nothing rather than an event with empty parameters.
        if (statistics == null) {
            return;
        }
        UmsParams params = new UmsParams();
        params.put("pvid", statistics.pvid);
        params.put("cardtype", statistics.cardtype);
        params.put("link", statistics.link);
        params.put("pos", statistics.pos);
        params.put("cardlaunchid", statistics.cardlaunchid);
        UmsAnalytics.postEventWithParams(CARD_CLICK_EVENT, params, false);
    }

    @Override
    public void browser(Context context, String url) {
        CommBrowserActivity.invoke(context, url);
    }

    @Override
    public long getCurrentServerTimeStamp(long defaultValue) {
        // An empty or non-numeric stamp falls back to defaultValue, so "12345" yields 12345L while
        // "abc" or "" yields defaultValue.
        String stamp = TimeStampHelper.getTimeStamp();
        if (TextUtils.isEmpty(stamp)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(stamp);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
