/*
 * Integer codes for the activity transition styles: left-right, bottom-up and none.
 */
package com.calbedor.mainlib.core;

public class ActivityAnimationStyle {

    /**
     * 左右切换样式
     */
    public static final int LEFT_RIGHT_DEFAULT_STYLE = 0x11;

    /**
     * 底部弹起样式
     */
    public static final int BOTTOM_TOP_DEFAULT_STYLE = 0x01;

    /**
     * 没有动画
     */
    public static final int NONE = 0x00;

}
