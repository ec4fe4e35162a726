package com.calbedor.common.panoramalib;

/**
 * Gives a panorama view its picture (an equirectangular image) when it asks.
 */
public interface IBitmapProvider {
    void onProvideBitmap(GLPanoramaView.Callback callback);
}
