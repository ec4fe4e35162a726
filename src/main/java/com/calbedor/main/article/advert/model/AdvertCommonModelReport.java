/*
 * Reports each received ad result to the third party while isReport is true. It then always hands
 * the result to the two-argument onReceiveData.
 */
package com.calbedor.main.article.advert.model;

import com.calbedor.advertlib.common.sdk.model.AdvertCommonModel;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
import com.calbedor.net.core.EDataFrom;

/**
 * 可关闭三方上报的广告model：isReport为false时，收到的广告不做三方上报
 */
public abstract class AdvertCommonModelReport extends AdvertCommonModel {

    /**
     * Read on each receipt, so a change affects only results that arrive afterwards.
     */
    protected boolean isReport = true;

    @Override
    public void onReceiveData(AdvertResultBean advertResultBean, EDataFrom dataFrom, Object tag) {
        if (isReport) {
            AdvertRequestUtil.thirdReport(advertResultBean);
        }
        onReceiveData(advertResultBean, tag);
    }
}
