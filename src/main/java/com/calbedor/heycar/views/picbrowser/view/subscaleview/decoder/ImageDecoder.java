package com.calbedor.heycar.views.picbrowser.view.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * An {@link ImageDecoder} decodes a whole bitmap from a {@link Uri}.
 */
public interface ImageDecoder {
    /**
     * Returns the whole image as one non-null bitmap; failures are thrown, not returned as null.
     */
    @NonNull
	Bitmap decode(Context context, @NonNull Uri uri) throws Exception;
}
