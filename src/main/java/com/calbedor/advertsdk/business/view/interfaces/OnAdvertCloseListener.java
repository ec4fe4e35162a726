package com.calbedor.advertsdk.business.view.interfaces;

import android.view.View;

/**
 * The user closed an ad (parent: the ad's view).
 */
public interface OnAdvertCloseListener {
    void onClose(View parent);
}
