/*
 * Builds an advert list item with three pictures in a row and a title, supplying the base holder
 * with its layout and views. getImgsViewBeanMap picks an image list, loads its first three URLs
 * into the three pictures and reports which bean went to which view. The fields it uses are looked
 * up in initView, which has to run first.
 */
package com.calbedor.main.article.advert.holder.common;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.main.article.R;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.EqualRatioImageView;

import java.util.HashMap;
import java.util.List;

public class AdvertThreePicHolder extends AdvertItemLayoutBaseHolder {
    private EqualRatioImageView vPic, vPic2, vPic3;
    private TextView vTitle;
    /**
     * Starts as true. It sets the ratio of all three pictures and lets getImgsViewBeanMap prefer
     * the extended image list.
     */
    private boolean isUse4x3Ratio = true;

    public AdvertThreePicHolder(Context context) {
		super(context);
	}
	
	@Override
	public void initView() {
	    super.initView();
	    vPic = (EqualRatioImageView) findView(R.id.advert_comm_threepic);
	    vPic2 = (EqualRatioImageView) findView(R.id.advert_comm_threepic2);
	    vPic3 = (EqualRatioImageView) findView(R.id.advert_comm_threepic3);
	    vPic.setRatio(isUse4x3Ratio ? 0.75f : 0.5625f);
	    vPic2.setRatio(isUse4x3Ratio ? 0.75f : 0.5625f);
	    vPic3.setRatio(isUse4x3Ratio ? 0.75f : 0.5625f);    
	    vTitle = (TextView) findView(R.id.advert_comm_threepic_title);
	}

    @Override
    protected Integer getLayoutID() {
        return R.layout.advert_comment_threepic_item;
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
	protected HashMap<View, AdvertCommonPartBean> getImgsViewBeanMap(List<AdvertCommonPartBean> imgBeans) {
        List<AdvertCommonPartBean> beans = null;
        // The extended list is used only when it holds at least three items; with two, for
        // example, the given imgBeans are used instead.
        if (isUse4x3Ratio) {
            if (mAdvertItemBean.addata.imgsextend != null && mAdvertItemBean.addata.imgsextend.size() >= 3) {
                beans = mAdvertItemBean.addata.imgsextend;
            } else {
                beans = imgBeans;
            }
        } else {
            beans = imgBeans;
        }

		// With fewer than three beans the pictures are left untouched and null is returned. With
		// more, say five, only the first three are shown and mapped.
		if (!CollectionUtils.isEmpty(beans) && beans.size() >= 3) {
		    // Clears the previously shown pictures before the new URLs are set.
		    vPic.setImageDrawable(null);
		    vPic2.setImageDrawable(null);
		    vPic3.setImageDrawable(null);
			
			HashMap<View, AdvertCommonPartBean> result = new HashMap<View, AdvertCommonPartBean>();
			AdvertCommonPartBean bean;
			bean = beans.get(0);
			vPic.setImageUrl(bean.src);
			result.put(vPic, bean);
			bean = beans.get(1);
			vPic2.setImageUrl(beans.get(1).src);
			result.put(vPic2, bean);
			bean = beans.get(2);
			vPic3.setImageUrl(beans.get(2).src);
			result.put(vPic3, bean);
			return result;
		}
		return null;
	}
}
