package com.calbedor.danmaku;

import android.view.View;

/**
 * A click on the view of one danmaku item; returns true when it was handled.
 */
public interface OnAHDanmakuClickListener {

    boolean onViewClick(View danmakuLayout);
}
