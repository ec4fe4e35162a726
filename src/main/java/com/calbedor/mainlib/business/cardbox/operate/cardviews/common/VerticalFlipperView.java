/*
 * A card with a left image and a list of title/subtitle items that a ListViewFlipper cycles
 * through from bottom to top. setCustomView builds the slide-and-fade animations and creates
 * mChildSize empty item views. bindLogicData then resizes the flipper's children to the entity's
 * data size, fills each child, and flips only when there is more than one item. The visible page
 * is stored in the entity's currentPage by onShowNext and restored by initFlipperView, so
 * rebinding the same entity resumes on the same item.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;
import com.calbedor.mainlib.business.cardbox.operate.util.ResUtil;

import java.util.List;

/**
 * 方向从下到上的flipper卡片
 */
public class VerticalFlipperView extends CardViewHolder implements ViewFlipperListener {
	/**
	 * Used both as the length of each in/out animation and as the floor for the flip interval,
	 * both in milliseconds.
	 */
	private static final int DURATION = 1000;

	private CardItemViewListener mCardItemViewListener;
	private BaseCardEntity mEntity;

	private ListViewFlipper mFlipperView;
	private AHImageView mLeftImageView;

	private int mInterval = 2000;//多条数据滚动切换的时间间隔

	private AnimationSet mInAnim;
	private AnimationSet mOutAnim;


	public VerticalFlipperView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalFlipperView(Context context, String cardType, int childSize) {
		super(context, cardType, childSize);
	}


	@Override
	public Integer getLayoutID() {
		return R.layout.ahcardbox_verticle_flipper_card_layout;
	}

	@Override
	protected void setCustomView() {
		mFlipperView = (ListViewFlipper) findView(R.id.vertical_flipper);
		mFlipperView.setViewFlipperListener(this);
		initUpInAnimation();
		initUpOutAnimation();
		mFlipperView.setInAnimation(mInAnim);
		mFlipperView.setOutAnimation(mOutAnim);
		// Creates mChildSize placeholder items up front. initItemViews later adds or removes
		// children to match the bound data.
		addItemViews(0, mChildSize);
	}

	/**
	 * 对卡片进行填充
	 *
	 * @param objects
	 */
	@Override
	public void bindLogicData(Object... objects) {

		if (objects == null || objects.length == 0) {
			return;
		}

		if (objects[0] == null) {
			return;
		}

		// objects[0] must be a BaseCardEntity, since the cast is unchecked.
		mEntity = (BaseCardEntity) objects[0];
		mLeftImageView = (AHImageView) findView(R.id.vertical_left_image);
		mLeftImageView.setImageUrl(mEntity.imageurl);
		initItemViews(mEntity);
		initTopBottomLines(mEntity);
	}

	/**
	 * 创建或更新上下补白的显示
	 *
	 * @param entity
	 */
	private void initTopBottomLines(BaseCardEntity entity) {
		LineCardView topLine = (LineCardView) findView(R.id.card_top_line);
		LineCardView bottomLine = (LineCardView) findView(R.id.card_bottom_line);

		if (entity != null) {
			topLine.setLineType(entity.topblanktype);
			bottomLine.setLineType(entity.bottomblanktype);
		}
	}


