/*
 * Share panel adding nothing to AHBaseShareDrawer; the three constructors serve creation from code
 * and from layout inflation.
 */
package com.calbedor.mainlib.business.view.share;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.ahshare.AHBaseShareDrawer;

/**
 * mainlib 页面上的分享面板
 */
public class AHShareDrawer extends AHBaseShareDrawer {

    public AHShareDrawer(Context context) {
        super(context);
    }

    public AHShareDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHShareDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
