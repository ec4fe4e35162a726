/*
 * Lays out a fixed set of five item views, each a fifth of the screen width, in a grid, and binds
 * a list of item data to them. bindLogicData accepts either a raw item list or a card entity; an
 * entity also sets up the header and the top and bottom divider lines. setList fills children by
 * index up to getCurrentItemCount and blanks and disables the rest. Each filled child's click goes
 * to the red-dot listener, then the item listener, then the card click listener, and finally opens
 * the item's link.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.NestGridLayout;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;

import java.util.List;

/**
 * @ClassName: GridLayoutCardView 
 * @Description: 普通GridLayout样式的卡片，业务定制GridLayout封装类
 */
public class GridLayoutCardView extends CardViewHolder implements TimeListener {
	/**
	 * Divisor for item width: with a 1080 px wide screen each item gets 1080 / 5 = 216 px.
	 */
	protected final static int COLUMN_COUNT = 5;

	/**
	 * Number of item children created in setCustomView, and the cap on how many items setList
	 * binds.
	 */
	private static final int DEFAULT_ITEM_COUNT = 5;
	protected BaseCardEntity mBaseCardEntity;
	protected NestGridLayout mGridLayout;
	protected SparseArray<GridLayoutItemView> mItemHolders;
	protected int currentItemCount = DEFAULT_ITEM_COUNT;

	protected ActivityHeaderView mHeaderView;

	private CardItemViewListener cardItemViewListener;
	private BusinessItemRedDotListener mRedDotListener;
	private TimeListener mTimeListener;
	private ActivityHeaderListener mActivityHeaderListener;
	/**
	 * A value of -1 means the title's original top margin has not been saved yet.
	 */
	private int mTitleTopMargin = -1;

	public GridLayoutCardView(Context context) {
		this(context, null);
	}

	public GridLayoutCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Integer getLayoutID() {
		return R.layout.ahcardbox_business_gridlayout;
	}

	@Override
	protected void setCustomView() {
		mGridLayout = (NestGridLayout) findView(R.id.business_gridlayout);
		mGridLayout.setShowDivide(false);
		mItemHolders = new SparseArray<GridLayoutItemView>();
		addDefaultBarItems();
	}

	protected void addDefaultBarItems() {
		for (int i = 0; i < DEFAULT_ITEM_COUNT; i++) {
			addBarItem();
		}
	}

