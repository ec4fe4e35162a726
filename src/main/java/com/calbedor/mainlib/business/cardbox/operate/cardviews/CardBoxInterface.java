/*
 * Host callbacks the card box calls; CardBoxImplement returns defaultValue from
 * getCurrentServerTimeStamp when the host's stamp is empty or not a number.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews;

import android.content.Context;

import com.calbedor.mainlib.business.cardbox.operate.model.Statistics;

/**
 * 卡片盒交给宿主的事：点击统计、用浏览器打开链接、服务器时间（秒）
 */
public interface CardBoxInterface {
    void postPV(Statistics statistics);

    void browser(Context context, String url);

    long getCurrentServerTimeStamp(long defaultValue);
}
