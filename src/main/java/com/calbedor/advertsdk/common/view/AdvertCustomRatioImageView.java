/*
 * An ImageView that takes its height from its measured width once setRatio gives a positive
 * height-to-width ratio. It loads its picture through the image loader registered in the SDK
 * config. Set the listener before setImageUrl, since that call hands over whichever listener is
 * held at that moment.
 */
package com.calbedor.advertsdk.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calbedor.advertsdk.common.universalimageloader.IImageLoader;
import com.calbedor.advertsdk.common.universalimageloader.IImageLoadingListener;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;

/**
 * An ad picture whose height follows its width by a ratio (height / width), loaded with the
 * host's image loader.
 */
public class AdvertCustomRatioImageView extends ImageView {

    private float mRatio;
    private IImageLoadingListener mImageLoadingListener;

    public AdvertCustomRatioImageView(Context context) {
        super(context);
    }

    public AdvertCustomRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        mRatio = ratio;
        requestLayout();
    }

    public void setImageLoadingListener(IImageLoadingListener listener) {
        mImageLoadingListener = listener;
    }

    public void setImageUrl(String url) {
        IImageLoader loader = AdvertSDKConfig.getImageLoader();
        // With no loader registered, setImageUrl does nothing.
        if (loader != null) {
            loader.displayImage(url, this, mImageLoadingListener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRatio > 0) {
            int width = getMeasuredWidth();
            // Width 300 with ratio 0.5 gives height 150; the cast truncates, so ratio 0.333 gives
            // 99.
            setMeasuredDimension(width, (int) (width * mRatio));
        }
    }
}
