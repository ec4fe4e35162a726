/*
 * Shows a card's items as horizontal pages of mColumnCount items each, with a page indicator
 * below. bindLogicData rebuilds the page count, indicator and adapter only when the new entity
 * differs from the current one by card id or item hash codes. It then restores the page last
 * selected for that card id from a static map that every instance shares. onPageSelected writes
 * that map and the entity's currentPage, forwards the event to an optional outside listener and
 * rebinds the indicator. startUserGuide slows scrolling, swipes to page 1 and back to page 0, then
 * a handler message restores the normal speed.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.cardbox.R;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardViewHotDotListener;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.viewpager.indicator.ViewPagerIndicator;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardChildViewFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;

import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: Card17View 
 * @Description: 轮播卡
 */
public class Card17View extends CardViewHolder implements ViewPager.OnPageChangeListener{

	/**
	 * Message that moves the pager to the page in arg1 and then schedules the swipe back to page
	 * 0.
	 */
	private final static int FLIP_PAGE_GUIDE = 1;
	/**
	 * Message that sets the scroll duration factor back to 1 once the guide swipe has finished.
	 */
	private final static int FLIP_PAGE_GUIDE_OVER = 2;

	protected BaseCardEntity mBaseCardEntity;
	protected FlexSpeedViewPager mViewPager;
	private ViewPagerIndicator mIndicatorView;
	protected CardItemViewListener mCardItemViewListener;
	private Card17Adapter adapter;
	private ViewPager.OnPageChangeListener mOnPageChangeListener;
	private int pageCount = 0;
	private Handler mHandler = null;
	protected int mCurrentPage = 0;
	private LinearLayout viewPagerContent;

	private RelativeLayout mViewpagerLayout;
	private RelativeLayout mPagerBottomView;

	/**
	 * Static, so the last selected page per card id outlives any single view instance and is
	 * shared by all of them; keys are cardid values.
	 */
	private static HashMap<String, Integer> indexRecord = new HashMap<String, Integer>();

	private FlexCardViewHotDotListener mRedDotListener;

	private int mColumnCount;

