/*
 * Builds an advert list item with one picture and one title, giving the base holder its layout and
 * the views to fill for background, title and image. The getters use the fields that initView
 * looks up, so initView has to run before them.
 */
package com.calbedor.main.article.advert.holder.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.main.article.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;

public class AdvertSinglePicHolder extends AdvertItemLayoutBaseHolder {
    private EqualRatioImageView vPic;
    private TextView vTitle;
    /**
     * Starts as true. It picks the picture ratio in initView and decides in getImgView whether the
     * extended image is preferred.
     */
    private boolean isUse4x3Ratio = true;

    public AdvertSinglePicHolder(Context context) {
		super(context);
	}
	
	@Override
	public void initView() {
	    super.initView();
	    vPic = (EqualRatioImageView) findView(R.id.advert_comm_singlepic_img);
	    // With the flag set, the ratio is 0.75 (3/4); otherwise it is 0.5625 (9/16).
	    vPic.setRatio(isUse4x3Ratio ? 0.75f : 0.5625f);
	    vTitle = (TextView) findView(R.id.advert_comm_singlepic_title);
	}

    @Override
    protected Integer getLayoutID() {
        return R.layout.advert_comment_singlepic_item;
    }

    @Override
    protected View getBackgroundView(AdvertCommonPartBean advertBackgroundBean) {
        return mRootView;
    }

    @Override
    protected View getTitleView(AdvertCommonPartBean advertTitleBean) {
        if (advertTitleBean != null) {
            vTitle.setText(advertTitleBean.src);
        }
        return vTitle;
    }

    @Override
    protected View getImgView(AdvertCommonPartBean advertImgBean) {
        if (advertImgBean != null) {
            // With the flag set, addata.imgextend wins when present and advertImgBean.src is the
            // fallback. A null bean leaves the picture as it was, but the view is still returned.
            if (isUse4x3Ratio) {
                if (mAdvertItemBean.addata.imgextend != null) {
                    vPic.setImageUrl(mAdvertItemBean.addata.imgextend.src);
                } else {
                    vPic.setImageUrl(advertImgBean.src);
                }
            } else {
                vPic.setImageUrl(advertImgBean.src);
            }
        }
        return vPic;
    }

}
