/*
 * Supplies the pages, indicator and timing for a BaseBanner of news and ad entities, and keeps its
 * touch gestures apart from the parent's. Each page is a new AdvertView. Ad pages are tracked by
 * position in mAdvertMap so their exposure statistics can be released when a page at that position
 * is rebuilt or when closeFocusPager runs. Touch handling lets the parent intercept mostly
 * vertical drags and keeps horizontal drags for the banner. When enabled, setSource switches the
 * indicator and all scrolling off for lists with fewer than two items.
 */
package com.calbedor.main.article.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.advertlib.business.view.common.viewpager.BaseBanner;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.commonlib.view.AHSquareFlowIndicator;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.holder.AdvertFocusImgInnerHolder;
import com.calbedor.main.article.advert.holder.AdvertRichInnerHolder;
import com.calbedor.main.article.bean.news.AdEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.view.FixedScaleRemoteImageView;
import com.calbedor.mainlib.common.util.ResUtil;

import java.util.List;

public class ArticleFocusBanner extends BaseBanner<BaseNewsEntity> {
	/**
	 * Used both as the banner's page scale and as the image ratio of news pages, so the two stay
	 * in step.
	 */
	private static final float PAGE_SCALE = 0.5f;

	private RelativeLayout mIndicatorLayout;
	
	private AHSquareFlowIndicator indicator;
	
	/**
	 * Holds at most one ad view per position; a view being replaced has its exposure statistics
	 * removed before the new one is stored.
	 */
	private SparseArray<AdvertView> mAdvertMap=new SparseArray<AdvertView>();

	private AdvertFocusImgInnerHolder.AdvertViewClickListener mAdvertViewClickListener;
	/**
	 * Passed into each holder when its page is created, so pages built before this call keep the
	 * previous listener.
	 */
	public void setAdvertViewClickListener(AdvertFocusImgInnerHolder.AdvertViewClickListener mAdvertViewClickListener) {
		this.mAdvertViewClickListener = mAdvertViewClickListener;
	}
	public ArticleFocusBanner(Context context) {
		this(context, null);
	}

	public ArticleFocusBanner(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ArticleFocusBanner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Built once here and returned by every onCreateIndicator call; only the count and current
		// index change afterwards.
		mIndicatorLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams mIndicatorParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mIndicatorLayout.setLayoutParams(mIndicatorParams);
		
		indicator = new AHSquareFlowIndicator(context);
		indicator.setInactiveSquareSize(5);
		indicator.setActiveSquareSize(5);
		indicator.setSquareSeparation(6);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mIndicatorLayout.addView(indicator, params);
	}

	@Override
	public float getPageScale() {
		return PAGE_SCALE;
	}
	@Override
	public long getInterval() {
		// Auto-scroll interval in milliseconds, so 5 s per page.
		return 5000;
	}

	@Override
	public View onCreateIndicator() {
		// count comes from BaseBanner. Layout is forced only when the number of squares changed,
		// and the current square is then synced to the real current item.
		int old = indicator.getCount();
		indicator.setCount(count);
		if (old != count) {
			indicator.forceLayout();
		}
		setCurrentIndicator(getRealCurrentItem());
		return mIndicatorLayout;
	}

	@Override
	public void setCurrentIndicator(int position) {
		indicator.setCurrentIndex(position);
	}

	@Override
	public int getBarPaddingBottom() {
		return dp2px(5);
	}

