/*
 * Header view for a Pull2RefreshFrameLayout that shows a prompt text and a frame animation for
 * each pull stage. Through the Pull2RefreshUiHandler hooks, prepare builds the animation drawable,
 * begin starts it, and reset and complete stop it and rewind to the first frame.
 * onUIPositionChange picks the text, and may start or stop the animation, from the status and the
 * pull depth.
 */
package com.calbedor.heycar.views.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.refreshableview.CustomAnimationDrawable;
import com.calbedor.heycar.R;

public class Pull2RefreshRingHeader extends FrameLayout implements Pull2RefreshUiHandler {
    
    private CustomAnimationDrawable mAnimDrawable;
    
    private ImageView vLoadIcon;
    private TextView tvLoadText;
    
    /**
     * Prompts for pulling, for having pulled past the threshold, and for refreshing.
     */
    private final static String PULL_2_REFRESH = "下拉刷新";
    private final static String LOOSEN_2_REFRESH = "松开刷新";
    private final static String REFRESHING = "刷新中...";
    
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
        // Inflates into this view itself, so the returned view is this layout and the lookups
        // search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.refresh_ring_anim_view, this);
        vLoadIcon = (ImageView) view.findViewById(R.id.iv_pull_refresh_header_load_image);
        tvLoadText = (TextView) view.findViewById(R.id.tv_pull_refresh_header_load_text);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Halts and rewinds the animation when the view leaves the window, matching stopAnimation.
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
        final float currentPercent = ptrIndicator.getCurrentPercent();
        
        // In status 2 the text follows pull depth: with a threshold ratio of 1.2, a current
        // percent of 1.0 shows the pull prompt and 1.3 the release prompt.
        if (status == 2) {
            if (currentPercent >= frame.getRatioOfHeaderToHeightRefresh()) {
                setLoadText(LOOSEN_2_REFRESH);
            } else {
                setLoadText(PULL_2_REFRESH);
            }
        } else if (status == 3) {
            // In status 3 a finger still down shows the release prompt with the animation halted;
            // once lifted it shows the refreshing text and runs the animation.
            if (isUnderTouch) {
                setLoadText(LOOSEN_2_REFRESH);
                stopAnimation();
            } else {
                setLoadText(REFRESHING);
                startAnimation();
            }
        }
    }
    
    private void initAnimation() {
        // A new drawable on every prepare; the cast throws ClassCastException if the resource is
        // not an AnimationDrawable.
        mAnimDrawable = new CustomAnimationDrawable((AnimationDrawable) getResources().getDrawable(
                R.drawable.pull_refresh_anim_drawable));
        vLoadIcon.setImageDrawable(mAnimDrawable);
    }
    
    public void startAnimation() {
        // Does nothing until onUIRefreshPrepare has built the drawable, so earlier calls only
        // change the text.
        if (mAnimDrawable != null) {
            mAnimDrawable.start();
            mAnimDrawable.setOneShot(false);
        }
    }
    
    public void stopAnimation() {
        if (mAnimDrawable != null) {
            mAnimDrawable.stop();
            mAnimDrawable.selectDrawable(0);
        }
    }
    
    private void setLoadText(String text) {
        if (tvLoadText != null) {
            tvLoadText.setText(text);
        }
    }
}
