/*
 * Header view that shows a text hint and a looping frame animation while the user pulls to
 * refresh. The animation drawable is created only in onUIRefreshPrepare, so start and stop do
 * nothing before the first prepare. onUIPositionChange picks one of three texts from the status
 * value and the pull percent. Reset, complete and window detach stop the animation and rewind it
 * to frame 0.
 */
package com.calbedor.main.article.newenergy;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.CustomAnimationDrawable;
import com.calbedor.main.article.R;

public class Pull2RefreshRingHeader extends FrameLayout implements Pull2RefreshUiHandler {
	private static final String LOOSEN_2_REFRESH = "松开刷新";
	private static final String PULL_2_REFRESH = "下拉刷新";
	private static final String REFRESHING = "刷新中...";
	private CustomAnimationDrawable mAnimDrawable;
	private ImageView vLoadIcon;
	private TextView tvLoadText;

	public Pull2RefreshRingHeader(Context context) {
		super(context);
		initViews(context);
	}

	public Pull2RefreshRingHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public Pull2RefreshRingHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}


	protected void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with this view as root, so the icon and text live inside this FrameLayout.
		View view = inflater.inflate(R.layout.refresh_ring_anim_view, this);
		vLoadIcon = (ImageView) view.findViewById(R.id.iv_pull_refresh_header_load_image);
		tvLoadText = (TextView) view.findViewById(R.id.tv_pull_refresh_header_load_text);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAnimDrawable != null) {
			mAnimDrawable.stop();
			mAnimDrawable.selectDrawable(0);
		}
	}

	@Override
	public void onUIReset(Pull2RefreshFrameLayout frame) {
		setLoadText(PULL_2_REFRESH);
		stopAnimation();
	}

	@Override
	public void onUIRefreshPrepare(Pull2RefreshFrameLayout frame) {
		initAnimation();
	}

	@Override
	public void onUIRefreshBegin(Pull2RefreshFrameLayout frame) {
		startAnimation();
	}

	@Override
	public void onUIRefreshComplete(Pull2RefreshFrameLayout frame) {
		stopAnimation();
	}

	@Override
	public void onUIPositionChange(Pull2RefreshFrameLayout frame, boolean isUnderTouch,
			byte status, Pull2RefreshIndicator ptrIndicator) {
		final float mOffsetToRefresh = ptrIndicator.getCurrentPercent();
		// With status 2 the text flips when the pull percent reaches the frame's ratio: at a ratio
		// of 1.2, a pull of 1.0 shows the pull text and 1.3 shows the release text.
		if ( status == 2) {
			if (mOffsetToRefresh >= frame.getRatioOfHeaderToHeightRefresh()) {
				setLoadText(LOOSEN_2_REFRESH);
			}else{
				setLoadText(PULL_2_REFRESH);
			}
		}else if(status == 3){
			// With status 3 the touch state decides: while held, the release text shows and the
			// animation stops; once released, the refreshing text shows and the animation runs.
			if (isUnderTouch) {
				setLoadText(LOOSEN_2_REFRESH);
				stopAnimation();
			}else{
				setLoadText(REFRESHING);
				startAnimation();
			}
		}
	}

	private void initAnimation(){
		// Each prepare wraps a new drawable and replaces the icon image with it.
		mAnimDrawable = new CustomAnimationDrawable(
				(AnimationDrawable) getResources().getDrawable(R.drawable.pull_refresh_anim_drawable));
		vLoadIcon.setImageDrawable(mAnimDrawable);
	}

	public void startAnimation() {
		if (mAnimDrawable != null) {
			mAnimDrawable.start();
			// Turning one-shot off makes the frames loop until stopAnimation.
			mAnimDrawable.setOneShot(false);
		}
	}

	public void stopAnimation() {
		if (mAnimDrawable != null) {
			mAnimDrawable.stop();
			// Selecting frame 0 makes the next start begin from the first frame.
			mAnimDrawable.selectDrawable(0);
		}
	}

	private void setLoadText(String text) {
		if (this.tvLoadText != null)
			tvLoadText.setText(text);
	}
}
