/*
 * A pull-to-refresh header for a RefreshableView that shows a guide image above a ring animation,
 * a status label and an ellipsis. init inflates the layout and sizes the image. The owning
 * refreshable view then reports header states through onState, which starts or stops the ring and
 * swaps the label. setHeaderImageStatus and setHeaderImageUrl show or hide the image, and they can
 * resize the header and give it a negative top margin equal to its own height, moving it up by
 * that height.
 */
package com.calbedor.mainlib.common.view.headerimage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.commonlib.view.AHRingAnimView;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commonlib.view.refreshableview.AbsRefreshableHeaderView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.mainlib.R;

public class HeaderImageView extends AbsRefreshableHeaderView {

	private static final String TAB = "HeaderImageView";

	private TextView vIndictor;
	private AHRingAnimView vRingAnimView;
	private TextView vEllipsis;

	private AHImageView mIvheaderGuide;

	private int mHeaderImageHeight;

	public HeaderImageView(Context context) {
		super(context);
	}

	public HeaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void init(Context context) {
		initView(context);
	}

	private void initView(Context context) {

		LayoutInflater.from(context).inflate(R.layout.ahlib_image_refresh_header, this);

		// 图片宽高比为5:2
		mIvheaderGuide = (AHImageView) findViewById(R.id.header_guide_image);
		// Height is 2/5 of the screen width in integer steps. A 1080 px wide screen gives 1080/5 =
		// 216, times 2 = 432 px. A 1081 px screen also gives 432, because the division truncates
		// before the multiply.
		mHeaderImageHeight = ScreenUtils.getScreenWidth(getContext())/5*2;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, mHeaderImageHeight);
		// This 20 dp top margin is added back in getHeaderImageHeight, so the two values must
		// change together.
		lp.topMargin = ScreenUtils.dpToPxInt(context, 20);
		mIvheaderGuide.setLayoutParams(lp);

		vRingAnimView= (AHRingAnimView) findViewById(R.id.ring_anim_view);
		vIndictor = (TextView) findViewById(R.id.tv_pull_indicator);
		vEllipsis = (TextView) findViewById(R.id.tv_ellipsis);
	}

	/**
	 * 根据资源id显示下拉刷新状态文字描述
	 *
	 * @param stringResId
	 */
	private void showIndicatorText(int stringResId) {
		vIndictor.setText(stringResId);
	}

	/**
	 * 根据文字显示下拉刷新状态文字描述
	 *
	 * @param text
	 */
	private void showIndicatorText(String text) {
		if (TextUtils.isEmpty(text))
			return;
		vIndictor.setText(text);
	}

	/**
	 * 设置headerImageview是否显示
	 * 如果不显示，改变自身的Top距离
	 * @param isVisible
	 */
	@Override
	public void setHeaderImageStatus(boolean isVisible, int listContainerHeight){

		// Only a hidden image with a nonzero height resizes the header. The header takes that
		// height and an equal negative top margin, shifting it fully up out of its own slot. A
		// zero height leaves the layout alone and only hides the image.
		if(!isVisible && listContainerHeight!=0){
            LinearLayout.LayoutParams listcontainerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, listContainerHeight);
            listcontainerLp.topMargin = -listContainerHeight;
            setLayoutParams(listcontainerLp);
		}

		mIvheaderGuide.setVisibility(isVisible ? VISIBLE : GONE);

	}

	@Override
	public void setHeaderImageUrl(String imageUrl, int listContainerHeight){
		
		// An empty or null URL changes nothing, so the image keeps its current visibility and the
		// layout is not touched.
		if(!TextUtils.isEmpty(imageUrl)){
			
			//修改listContainer位置
            LinearLayout.LayoutParams listcontainerLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getHeaderImageHeight()+listContainerHeight);
            // Example: an image height of 492 px and a list height of 300 px give a 792 px header
            // with a top margin of -792.
            listcontainerLp.topMargin = -(getHeaderImageHeight()+listContainerHeight);
            setLayoutParams(listcontainerLp);

			// Passing true skips the resize branch, so the layout just set is kept and only the
			// image is made visible.
			setHeaderImageStatus(true, 0);

			//设置图片url
			mIvheaderGuide.setImageUrl(imageUrl);
		}
		
	}

	@Override
	public int getHeaderImageHeight(){
		// Adds the same 20 dp as the margin set in initView. At density 3, a 432 px image gives
		// 432 + 60 = 492 px.
		return mHeaderImageHeight + ScreenUtils.dpToPxInt(getContext(), 20);
	}

	@Override
	public void onState(RefreshableView.HeaderState state) {
		// A null state is ignored, leaving the ring, label and ellipsis as they were.
		if (state == null) {
			return;
		}

		switch (state) {
			// Reset stops the ring and hides the ellipsis but leaves the label text from the
			// previous state.
			case STATE_RESET:
				vRingAnimView.stop();
				vEllipsis.setVisibility(GONE);
				break;
			case STATE_PULL_TO_REFRESH:
				vRingAnimView.stop();
				showIndicatorText(mPullStatusIndictorText);
				vEllipsis.setVisibility(GONE);
				break;
			case STATE_RELEASE_TO_REFRESH:
				vRingAnimView.stop();
				showIndicatorText(mReleaseStatusIndictorText);
				vEllipsis.setVisibility(GONE);
				break;
			// Refreshing is the only state that runs the ring and shows the ellipsis; each other
			// handled state stops the ring and hides the ellipsis.
			case STATE_REFRESHING:
				vRingAnimView.start();
				showIndicatorText(mRefreshingStatusIndictorText);
				vEllipsis.setVisibility(VISIBLE);
				break;
			default:
				break;
		}

	}

	/**
	 * Has the same effect as the reset state: it stops the ring and hides the ellipsis without
	 * touching the label.
	 */
	public void onStateRefresh() {
		vRingAnimView.stop();
		vEllipsis.setVisibility(GONE);
	}

	/**
	 * Pull progress is ignored, so nothing in this header changes as the user drags.
	 */
	@Override
	public void setProgress(float progress) {
	}
}
