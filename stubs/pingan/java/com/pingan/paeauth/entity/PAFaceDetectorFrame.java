/*
 * Stand-in for the Ping An face-detection and device-identification SDKs, which no registry
 * serves. No detector runs here: only the members the app calls, written from its callers.
 */
package com.pingan.paeauth.entity;

import android.graphics.Bitmap;

/** The frame a successful detection returns. */
public class PAFaceDetectorFrame {
    /**
     * Nothing in this stub assigns these fields, so every getter gives null, zero or 0.0, unlike
     * the SDK, whose returned frame carries the detected face.
     */
    private Bitmap livnessBitmap;
    private Bitmap livnessHeadBitmap;
    private int frameWidth;
    private int frameHeight;
    private int rect_x;
    private int rect_y;
    private int rect_width;
    private int rect_height;
    private float yaw;
    private float pitch;
    private float motionblurness;
    private float eyeHwratio;
    private float brightness;
    private int rotate;
    private int mouthMotion;
    private int headMotion;

    public Bitmap getLivnessBitmap() {
        return livnessBitmap;
    }

    public Bitmap getLivnessHeadBitmap() {
        return livnessHeadBitmap;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public int getRect_x() {
        return rect_x;
    }

    public int getRect_y() {
        return rect_y;
    }

    public int getRect_width() {
        return rect_width;
    }

    public int getRect_height() {
        return rect_height;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public float getMotionblurness() {
        return motionblurness;
    }

    public float getEyeHwratio() {
        return eyeHwratio;
    }

    public float getBrightness() {
        return brightness;
    }

    public int getRotate() {
        return rotate;
    }

    public int getMouthMotion() {
        return mouthMotion;
    }

    public int getHeadMotion() {
        return headMotion;
    }
}
