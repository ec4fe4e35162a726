/*
 * The callback takes no arguments, so each listener is tied to the one header it was set on.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

/**
 * 卡片头部右侧按钮被点击
 */
public interface ActivityHeaderListener {
    void onHeaderRightClick();
}
