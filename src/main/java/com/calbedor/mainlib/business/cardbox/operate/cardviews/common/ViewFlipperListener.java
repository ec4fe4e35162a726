/*
 * Callback with no arguments, fired each time a flipper advances one item.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

/**
 * 翻转控件换到下一项
 */
public interface ViewFlipperListener {
    void onShowNext();
}
