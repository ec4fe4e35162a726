package com.calbedor.advertsdk.common.ui;

import android.app.Activity;

/**
 * The host's night mode mask over the SDK's own screens.
 */
public interface INightMask {

    void onCreateMask(Activity activity);

    void onDestroyMask(Activity activity);
}
