package com.calbedor.advertsdk.common.universalimageloader;

import android.widget.ImageView;

/**
 * The host's image loader as the ad SDK uses it.
 */
public interface IImageLoader {

    void displayImage(String imagdUri, ImageView imageView, IImageLoadingListener listener);

    void cancelDisplayTask(ImageView imageView);
}
