/*
 * Frame layout that wraps a single image view from an inflated layout and can make it pulse in
 * size. One scale animation is built in the constructor and reused, so start and stop can be
 * called repeatedly on the same instance.
 */
package com.calbedor.mainlib.business.reactnative.view.zoomview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.mainlib.R;

/**
 * ahrnlib 缩放图控件
 */
public final class AHRNZoomImageView extends FrameLayout {

    static final String TAG = AHRNZoomImageView.class.getSimpleName();

    public AHRNZoomImageView(Context context) {
        super(context);
        init(context);
    }

    private AHImageView mIvZoomView;
    private ScaleAnimation mScaleAnimation;

    private void init(Context context) {

        // The layout is inflated without a parent, so its root element's layout attributes are
        // dropped and addView applies FrameLayout's default match-parent params.
        View root = LayoutInflater.from(context).inflate(R.layout.ahlib_ahrn_zoom_layout , null);
        mIvZoomView = (AHImageView) root.findViewById(R.id.iv_zoom_view);
        addView(root);

        // Scales from 100% to 130% around the view's centre, with both pivots at half of the
        // view's own size.
        mScaleAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(3000);
        // With REVERSE mode and INFINITE repeats, one 3000 ms pass grows the image to 1.3 and the
        // next shrinks it back to 1.0, looping until stopAutoZoom.
        mScaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        mScaleAnimation.setRepeatCount(Animation.INFINITE);
    }
    /**
     * 设置图片 url
     */
    public void setImageUrl(String url) {
        mIvZoomView.setImageUrl(url);
    }

    /**
     * 获取图片控件
     */
    public AHImageView getImageView(){
        return mIvZoomView;
    }
    /**
     * 开始自动缩放
     */
    public void startAutoZoom() {
        try {
            mIvZoomView.startAnimation(mScaleAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止自动缩放
     */
    public void stopAutoZoom() {
        try {
            // Cancelling the animation and then clearing it from the view leaves the image drawn
            // unscaled.
            mScaleAnimation.cancel();
            mIvZoomView.clearAnimation();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
