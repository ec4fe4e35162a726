/*
 * Shows a cover image through the shared Universal Image Loader instance.
 */
package com.calbedor.mainlib.business.view.videoplayer.callback;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads a cover image with the app's image loader.
 */
public class ImageCallBackImpl implements IImageCallBack {

    @Override
    public void setImageUrl(String imgUrl, ImageView ivFirst) {
        // Skips quietly on a null view, empty URL or uninitialised loader, since displayImage on
        // an uninitialised ImageLoader throws.
        if (ivFirst != null && !TextUtils.isEmpty(imgUrl) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(imgUrl, ivFirst);
        }
    }
}
