/*
 * Delivers the video detail page's ad to a view callback, using only the first item of a response.
 */
package com.calbedor.main.article.advert.model;

import android.text.TextUtils;

import com.calbedor.advertlib.common.sdk.model.AdvertCommonModel;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;

import java.util.List;

/**
 * 视频详情广告
 */
public class AdvertVideoDetailModel extends AdvertCommonModel{

    private IAdvertSDKView advertSDKView;

    public AdvertVideoDetailModel(IAdvertSDKView advertView){
        advertSDKView = advertView;
    }

    public interface IAdvertSDKView {
        void fillSDKVideoDetailAdUI(AdvertItemBean advertItemBean);
    }

    /**
     * Nothing is shown for a null or empty result, a null first item, one without areaid, or when
     * no view was given; items after the first are never used.
     */
    @Override
    public void onReceiveData(AdvertResultBean advertResultBean, Object tag) {
        final List<AdvertItemBean> list = advertResultBean == null ? null : advertResultBean.list;
        if (list != null && list.size() > 0) {
            AdvertItemBean advertItemBean = list.get(0);
            if (advertItemBean != null && !TextUtils.isEmpty(advertItemBean.areaid)
                    && advertSDKView != null) {
                advertSDKView.fillSDKVideoDetailAdUI(advertItemBean);
            }
        }
    }
}
