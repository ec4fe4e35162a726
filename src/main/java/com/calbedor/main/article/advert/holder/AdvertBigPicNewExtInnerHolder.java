/*
 * Renders a big-picture advert from an inflated layout, with a title, an image scaled by a ratio
 * given at construction, and a row of extra info. The info row holds the delivery source name,
 * series name and formatted publish date. The layout's root view doubles as the background area,
 * and every text field is rewritten on each bind when the info bean is present.
 */
package com.calbedor.main.article.advert.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertlib.business.view.common.CharLimitTextView;
import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.util.AdvertDateUtil;
import com.calbedor.mainlib.common.view.AHCustomRatioImageView;

/**
 * 大图广告holder，带附加信息
 *
 */
public class AdvertBigPicNewExtInnerHolder extends AdvertItemLayoutBaseHolder
{

    /**
     * Overwritten by the constructor; 0.5 only applies to a subclass that does not pass a ratio
     * through.
     */
    private float mRatio = 0.5f;

    public AdvertBigPicNewExtInnerHolder(Context context, float ratio)
    {
        super(context);
        mRatio = ratio;
    }

    @Override
    public void initView()
    {
        super.initView();
    }

    @Override
    protected Integer getLayoutID()
    {
        return R.layout.advert_big_pic_ext_item;
    }

    @Override
    protected View getTitleView(AdvertCommonPartBean advertTitleBean)
    {
        TextView vTitle = (TextView) findView(R.id.advert_big_pic_ext_item_title);
        if (advertTitleBean != null)
        {
            vTitle.setText(advertTitleBean.src);
        }
        return vTitle;
    }

    @Override
    protected View getImgView(AdvertCommonPartBean advertImgBean)
    {
        AHCustomRatioImageView ivImg = (AHCustomRatioImageView) findView(R.id.advert_big_pic_ext_item_pic);
        if (ivImg != null)
        {
            if (advertImgBean != null)
            {

                // The default logo is shown first, so the view never keeps a previous advert's
                // picture while the new address loads.
                ivImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.logo_default_big));
                ivImg.setRatio(mRatio);
                ivImg.setImageUrl(advertImgBean.src);
            }

        }
        return ivImg;
    }

    /**
     * 获取背景区域
     *
     * @param advertBackgroundBean 背景元素
     * @return 返回背景区域
     */
    @Override
    protected View getBackgroundView(AdvertCommonPartBean advertBackgroundBean)
    {
        return findView(R.id.advert_big_pic_ext_item_root_layout);

    }

    @Override
    protected void setAddInfoView(AdvertAddInfoBean advertAddInfoBean)
    {
        TextView date = (TextView) findView(R.id.advert_big_pic_ext_item_date);
        // Looked up as a CharLimitTextView, so the layout's dsp view must be that type, or this
        // cast throws.
        CharLimitTextView dsp = (CharLimitTextView) findView(R.id.advert_big_pic_ext_item_dsp);
        TextView seriesName = (TextView) findView(R.id.advert_big_pic_ext_item_seriesname);
        if (advertAddInfoBean != null)
        {
            // Empty values are written as "", so a reused row never shows the previous advert's
            // source, series or date.
            if (TextUtils.isEmpty(advertAddInfoBean.dspname))
            {
                dsp.setText("");
            }
            else
            {
                dsp.setText(advertAddInfoBean.dspname);
            }
            if (!TextUtils.isEmpty(advertAddInfoBean.seriesname))
            {
                seriesName.setText(advertAddInfoBean.seriesname);
            }else{
                seriesName.setText("");
            }

            // The date is always shown here; only an empty pubtime clears it, and a non-empty one
            // goes through AdvertDateUtil.formateDate.
            if (TextUtils.isEmpty(advertAddInfoBean.pubtime))
            {
                date.setText("");
            }
            else
            {
                String formatTime = AdvertDateUtil.formateDate(advertAddInfoBean.pubtime);
                date.setText(formatTime);
            }
        }
    }

}
