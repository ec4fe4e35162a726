package com.calbedor.advertsdk.common.visibility;

/**
 * Decides with its algorithm whether an ad is visible.
 */
class AdvertVisibilityMonitor {

    private final AdvertCommonAlgorithm mAlgorithm;

    AdvertVisibilityMonitor(AdvertCommonAlgorithm algorithm) {
        mAlgorithm = algorithm;
    }

    boolean isAdvertVisibility(AdvertVisibilityAlgorithmData data) {
        return data != null && mAlgorithm.isVisible(data);
    }
}
