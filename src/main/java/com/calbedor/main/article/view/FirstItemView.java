/*
 * A vertical list row that puts a tappable refresh bar above an optional card view. Tapping the
 * bar walks up the view hierarchy to the enclosing AHRefreshableListView, jumps that list to its
 * first row and starts a refresh, after raising the history-refresh flag. A static helper hands
 * out the card's video view only when this row holds a VideoBizCardView. When the row is GONE,
 * measuring forces a height of zero.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.pvpoint.PVHomeUtil;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

public class FirstItemView extends LinearLayout implements View.OnClickListener {

	public View mRefreshView;
	public BaseCardView mBaseCardView;

	public FirstItemView(Context context) {
		this(context, null);
	}

	public FirstItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FirstItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.article_list_item_selector);
		// A null root means the layout params declared on the inflated layout's root are not
		// applied; addView then gives the bar default LinearLayout params.
		mRefreshView = LayoutInflater.from(getContext()).inflate(R.layout.intell_article_fresh_item, null);
		mRefreshView.setOnClickListener(this);
		addView(mRefreshView);
	}

	/**
	 * Each call appends another child below the bar, while the field keeps only the latest card,
	 * so a second call leaves two cards in the row.
	 */
	public void setBaseCardView(BaseCardView baseCardView) {
		this.mBaseCardView = baseCardView;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addView(mBaseCardView, layoutParams);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A GONE row is measured with an exact zero height so it takes no space even if its parent
		// still measures it.
		super.onMeasure(widthMeasureSpec, (this.getVisibility() == View.GONE) ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY) : heightMeasureSpec);
	}

	@Override
	public void onClick(View v) {
		ViewParent parent = getParent();
		AHRefreshableListView refreshableListView = null;
		// 向上查找所在的刷新列表
		while (!(parent instanceof AHRefreshableListView)) {
			parent = parent != null ? parent.getParent() : null;
			if (parent == null) {
				break;
			}
		}
		refreshableListView = parent != null ? (AHRefreshableListView) parent : null;
		if (refreshableListView != null) {
			// The static flag is raised before startRefreshing so it is already true while the
			// refresh triggered here runs.
			PVHomeUtil.RefreshType.isHistoryRefresh = true;
			// Selecting position 0 scrolls back to the top first, so the refresh header is
			// reachable when the refresh begins.
			refreshableListView.getListView().setSelection(0);
			refreshableListView.startRefreshing(true);
		}
	}
	
	/**
	 * 持有视频展示区域
	 */
	public static AHVideoBizView tryObtainVideoView(View itemView) {
		// Returns null for any other view type or when the card is missing or not a video card.
		if (itemView instanceof FirstItemView) {
			FirstItemView firstItemView = (FirstItemView) itemView;
			BaseCardView baseCardView = firstItemView.mBaseCardView;
			if (baseCardView instanceof VideoBizCardView) {
				VideoBizCardView videoCard = (VideoBizCardView) baseCardView;
				return videoCard.getVideoView();
			}
		}
		return null;
	}
}
