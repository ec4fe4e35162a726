package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A sliding tab bar on its own: a tap moves the selection to the tapped tab.
 */
public class AHSlidingTabBar extends AHBaseSlidingTabBar {

    public AHSlidingTabBar(Context context) {
        this(context, null);
    }

    public AHSlidingTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
