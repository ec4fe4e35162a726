/*
 * Stand-in for Fresco's com.facebook.drawee.generic.RoundingParams (the served Fresco 1.13.0 does not start under Robolectric: its
 * SoLoader needs a native library folder). Images are loaded
 * and cached by the app's universal-image-loader (see ImagePipeline).
 */
package com.facebook.drawee.generic;

import java.util.Arrays;

public class RoundingParams {

    private boolean mRoundAsCircle;
    private float[] mCornersRadii = new float[8];
    private int mOverlayColor;
    private int mBorderColor;
    private float mBorderWidth;

    public static RoundingParams asCircle() {
        return new RoundingParams().setRoundAsCircle(true);
    }

    public static RoundingParams fromCornersRadius(float radius) {
        return new RoundingParams().setCornersRadius(radius);
    }

    public static RoundingParams fromCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        RoundingParams params = new RoundingParams();
        params.mCornersRadii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        return params;
    }

    public RoundingParams setRoundAsCircle(boolean roundAsCircle) {
        mRoundAsCircle = roundAsCircle;
        return this;
    }

    public boolean getRoundAsCircle() {
        return mRoundAsCircle;
    }

    public RoundingParams setCornersRadius(float radius) {
        Arrays.fill(mCornersRadii, radius);
        return this;
    }

    public float[] getCornersRadii() {
        return mCornersRadii;
    }

    /**
     * Only stored here, and nothing in this stub reads the color; Fresco also switches the
     * rounding method to overlay-color drawing.
     */
    public RoundingParams setOverlayColor(int overlayColor) {
        mOverlayColor = overlayColor;
        return this;
    }

    public RoundingParams setBorder(int color, float width) {
        mBorderColor = color;
        mBorderWidth = width;
        return this;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public float getBorderWidth() {
        return mBorderWidth;
    }
}
