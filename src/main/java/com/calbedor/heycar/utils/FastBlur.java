/*
 * Blurs a bitmap with a box filter run twice. A horizontal pass reads the pixel array into a
 * temporary array, then a vertical pass writes the result back, and the pixels are stored in the
 * returned bitmap.
 */
package com.calbedor.heycar.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊：横竖两遍滑动窗口均值模糊（近似高斯）
 */
public class FastBlur {

    /**
     * @param radius           模糊半径（像素），小于1时原样返回
     * @param canReuseInBitmap true 时直接改写传入的图片（须可修改），否则复制一份
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null || radius < 1) {
            return sentBitmap;
        }
        // A mutable ARGB_8888 copy is made unless the caller allows writing into the original; if
        // the copy fails, null is returned.
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        blurPass(pixels, temp, w, h, radius, true);
        blurPass(temp, pixels, w, h, radius, false);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void blurPass(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            long a = 0, r = 0, g = 0, b = 0;
            int count = 0;
            // Seeds the window for position 0 with pixels 0 to radius, clipped to the line's
            // length.
            for (int i = -radius; i <= radius; i++) {
                if (i >= 0 && i < length) {
                    int p = in[index(line, i, w, horizontal)];
                    // The unsigned shift keeps alpha in the range 0 to 255.
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, w, horizontal)] = (int) (a / count) << 24 | (int) (r / count) << 16
                        | (int) (g / count) << 8 | (int) (b / count);
                // After position i is written, pixel i-radius leaves and pixel i+radius+1 enters,
                // so the window is ready for i+1. With length 5 and radius 1, the windows are
                // {0,1}, {0,1,2}, {1,2,3}, {2,3,4} and {3,4}. count never reaches zero, because
                // the window always holds i.
                int leave = i - radius;
                if (leave >= 0) {
                    int p = in[index(line, leave, w, horizontal)];
                    a -= p >>> 24; r -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
                    count--;
                }
                int enter = i + radius + 1;
                if (enter < length) {
                    int p = in[index(line, enter, w, horizontal)];
                    a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Uses a row-major index: a horizontal line is a row, and a vertical one is a column.
        return horizontal ? line * w + i : i * w + line;
    }
}
