/*
 * Replaces a color's alpha channel with a fraction of 255 and keeps its RGB bits.
 */
package com.calbedor.heycar.utils;

import android.support.annotation.ColorInt;

public class CommonUtil {

    /**
     * description：给颜色附上透明度(color代表不透明颜色)
     *
     * @param alphaValue 透明度百分比，请输入value 在[0,1]之间的数字值。1表示100%不透明，为0时返回原颜色
     * @return int 颜色值
     */
    public static int mergeColorAlpha(@ColorInt int color, float alphaValue) {
        // Alpha 0 returns the input unchanged, with its own alpha. Otherwise 0.5 gives (int)127.5
        // = 127, so 0xFF336699 becomes 0x7F336699. The & 0xFF keeps the new alpha within one byte
        // before it is shifted into the top bits.
        if (alphaValue != 0) {
            int newAlpha = (int) (255 * alphaValue) & 0xFF;
            int red = (color >> 16) & 0xFF;
            int green = (color >> 8) & 0xFF;
            int blue = color & 0xFF;
            color = (newAlpha << 24) | (red << 16) | (green << 8) | blue;
            return color;
        }
        return color;
    }
}
