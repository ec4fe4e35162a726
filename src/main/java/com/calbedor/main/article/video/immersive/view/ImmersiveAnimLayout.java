package com.calbedor.main.article.video.immersive.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The layer the move into (or out of) the immersive list is drawn on: the video's last frame,
 * which the animation moves and resizes.
 */
public class ImmersiveAnimLayout extends FrameLayout {

    private final ImageView mAnimView;

    public ImmersiveAnimLayout(Context context) {
        super(context);
        mAnimView = new ImageView(context);
        mAnimView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(mAnimView, new LayoutParams(0, 0));
    }

    public void setScreenshot(Bitmap screenshot) {
        mAnimView.setImageBitmap(screenshot);
    }

    public View getAnimView() {
        return mAnimView;
    }
}
