/*
 * Callbacks for one image load by the host's loader, each given the image URI and target view;
 * completion also carries the loaded bitmap.
 */
package com.calbedor.advertsdk.common.universalimageloader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Progress of one image load of {@link IImageLoader}.
 */
public interface IImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
