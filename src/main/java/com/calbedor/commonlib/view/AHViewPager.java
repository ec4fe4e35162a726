/*
 * Subclasses the support ViewPager with only its two constructors and adds no behaviour, so
 * layouts can name it.
 */
package com.calbedor.commonlib.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The app's ViewPager.
 */
public class AHViewPager extends ViewPager {

    public AHViewPager(Context context) {
        super(context);
    }

    public AHViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
