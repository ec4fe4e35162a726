package com.calbedor.advertsdk.common.view.base;

import android.view.View;

/**
 * The host's handling of a click on an ad: opens the ad's landing link.
 */
public interface AdvertViewClickListener {

    void onClick(View v, String land);
}
