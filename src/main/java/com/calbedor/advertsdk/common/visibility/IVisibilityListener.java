package com.calbedor.advertsdk.common.visibility;

/**
 * Told when an ad view becomes visible on screen or stops being so.
 */
public interface IVisibilityListener {
    void onVisible(boolean visible);
}
