/*
 * Renders a big-picture advert whose image is an animated GIF, drawn by Fresco inside a card view
 * built in code. getCustomView creates the card and keeps its view holder. getGifView loads the
 * image address through loadImageView, and records it in the view's tag so that binding the same
 * address again skips the reload. The other overrides fill the title, label, source and date from
 * the same holder. setRatio and setShowDate adjust layout and date display.
 */
package com.calbedor.main.article.advert.holder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.util.AdvertDateUtil;
import com.calbedor.main.article.factory.BindCardViewUtils;
import com.calbedor.main.article.view.cardview.GifBigPicCardView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class AdvertBigPicGifHolder extends AdvertItemLayoutBaseHolder
{
	private GifBigPicCardView vGifBigPicCardView;
	/**
	 * Set only in getCustomView; every binding method below reads through it, so that method must
	 * run first.
	 */
	private GifBigPicCardView.GifBigPicCardViewHolder mHolder;
	/**
	 * Default width-to-height ratio of 16/9, about 1.78; it is applied to the image view only
	 * inside loadImageView.
	 */
	private float            mRatio  = 16f / 9f;
	private boolean          isShowDate = true;

	public AdvertBigPicGifHolder(Context context)
	{
		super(context);
	}

	/**
	 * 是否显示时间
	 * @param isShowDate boolean
	 */
	public void setShowDate(boolean isShowDate)
	{
		this.isShowDate = isShowDate;
	}

	/**
	 * 设置比例
	 * @param mRatio float
	 */
	public void setRatio(float mRatio) {
		// A new ratio takes effect the next time a different address is loaded, because an
		// unchanged address returns before loadImageView.
		this.mRatio = mRatio;
	}
	@Override
	public void initView()
	{
		super.initView();
	}

	@Override
	protected View getCustomView()
	{
		vGifBigPicCardView = new GifBigPicCardView(mContext);
		mHolder = vGifBigPicCardView.getViewHolder();
		return vGifBigPicCardView;
	}
	@Override
	protected View getTitleView(AdvertCommonPartBean advertTitleBean)
	{
		TextView vTitle =  mHolder.getTitle();
		if (advertTitleBean != null)
		{
			vTitle.setText(advertTitleBean.src);
		}
		return vTitle;
	}

	@Override
	protected View getGifView(AdvertCommonPartBean advertImgBean)
	{
		SimpleDraweeView vSimpleDraweeView = mHolder.vSimpleDraweeView;
		if (vSimpleDraweeView != null && advertImgBean != null)
		{
			// 已加载同一地址时不再重复加载
			if(vSimpleDraweeView.getTag() != null)
			{
				// The tag holds the last loaded address as a String, because loadImageView is the
				// only place shown that sets it.
				String tagUrl = (String)vSimpleDraweeView.getTag();
				if(tagUrl.equals(advertImgBean.src))
				{
					return vSimpleDraweeView;
				}
			}

			loadImageView(vSimpleDraweeView, advertImgBean);
		}
		return vSimpleDraweeView;
	}

	/**
	 * Builds a controller that plays the animation automatically and passes in the view's current
	 * controller so Fresco can reuse it. The method then prefetches the request into the bitmap
	 * and disk caches, ensures a placeholder logo is set, and applies the aspect ratio. It stores
	 * the address in the tag last.
	 */
	private void loadImageView(SimpleDraweeView vSimpleDraweeView, AdvertCommonPartBean advertImgBean)
	{
		ImageRequest imageRequest = getImageRequest(advertImgBean.src);

		DraweeController controller = Fresco.newDraweeControllerBuilder()
				.setImageRequest(imageRequest)
				.setAutoPlayAnimations(true)
				.setOldController(vSimpleDraweeView.getController())
				.build();

		ImagePipeline imagePipeline = Fresco.getImagePipeline();
		if(imagePipeline != null)
		{
			imagePipeline.prefetchToBitmapCache(imageRequest, null);
			imagePipeline.prefetchToDiskCache(imageRequest, null);
		}

		GenericDraweeHierarchy hierarchy = vSimpleDraweeView.getHierarchy();
		// Creates a hierarchy only when the view has none; otherwise the existing one keeps its
		// settings and just gets the placeholder.
		if(hierarchy == null)
		{
			GenericDraweeHierarchyBuilder builder =
					new GenericDraweeHierarchyBuilder(vSimpleDraweeView.getResources());

			hierarchy = builder
					.setPlaceholderImage(R.drawable.logo_default_big)
					.build();
			vSimpleDraweeView.setHierarchy(hierarchy);
		}
		else
			hierarchy.setPlaceholderImage(R.drawable.logo_default_big);

		vSimpleDraweeView.setController(controller);
		vSimpleDraweeView.setAspectRatio(mRatio);

		// Writing the tag after the controller is set means a later bind with the same src returns
		// early in getGifView.
		vSimpleDraweeView.setTag(advertImgBean.src);
	}

	private ImageRequest getImageRequest(String url)
	{
		ImageRequest build = ImageRequestBuilder.newBuilderWithSource(
				Uri.parse(url))
				.build();

		return build;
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
		return vGifBigPicCardView;
	}

	@Override
	protected void setAddInfoView(AdvertAddInfoBean advertAddInfoBean)
	{
		// The label is always set; with a null info bean, the remaining fields keep their earlier
		// text.
		BindCardViewUtils.setAdvertLabelBg(mHolder.getTag1()).setText("广告");

		if (advertAddInfoBean != null)
		{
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
			// When dates are off, or pubtime is empty, the date field is set to "" so a reused
			// card does not show an old date.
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
