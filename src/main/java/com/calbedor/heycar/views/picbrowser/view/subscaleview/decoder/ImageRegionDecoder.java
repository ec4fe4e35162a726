/*
 * Contract for decoding large images in parts: init opens the image at a Uri and returns its size,
 * then decodeRegion returns bitmaps for source rectangles at a sample size.
 */
package com.calbedor.heycar.views.picbrowser.view.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * Decodes regions of a large image.
 */
public interface ImageRegionDecoder {
    @NonNull
	Point init(Context context, @NonNull Uri uri) throws Exception;
    @NonNull
	Bitmap decodeRegion(@NonNull Rect sRect, int sampleSize);
    boolean isReady();
    void recycle();
}
