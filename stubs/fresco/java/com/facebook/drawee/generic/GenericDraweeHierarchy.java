/*
 * Stand-in for Fresco's com.facebook.drawee.generic.GenericDraweeHierarchy (the served Fresco 1.13.0 does not start under Robolectric: its
 * SoLoader needs a native library folder). Images are loaded
 * and cached by the app's universal-image-loader (see ImagePipeline).
 */
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ScalingUtils;

/** What a drawee view draws besides its image: placeholder and failure images and its look. */
public class GenericDraweeHierarchy {

    private final Resources mResources;
    private Drawable mPlaceholderImage;
    private Drawable mFailureImage;
    private RoundingParams mRoundingParams;
    private ScalingUtils.ScaleType mActualImageScaleType;
    private Runnable mOnChange;

    GenericDraweeHierarchy(Resources resources, Drawable placeholderImage, RoundingParams roundingParams) {
        mResources = resources;
        mPlaceholderImage = placeholderImage;
        mRoundingParams = roundingParams;
    }

    /** The view that shows this hierarchy is told of each change. */
    public void setOnChange(Runnable onChange) {
        mOnChange = onChange;
    }

    private void changed() {
        if (mOnChange != null) {
            mOnChange.run();
        }
    }

    public void setPlaceholderImage(int resourceId) {
        setPlaceholderImage(mResources.getDrawable(resourceId));
    }

    public void setPlaceholderImage(Drawable drawable) {
        mPlaceholderImage = drawable;
        changed();
    }

    public Drawable getPlaceholderImage() {
        return mPlaceholderImage;
    }

    public void setFailureImage(int resourceId) {
        setFailureImage(mResources.getDrawable(resourceId));
    }

    public void setFailureImage(Drawable drawable) {
        mFailureImage = drawable;
    }

    public Drawable getFailureImage() {
        return mFailureImage;
    }

    public void setRoundingParams(RoundingParams roundingParams) {
        mRoundingParams = roundingParams;
        changed();
    }

    public RoundingParams getRoundingParams() {
        return mRoundingParams;
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        mActualImageScaleType = scaleType;
        changed();
    }

    public ScalingUtils.ScaleType getActualImageScaleType() {
        return mActualImageScaleType;
    }
}
