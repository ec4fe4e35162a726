package com.calbedor.heycar.utils;

import android.content.res.Resources;

import com.calbedor.mainlib.core.AHBaseApplication;

/**
 * 屏幕尺寸工具，按应用的显示参数换算
 */
public class ScreenUtils {

    private static Resources getResources() {
        return AHBaseApplication.getContext() != null ? AHBaseApplication.getContext().getResources() : Resources.getSystem();
    }

    public static int dp2Px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getCurrentScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dimen 资源的像素值
     */
    public static int getDimenDP(int dimenResId) {
        return getResources().getDimensionPixelSize(dimenResId);
    }
}
