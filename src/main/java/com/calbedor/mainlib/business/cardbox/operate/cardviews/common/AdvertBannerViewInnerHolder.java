/*
 * Builds the image view for an advertisement item inside the banner, with a default picture and a
 * 0.16 aspect ratio, then loads the ad's image source when a bean is given.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.view.View;

import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.cardbox.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;

/**
 * 轮播卡片内 广告轮播的样式
 */
public class AdvertBannerViewInnerHolder extends AdvertItemLayoutBaseHolder {

    public AdvertBannerViewInnerHolder(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    protected View getImgView(AdvertCommonPartBean advertImgBean) {
        // The same image view is set up on each call: the default drawable first, then the ratio,
        // then the URL if the bean is present.
        EqualRatioImageView iv = (EqualRatioImageView) findView(R.id.ahcardbox_banner_item_iv);
        iv.setImageResource(R.drawable.ahcardbox_card_default_big);
        iv.setRatio(0.16f);
        if (advertImgBean != null) {
            iv.setImageUrl(advertImgBean.src);
        }
        return iv;
    }

    @Override
    protected Integer getLayoutID() {
        return R.layout.ahcardbox_banner_item;
    }
}
