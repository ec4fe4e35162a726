/*
 * Scales a bitmap to a target width and keeps its aspect ratio.
 */
package com.calbedor.heycar.utils;

import android.graphics.Bitmap;

/**
 * 图片缩放
 */
public class BitmapUtil {

    /**
     * 按宽度等比缩放（宽度不变时原样返回）
     */
    public static Bitmap getBitmapBySide(Bitmap bitmap, int width) {
        if (bitmap == null || width <= 0 || bitmap.getWidth() == width) {
            return bitmap;
        }
        // Long math avoids int overflow, and the height never drops below 1; for example, 1000x500
        // scaled to width 300 gives a height of 150.
        int height = Math.max(1, (int) ((long) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
