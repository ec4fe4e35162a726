package com.calbedor.advertsdk.common.visibility;

/**
 * The common rule for a visible ad: at least half of the ad's area lies inside the region that
 * shows it.
 */
class AdvertCommonAlgorithm {

    private final AdvertVisibilityAlgorithmData.RectWrapper mIntersect = new AdvertVisibilityAlgorithmData.RectWrapper();

    boolean isVisible(AdvertVisibilityAlgorithmData data) {
        AdvertVisibilityAlgorithmData.RectWrapper in = data.getInRect();
        AdvertVisibilityAlgorithmData.RectWrapper out = data.getOutRect();
        if (in == null || out == null || in.isEmpty()) {
            return false;
        }
        AdvertVisibilityAlgorithmData.RectWrapper.getIntersectRect(in, out, mIntersect);
        return mIntersect.area() * 2 >= in.area();
    }
}
