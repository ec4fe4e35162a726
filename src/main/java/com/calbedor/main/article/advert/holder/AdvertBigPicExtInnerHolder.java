/*
 * Renders a big-picture advert inside a frame built in code around an ImageCardView, instead of
 * inflating a layout. getCustomView creates the frame and keeps the card's view holder in mHolder.
 * The title, image and extra-info overrides then fill that card, and the frame also serves as the
 * background area. The image ratio comes from the constructor, and setShowDate decides whether the
 * publish time is shown.
 */
package com.calbedor.main.article.advert.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.util.AdvertDateUtil;
import com.calbedor.main.article.factory.BindCardViewUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView;
import com.calbedor.mainlib.common.view.AHCustomRatioImageView;

public class AdvertBigPicExtInnerHolder extends AdvertItemLayoutBaseHolder
{
	private FrameLayout      vRoot;
	/**
	 * Assigned only in getCustomView, so that method must run before the title, image or
	 * extra-info methods, or they dereference null.
	 */
	private ImageCardView.ImageCardViewHolder mHolder;
	private float            mRatio  = 0.5f;
	private boolean          isShowDate = true;

	public AdvertBigPicExtInnerHolder(Context context, float ratio)
	{
		super(context);
		// Replaces the 0.5 default; the ratio is applied to the image view on each getImgView
		// call.
		mRatio = ratio;
	}

	public void setShowDate(boolean isShowDate)
	{
		this.isShowDate = isShowDate;
	}

	@Override
	public void initView()
	{
		super.initView();
	}

	@Override
	protected View getCustomView()
	{
		vRoot = new FrameLayout(mContext);
		// The grey frame background shows around the card, because the card is added with
		// WRAP_CONTENT in both directions.
		vRoot.setBackgroundColor(mContext.getResources().getColor(R.color.c_b9));
		ImageCardView imageCardView = new ImageCardView(mContext);
		mHolder = imageCardView.getViewHolder();
		vRoot.addView(imageCardView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return vRoot;
	}
	@Override
	protected View getTitleView(AdvertCommonPartBean advertTitleBean)
	{
		TextView vTitle = mHolder.getTitle();
		if (advertTitleBean != null)
		{
			vTitle.setText(advertTitleBean.src);
		}
		return vTitle;
	}

	@Override
	protected View getImgView(AdvertCommonPartBean advertImgBean)
	{
		AHCustomRatioImageView ivImg = mHolder.getImage();
		if (ivImg != null)
		{
			if (advertImgBean != null)
			{

				ivImg.setRatio(mRatio);
				// Clears the previous bitmap before the new address loads, so a reused view does
				// not keep showing the earlier advert's picture meanwhile.
				ivImg.setImageBitmap( null);
				ivImg.setImageUrl(advertImgBean.src);
			}

		}
		return ivImg;
	}

	/**
	 * 获取背景区域
	 * 
	 * @param advertBackgroundBean
	 *            背景元素
	 * @return 返回背景区域
	 */
	@Override
	protected View getBackgroundView(AdvertCommonPartBean advertBackgroundBean)
	{
		return vRoot;
	}

	@Override
	protected void setAddInfoView(AdvertAddInfoBean advertAddInfoBean)
	{
		// The advert label is set even when the info bean is null; in that case the other text
		// fields keep whatever they held before.
		BindCardViewUtils.setAdvertLabelBg(mHolder.getTag1()).setText("广告");

		if (advertAddInfoBean != null)
		{
			// Empty values are written as "" rather than skipped, so a reused card never keeps the
			// previous advert's text.
			if (TextUtils.isEmpty(advertAddInfoBean.dspname))
			{
				mHolder.getCommentCount().setText("");
			}
			else
			{
				mHolder.getCommentCount().setText(advertAddInfoBean.dspname);
			}
			if (!TextUtils.isEmpty(advertAddInfoBean.seriesname))
			{
				mHolder.getSource().setText(advertAddInfoBean.seriesname);
			}else{
				mHolder.getSource().setText("");
			}
            // With dates turned off the date field is cleared, not hidden, so the card's layout
            // keeps its shape.
            if (isShowDate){
              if (TextUtils.isEmpty(advertAddInfoBean.pubtime))
               {
                   mHolder.getMore().setText("");
               }
               else
               {
                   String formatTime = AdvertDateUtil.formateDate(advertAddInfoBean.pubtime);
                   mHolder.getMore().setText(formatTime);
               }
            }else{
                mHolder.getMore().setText("");
                }
		}
	}

}