	private void addItemViews(int start, int endindex) {
		FrameLayout.LayoutParams itemparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		for (int i = start; i < endindex; i++) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.ahcardbox_verticle_fipper_item_layout, null);
			// For example, child 0 gets id 2000 and child 1 gets id 2001.
			view.setId(i + 2000);//防止view的id和后台传过来的id重合
			mFlipperView.addView(view, itemparams);
		}
	}

	/**
	 * 每个item的初始化
	 *
	 * @param entity
	 */
	private void initItemViews(BaseCardEntity entity) {
		if (entity == null) {
			return;
		}
		final List<CardItemData> dataList = entity.data;
		if (dataList == null) {
			return;
		}
		int size = dataList.size();
		try {
			// With mChildSize 3 and 5 data items, views 3 and 4 are added. With 2 items, only the
			// view at index 2 is removed.
			if (size > mChildSize) {
				addItemViews(mChildSize, size);
			} else if (size < mChildSize) {//如果需要减少item
				// Removing from the highest index downward keeps every remaining index valid while
				// the loop runs.
				for (int i = mChildSize - 1; i >= size; i--) {
					mFlipperView.removeViewAt(i);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// mChildSize takes the data size even if resizing threw. showItemViews then indexes
		// children by data position and assumes the two counts match.
		mChildSize = size;
		showItemViews();
	}

	/**
	 * item界面展示
	 */
	private void showItemViews() {
		final List<CardItemData> dataList = mEntity.data;
		if (dataList == null || dataList.size() == 0) {
			return;
		}
		int size = dataList.size();
		for (int i = 0; i < size; i++) {
			final CardItemData data = dataList.get(i);
			View childView = mFlipperView.getChildAt(i);
			TextView tvTitle = (TextView) childView.findViewById(R.id.vertical_flipper_title);
			TextView tvSubTitle = (TextView) childView.findViewById(R.id.vertical_flipper_sub_title);
			//设置字体颜色
			try {
				if (!TextUtils.isEmpty(data.titlecolor))
					tvTitle.setTextColor(ResUtil.getColor(mContext, "ahcardbox_" + data.titlecolor));
				if (!TextUtils.isEmpty(data.subtitlecolor))
					tvSubTitle.setTextColor(ResUtil.getColor(mContext, "ahcardbox_" + data.subtitlecolor));
			} catch (Exception e) {
				e.printStackTrace();
			}
			tvTitle.setText(data.title);
			tvSubTitle.setText(data.subtitle);
			// Each child is tagged with the card's position, not the item's index.
			childView.setTag(getPosition());
			CardBoxUtil.addSchemeToView(mContext, childView, data, i, mCardItemViewListener, getCardViewClickListener());
		}
		// initFlipperView must run first, so the interval and displayed child are set before
		// flipping starts or stops. With zero items the method has already returned.
		initFlipperView();
		if (size > 1) {//多条数据时滚动切换
			startFlipping();
		} else if (size == 1) {
			stopFlipping();
		}
	}

	/**
	 * flipperView翻页视图的初始化
	 */
	private void initFlipperView() {
		// The interval is reset on every bind, so an entity without a duration does not inherit
		// the previous entity's interval.
		mInterval = 2000;
		if (!TextUtils.isEmpty(mEntity.duration) && !TextUtils.isEmpty(mEntity.duration.trim())) {
			String strDuration = mEntity.duration.trim();
			// The duration is in seconds: "1.5" gives 1500 ms, and "0.5" gives 500, which is
			// raised to 1000. Float.parseFloat throws on non-numeric text, and nothing here
			// catches it.
			mInterval = (int) (Float.parseFloat(strDuration) * 1000);
			if (mInterval < DURATION) {
				mInterval = DURATION;
			}
		}
		//以下代码的顺序请不要改变
		mFlipperView.setFlipInterval(mInterval);
		// -1 means no page has been recorded yet, so display starts at the first item.
		if (-1 == mEntity.currentPage) {
			mEntity.currentPage = 0;
		}
		mFlipperView.setDisplayedChild(mEntity.currentPage);
	}

	private void initUpInAnimation() {
		mInAnim = new AnimationSet(true);
		// 位移量相对自身大小：X轴不动，Y轴从自身高度的1.0处移到0.0处，即从下向上进入
		Animation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		// The fade runs alongside the slide because both sit in one AnimationSet sharing its
		// interpolator.
		Animation aa = new AlphaAnimation(0.0f, 1.0f);
		mInAnim.addAnimation(ta);
		mInAnim.addAnimation(aa);
		mInAnim.setDuration(DURATION);
	}

	private void initUpOutAnimation() {
		mOutAnim = new AnimationSet(true);
		// The mirror of the in-animation: the item slides from its place to one full height above
		// and fades out, so together the items scroll upward.
		Animation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);

		Animation aa = new AlphaAnimation(1.0f, 0.0f);
		mOutAnim.addAnimation(ta);
		mOutAnim.addAnimation(aa);
		mOutAnim.setDuration(DURATION);
	}

	public void setCardItemViewListener(CardItemViewListener cardItemViewListener) {
		this.mCardItemViewListener = cardItemViewListener;
	}

	public void startFlipping() {
		if (mFlipperView != null) {
			// Clearing each child's animation first stops a transition that is still running from
			// leaving a child mid-slide.
			for (int j = 0; j < mFlipperView.getChildCount(); j++) {
				mFlipperView.getChildAt(j).clearAnimation();
			}
			mFlipperView.startFlipping();
		}
	}

	public void stopFlipping() {
		if (mFlipperView != null) {
			for (int j = 0; j < mFlipperView.getChildCount(); j++) {
				mFlipperView.getChildAt(j).clearAnimation();
			}
			mFlipperView.stopFlipping();
		}
	}

	public boolean isFlipping() {
		boolean isFlipping = false;
		if (mFlipperView != null) {
			isFlipping = mFlipperView.isFlipping();
		}
		return isFlipping;
	}

	@Override
	public void onShowNext() {
		// 把页面的位置缓存到model中，以便下次进入更新界面position不变
		mEntity.currentPage = mFlipperView.getDisplayedChild();
	}
}
