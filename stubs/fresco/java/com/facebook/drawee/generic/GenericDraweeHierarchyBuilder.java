/*
 * Stand-in for Fresco's com.facebook.drawee.generic.GenericDraweeHierarchyBuilder (the served Fresco 1.13.0 does not start under Robolectric: its
 * SoLoader needs a native library folder). Images are loaded
 * and cached by the app's universal-image-loader (see ImagePipeline).
 */
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class GenericDraweeHierarchyBuilder {

    private final Resources mResources;
    private Drawable mPlaceholderImage;
    private RoundingParams mRoundingParams;

    public GenericDraweeHierarchyBuilder(Resources resources) {
        mResources = resources;
    }

    public GenericDraweeHierarchyBuilder setPlaceholderImage(int resourceId) {
        mPlaceholderImage = mResources.getDrawable(resourceId);
        return this;
    }

    public GenericDraweeHierarchyBuilder setRoundingParams(RoundingParams roundingParams) {
        mRoundingParams = roundingParams;
        return this;
    }

    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(mResources, mPlaceholderImage, mRoundingParams);
    }
}