	public Card17View(Context context, int columnCount) {
		super(context, "17", 1);
		// Created on the constructing thread, so its messages run on that thread's looper,
		// normally the UI thread.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case FLIP_PAGE_GUIDE:
					int flipPageIndex = msg.arg1;
					mViewPager.setCurrentItem(flipPageIndex);
					// Queues the swipe back to page 0, which runs a second after the swipe to page
					// 1.
					showPageByIndex(0);
					break;
				case FLIP_PAGE_GUIDE_OVER:
					// 自动闪动引导结束，使用真实设置的时间
					mViewPager.setScrollDurationFactor(1);
					break;
				default:
					break;
				}
			};
		};
		mColumnCount = columnCount;
		// A column count of 0 would make the page count division in bindLogicData divide by zero,
		// so 5 is used instead.
		if (mColumnCount == 0) {
			mColumnCount = 5;
		}
	}

	@Override
	public Integer getLayoutID() {
		return R.layout.ahcardbox_card_seventeen_layout;
	}

	/**
	 * Clears the saved page for every card id, not only this card's, and moves this pager back to
	 * page 0. The indicator is rebound only when the pager actually moved.
	 */
	public void cleanIndexRecord(){
		if(indexRecord != null){
			indexRecord.clear();
		}
		if(mViewPager != null && mViewPager.getCurrentItem() != 0){
			mViewPager.setCurrentItem(0);
			if(mIndicatorView != null){
				mIndicatorView.bindData(pageCount, getRealPosition(0));
			}
		}

	}

	public BaseCardEntity getData(){
		return mBaseCardEntity;
	}

	@Override
	protected void setCustomView() {
		mViewpagerLayout = (RelativeLayout)findView(R.id.view_pager_layoutseventeen);
		mPagerBottomView = (RelativeLayout)findView(R.id.view_pager_cardseventeen_pager_bottom);
		
		// getViewPager is a hook, but its result is cast to FlexSpeedViewPager, so an override
		// must return that type.
		mViewPager = (FlexSpeedViewPager)getViewPager();
		int padding = ScreenUtils.dpToPxInt(mContext, 5);
		mViewPager.setPadding(padding, 0, padding, 0);
		viewPagerContent = (LinearLayout)findView(R.id.view_pager_cardseventeen_pager_content);
		viewPagerContent.addView(mViewPager);
	}
	protected ViewPager getViewPager(){
		return new FlexSpeedViewPager(mContext);
	}

	/**
	 * @Description: 2个CardEntity对象是否相等
	 */
	private boolean isCardEntityEqual(BaseCardEntity oldBaseCardEntity, BaseCardEntity newEntity){
		if(oldBaseCardEntity == null && newEntity == null){
			return true;
		}
		if(oldBaseCardEntity == null && newEntity != null){
			return false;
		}
		if(oldBaseCardEntity != null && newEntity == null){
			return false;
		}
		if(!TextUtils.equals(oldBaseCardEntity.cardid, newEntity.cardid)){
			return false;
		}
		List<CardItemData> oldDataList = oldBaseCardEntity.data;
		List<CardItemData> newDataList = newEntity.data;

		if(oldDataList == null && newDataList == null){
			return true;
		}
		if(oldDataList == null && newDataList != null){
			return false;
		}
		if(oldDataList != null && newDataList == null){
			return false;
		}
		if(oldDataList.size() != newDataList.size()){
			return false;
		}else{
			for (int i = 0; i < oldDataList.size(); i++) {
				if(oldDataList.get(i).hashCode() !=  newDataList.get(i).hashCode()){
					return false;
				}
			}
		}

		return true;
	}

	@Override
	public void bindLogicData(Object... data) {
		if((data == null) || (data.length < 1) || (data[0] == null))
			return;

		BaseCardEntity newData = (BaseCardEntity)data[0];
		// Equal data leaves the adapter, indicator and current page untouched, so rebinding the
		// same entity does not reset the pager.
		if(mBaseCardEntity == null || !isCardEntityEqual(mBaseCardEntity, newData)){
			mBaseCardEntity = (BaseCardEntity)data[0];
			initTopBottomLines(mBaseCardEntity);
			if (mBaseCardEntity.data != null) {

				int dataSize = (mBaseCardEntity.data == null) ? 0 :mBaseCardEntity.data.size();

				// Pages are the item count divided by the column count, rounded up: 12 items with
				// 5 columns gives 12 % 5 = 2, so 12 / 5 + 1 = 3 pages, while 10 items give exactly
				// 2.
				if (dataSize % mColumnCount == 0) {
					pageCount =  dataSize/ mColumnCount;
				} else {
					pageCount =  dataSize/ mColumnCount + 1;
				}
			}

			// 设置 ViewPager显示页数
			mViewPager.setOffscreenPageLimit(pageCount);
			// The off-screen limit above equals the page count, so every page stays built once
			// created.
			mViewPager.setOnPageChangeListener(this);
			initIndicator();
			// The adapter is set after the indicator so the pager starts at page 0, matching the
			// indicator just bound to 0.
			setPagerAdapter();

			// 卡片重新刷新要记录播放位置
			if(indexRecord.containsKey(mBaseCardEntity.cardid)){
				// Index 0 needs no restoring because the new adapter already starts on page 0.
				int index = indexRecord.get(mBaseCardEntity.cardid);
				if(index != 0){
					mViewPager.setCurrentItem(index);
					if(mIndicatorView != null){
						mIndicatorView.bindData(pageCount, getRealPosition(index));
					}
				}
			}
		}
	}

	/**
	 * The indicator is created once through the factory and tagged 7000. Each bind rebinds it to
	 * page 0, and its visibility then depends on pageCount.
	 */
	private void initIndicator(){
		if(mIndicatorView == null){
			mIndicatorView = (ViewPagerIndicator) CardChildViewFactory.getInstance().getViewPagerIndicator(mContext, mCardType, pageCount, mPagerBottomView);
			if(mIndicatorView != null){
				mIndicatorView.setTag(7000);
			}
		}
		if(mIndicatorView != null){
			mIndicatorView.bindData(pageCount, 0);
		}
		showIndicatorView();
	}
	/**
	 * Zero or one page hides the indicator strip, and the choice is also stored in the entity's
	 * showIndicator.
	 */
	private void showIndicatorView(){
		// 显示指示器
		if (pageCount == 0 || 1 == pageCount) {
			mPagerBottomView.setVisibility(View.GONE);
			mBaseCardEntity.showIndicator = false;
		} else {
			mPagerBottomView.setVisibility(View.VISIBLE);
			mBaseCardEntity.showIndicator = true;
		}
	}
	private void initTopBottomLines(BaseCardEntity baseCardEntity){
		LineCardView topLine = (LineCardView)findView(R.id.cardseventeen_top_line);
		LineCardView bottomLine = (LineCardView)findView(R.id.cardseventeen_bottom_line);
		if(baseCardEntity != null){
			topLine.setLineType(baseCardEntity.topblanktype);
			bottomLine.setLineType(baseCardEntity.bottomblanktype);
		}
	}

	/**
	 * Runs only when there are at least two pages. A factor of 4.0 slows the swipe, and the first
	 * swipe to page 1 starts after 1000 ms.
	 */
	public void startUserGuide() {
		if (pageCount >= 2) {
			mViewPager.setScrollDurationFactor(4.0);
			Message msgFlipPageGuide = Message.obtain();
			msgFlipPageGuide.what = FLIP_PAGE_GUIDE;
			msgFlipPageGuide.arg1 = 1;
			mHandler.sendMessageDelayed(msgFlipPageGuide, 1000);
		}
	}

	/**
	 * Waits a further 1000 ms before swiping, so the guide shows page 1 briefly before returning.
	 * An index of -1 skips the swipe.
	 */
	private void showPageByIndex(final int pageIndex) {
		if (pageIndex != -1 && pageIndex <= pageCount) {
			mViewPager.postDelayed(new Runnable() {
				@Override
				public void run() {

					// FLIP_PAGE_GUIDE_OVER is delayed by the current scroll duration, so the slow
					// factor still applies to this swipe.
					mViewPager.setCurrentItem(pageIndex);
					// 自动闪动引导结束，使用原来设置的时间
					mHandler.sendEmptyMessageDelayed(FLIP_PAGE_GUIDE_OVER,
							mViewPager.getDuration());
				}
			}, 1000);
		}
	}

	/**
	 * A new adapter is built on every call with the listeners set at that moment. Listeners set
	 * later reach the pager only on the next rebuild.
	 */
	public void setPagerAdapter() {
		adapter = new Card17Adapter(mContext, mBaseCardEntity, mColumnCount,
				mCardItemViewListener, mRedDotListener, mCardViewClickListener);
		adapter.setIndex(getPosition());
		if (mViewPager != null)
			mViewPager.setAdapter(adapter);
	}

	/**
	 * Maps a pager position to the indicator index. Here it is the identity, and subclasses can
	 * override it.
	 */
	protected int getRealPosition(int position){
		return position;
	}
	public void setRedDotListener(
			FlexCardViewHotDotListener redDotListener) {
		this.mRedDotListener = redDotListener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The selected page is mirrored into the entity, and the static record is written only
		// when it changed.
		mCurrentPage = position;
		if(mBaseCardEntity != null){
			mBaseCardEntity.currentPage = position;
			// 记录播放位置
			if(indexRecord.containsKey(mBaseCardEntity.cardid)){
				int index = indexRecord.get(mBaseCardEntity.cardid);
				// 若上一个位置已经更改
				if(position != index){
					indexRecord.put(mBaseCardEntity.cardid, position);
				}
			}else{
				indexRecord.put(mBaseCardEntity.cardid, position);
			}
		}

		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(position);
		}

		// 计算显示的位置
		if (mIndicatorView != null) {
			mIndicatorView.bindData(pageCount, getRealPosition(position));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageScrollStateChanged(state);
		}
	}

	public void setCardItemViewListener(CardItemViewListener cardItemViewListener) {
		this.mCardItemViewListener = cardItemViewListener;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.mOnPageChangeListener = listener;
	}

}