	@Override
	public int getBarPaddingRight() {
		return dp2px(10);
	}
	@Override
	public View onCreateItemView(Object object, int position) {
		AdvertView resultView = null;
		if (object == null) {
			return resultView;
		}
		AdvertFocusImgInnerHolder itemHolder = new AdvertFocusImgInnerHolder(context);
		itemHolder.setAdvertViewClickListener(mAdvertViewClickListener);
		itemHolder.setPosition(position);
		resultView = new AdvertView(context);
		resultView.setViewHolder(itemHolder);

		if (object instanceof AdEntity) {
			LogUtil.i("ArticleFocusBanner", "position = " + position);
			AdEntity entity =  (AdEntity)object;
			// Releases the earlier ad view at this position, if any, before the new one is
			// registered for exposure tracking.
			if(mAdvertMap.get(position) != null){
				mAdvertMap.get(position).removeVisibleStatistics();//不管之前用过没，都进行释放
				mAdvertMap.remove(position);
			}
			mAdvertMap.put(position, resultView);// 支持显示曝光
			// 广告
			if(entity.isHaveAd == true && entity.adBean.viewstyle == 33){
				if(entity.adBean.addata != null && entity.adBean.addata.file != null){
					AdvertRichInnerHolder viewholder = new AdvertRichInnerHolder(context);
					viewholder.initDownloadAdvertZip(entity.adBean);
					resultView.setViewHolder(viewholder);
				}
			}
			// Bound after the holder choice so the chosen holder renders the ad.
			resultView.bindData(entity.adBean);
			resultView.setVisibleStatisticsTag("首页焦点图");
			// 广告标签，无广告时图片不可点
			TextView textView = (TextView) resultView.findViewById(R.id.banner_item_label);
			textView.setTextColor(ResUtil.getColor(context, "ahlib_textcolor008"));

			// Without an ad, the label is hidden and the image is made non-clickable.
			if (entity.isHaveAd) {
				textView.setVisibility(View.VISIBLE);
			} else {
				FixedScaleRemoteImageView imageView = (FixedScaleRemoteImageView) resultView.findViewById(R.id.first_article_banner_item_iv);
				imageView.setClickable(false);
				textView.setVisibility(View.GONE);
			}

		} else if (object instanceof BaseNewsEntity) {
			// A news page may replace an earlier ad at the same position, so that ad view is
			// released and removed from the map; news views are never added to it.
			BaseNewsEntity baseNewsEntity = (BaseNewsEntity) object;

			// 释放
			resultView.setContentView();
			resultView.removeVisibleStatistics();
			if(mAdvertMap.get(position) != null){
				mAdvertMap.get(position).removeVisibleStatistics();
				mAdvertMap.remove(position);
			}

			FixedScaleRemoteImageView imageView = (FixedScaleRemoteImageView) resultView.findViewById(R.id.first_article_banner_item_iv);
			imageView.setDefaultImage(getResources().getDrawable(R.drawable.logo_default_big));
			imageView.setRatio(PAGE_SCALE);
			imageView.setImageUrl(baseNewsEntity.imgurl);

			TextView textView = (TextView) resultView.findViewById(R.id.banner_item_label);
			textView.setVisibility(View.GONE);
		}
		return resultView;
	}
	
	/**
	 * Off by default; only when it is on does setSource change the indicator and scrolling.
	 */
	private boolean isInspectNeedForbidScroll = false;
	
	public void setInspectNeedForbidScroll(boolean isNeedForbidScroll){
		this.isInspectNeedForbidScroll = isNeedForbidScroll;
	}
	
	@Override
	public void setSource(List<BaseNewsEntity> source) {
		super.setSource(source);
		if(isInspectNeedForbidScroll){
			// A null list counts as 0. Size 0 or 1 hides the indicator and disables paging and
			// auto-scroll; size 3 enables all three. With the flag off, these settings stay as
			// they were.
			int count =  (source != null ? source.size() : 0);
			setIndicatorShow(count > 1);
			setScrollable(count > 1);
			setAutoScrollEnable(count > 1);
		}
	}

	/**
	 * Static, so every instance shares the same down position; it is set on ACTION_DOWN and read
	 * on ACTION_MOVE.
	 */
	private static int lastX=0;
	private static int lastY=0;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		int dealtX = 0;
		int dealtY = 0;

		// Every event first asks ancestors not to intercept; a MOVE may then hand control back to
		// the parent.
		requestDisallowInterceptTouchEvent(true);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// 纵向滑动时交还父控件处理
			dealtX += x - lastX;
			dealtY += y - lastY;
			if (Math.abs(dealtX) < Math.abs(dealtY)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_CANCEL:
		default:
			break;
		}
		// The event always reaches BaseBanner; its result is returned unchanged.
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * First releases every tracked ad view and clears the map. It then also releases the
	 * AdvertView children of the ViewPager vp from BaseBanner, since news pages are never stored
	 * in the map.
	 */
	public void closeFocusPager(){
		int i;
		// 回收广告曝光统计
		for(i = 0;i < mAdvertMap.size();i++)
		{
			int position = mAdvertMap.keyAt(i);
			AdvertView advertView = mAdvertMap.get(position);
			if(advertView != null){
				advertView.removeVisibleStatistics();
			}
		}
		mAdvertMap.clear();
		ViewPager viewPager=vp;
		if(viewPager != null && viewPager.getChildCount()>0)
		{
			for(i=0;i<viewPager.getChildCount();i++)
			{
				View child=viewPager.getChildAt(i);
				if(child instanceof AdvertView)
				{
					AdvertView adChildView=(AdvertView)child;
					adChildView.removeVisibleStatistics();
				}
			}
		}
	}
}