	/**
	 * The child index comes from the child count after the add, so the first item gets key 0 and
	 * id 2000. mItemHolders keys match child indexes only while children are added through this
	 * method.
	 */
	protected View addBarItem() {
		int width = ScreenUtils.getScreenWidth(mContext);
		int itemWidth = width / COLUMN_COUNT;

		GridLayout.LayoutParams para = new GridLayout.LayoutParams(
				new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		GridLayoutItemView view = new GridLayoutItemView(mContext);
		view.setCardViewClickListener(getCardViewClickListener());
		view.setPosition(getPosition());
		mGridLayout.addView(view, para);
		int index = mGridLayout.getChildCount() - 1;
		view.setId(index + 2000); // 设置id
		mItemHolders.put(index, view);
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void bindLogicData(Object... data) {
		if ((data == null) || (data.length < 1) || (data[0] == null))
			return;
		// The entity field changes only when an entity is passed. A raw list leaves the previous
		// entity in place.
		if (data[0] instanceof BaseCardEntity) mBaseCardEntity = (BaseCardEntity)data[0];
		List<CardItemData> list = null;

		if(data[0] instanceof List<?>){
			list = (List<CardItemData>)data[0];

		} else if(data[0] instanceof BaseCardEntity){
			BaseCardEntity baseCard = (BaseCardEntity)data[0];
			list = baseCard.data;
			initHeaderView(baseCard);
			initTopBottomLines(baseCard);
		}
		// Visibility is reset first because the same view is rebound, and an earlier empty list
		// may have hidden the grid.
		mGridLayout.setVisibility(View.VISIBLE);
		if (list == null || list.size() == 0) {
			mGridLayout.setVisibility(View.GONE);
		} else {
			setList(list);
		}
	}
	
	/**
	 * The header shows only for card types 5, 13 and 16. It is 44dp tall when either side element
	 * is shown and 15dp otherwise.
	 */
	private void initHeaderView(BaseCardEntity baseCardEntity){
		if (baseCardEntity == null) return;
		mHeaderView = (ActivityHeaderView)findView(R.id.horizontal_scroll_header);
		if ("5".equals(baseCardEntity.cardtype)
				|| "13".equals(baseCardEntity.cardtype)
				|| "16".equals(baseCardEntity.cardtype)) {
			mHeaderView.setVisibility(View.VISIBLE);
			mHeaderView.setActivityHeaderListener(mActivityHeaderListener);
			mHeaderView.setTimeListener(this);
			mHeaderView.bindData(baseCardEntity);
			
			ViewGroup.LayoutParams para;
			if (mHeaderView.leftShow||mHeaderView.rightShow) {
				para = mHeaderView.getLayoutParams();
				para.height = ScreenUtils.dpToPxInt(mContext, 44);
				mHeaderView.setLayoutParams(para);	
			} else {
				para = mHeaderView.getLayoutParams();
				para.height = ScreenUtils.dpToPxInt(mContext, 15);
				mHeaderView.setLayoutParams(para);
			}
			
			TextView titleView = mHeaderView.getTitleView();
			if ("16".equals(baseCardEntity.cardtype)) {
				if (!TextUtils.isEmpty(baseCardEntity.cardtype)) {
					para = mHeaderView.getLayoutParams();
					// A visibility of 0 is View.VISIBLE.
					if (titleView != null && 0 == titleView.getVisibility()) {
						// With cardcontent "1", the title is aligned to the bottom, gets a 15dp
						// top margin and a 3x14dp red line drawable on its left. Its original
						// margin is saved the first time so the other branch can restore it.
						if (!TextUtils.isEmpty(baseCardEntity.cardcontent) && baseCardEntity.cardcontent.equals("1")) {
							titleView.setGravity(Gravity.BOTTOM);
							// The new params use WRAP_CONTENT height and replace the 44dp or 15dp
							// height set above when they are applied below.
							para = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
							RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
							if (mTitleTopMargin < 0) mTitleTopMargin = lay.topMargin;
							lay.topMargin = ScreenUtils.dpToPxInt(mContext, 15);
							titleView.setLayoutParams(lay);
							titleView.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(mContext, 5));
							Drawable drawable_left = getResources().getDrawable(R.drawable.ahcardbox_common_red_line);
							int drawWidth = ScreenUtils.dpToPxInt(mContext, 3);
							int drawHeight = ScreenUtils.dpToPxInt(mContext, 14);
							drawable_left.setBounds(0, 0, drawWidth, drawHeight);
							titleView.setCompoundDrawables(drawable_left, null, null, null);
						} else {
							titleView.setGravity(Gravity.CENTER_VERTICAL);
							titleView.setCompoundDrawables(null, null, null, null);
							if (mTitleTopMargin >= 0) {
								RelativeLayout.LayoutParams lay = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
								lay.topMargin = mTitleTopMargin;
								titleView.setLayoutParams(lay);
							}
						}
					} else {
						// A hidden title collapses the header to zero height.
						para.height = 0;
					}
					mHeaderView.setLayoutParams(para);

				} else {
					titleView.setGravity(Gravity.CENTER_VERTICAL);
					titleView.setCompoundDrawables(null, null, null, null);
				}
			} else {
				titleView.setGravity(Gravity.CENTER_VERTICAL);
				titleView.setCompoundDrawables(null, null, null, null);
			}
		} else {
			mHeaderView.setVisibility(View.GONE);
		}
	}

	private void initTopBottomLines(BaseCardEntity baseCardEntity){
		LineCardView topLine = (LineCardView)findView(R.id.card_top_line);
		LineCardView bottomLine = (LineCardView)findView(R.id.card_bottom_line);
		if(baseCardEntity != null){
			topLine.setLineType(baseCardEntity.topblanktype);
			bottomLine.setLineType(baseCardEntity.bottomblanktype);
		}
	}

	/**
	 * Always 5 here. Subclasses may override it to bind more items, as long as that many children
	 * exist.
	 */
	public int getCurrentItemCount() {
		return DEFAULT_ITEM_COUNT;
	}

	/**
	 * Items past currentItemCount are ignored: 7 items bind only the first 5. With 3 items,
	 * children 3 and 4 are reset and disabled.
	 */
	protected void setList(List<CardItemData> items) {
		if (items == null)
			return;
		int size = items.size();
		currentItemCount = getCurrentItemCount();
		for (int i = 0; i < size; i++) {
			// Past the cap, or when getChildAt returns null, the item is skipped.
			View view = (i < currentItemCount) ? mGridLayout
					.getChildAt(i) : null;
			if (view != null) {
				view.setVisibility(View.VISIBLE);
				CardItemData entity = items.get(i);
				// The listener must be set before bindData, because binding asks it to decide the
				// dot's state.
				mItemHolders.get(i).setRedDotListener(mRedDotListener);
				mItemHolders.get(i).bindData(entity);
				addItemListener(i, view, entity);
			}
		}
		if (size < currentItemCount) {
			handleOverView(size, currentItemCount);
		}
	}

	/**
	 * Casts each child to GridLayoutItemView, so the grid is expected to contain only item views
	 * up to currentItemCount.
	 */
	protected void handleOverView(int startIndex, int currentItemCount) {
		// 多余的项设置为不显示，不可点击
		for (int i = startIndex; i < currentItemCount; i++) {
			GridLayoutItemView view = (GridLayoutItemView) mGridLayout
					.getChildAt(i);
			view.resetView();
			view.setEnabled(false);
		}
	}

	/**
	 * Re-enables items that handleOverView disabled earlier, and replaces any previous click
	 * listener on each bind.
	 */
	private void addItemListener(final int position, View item,
			final CardItemData itemData) {
		if (item != null) {
			final GridLayoutItemView view = (GridLayoutItemView) item;
			item.setEnabled(true);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mRedDotListener != null) {
						mRedDotListener.onItemHotDotViewClicked(view.getDot(), itemData);
					}
					if (cardItemViewListener != null) {
						cardItemViewListener.onCardItemClick(position, v,
								itemData);
					}

					// 统计点击信息
					if (getCardViewClickListener() != null) {
						getCardViewClickListener().onClick(getPosition());
					}
					// 点击 跳转链接
					CardBoxUtil.startScheme(mContext, itemData.link, itemData.statistics);
				}
			});
		}
	}

	public void setCardItemViewListener(CardItemViewListener cardItemViewListener) {
		this.cardItemViewListener = cardItemViewListener;
	}

	public void setRedDotListener(BusinessItemRedDotListener listener) {
		this.mRedDotListener = listener;
	}

	/**
	 * Returns null for an index outside 0..size-1 of the holder array, or before setCustomView has
	 * created it.
	 */
	public GridLayoutItemView getItemByPosition(int position) {
		GridLayoutItemView view = null;

		if (mItemHolders != null) {
			int size = mItemHolders.size();
			if (position >= 0 && position < size) {
				view = mItemHolders.get(position);
			}
		}
		return view;
	}

	@Override
	public void onTimeDismiss(BaseCardEntity baseCardEntity) {
	}

}
