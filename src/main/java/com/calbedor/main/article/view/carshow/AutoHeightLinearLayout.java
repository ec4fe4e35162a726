package com.calbedor.main.article.view.carshow;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that always takes the height of all its rows, whatever height its parent offers
 * (the car show card adds every list row to it instead of scrolling them).
 */
public class AutoHeightLinearLayout extends LinearLayout {

    public AutoHeightLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
