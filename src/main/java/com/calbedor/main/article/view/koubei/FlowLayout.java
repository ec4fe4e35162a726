package com.calbedor.main.article.view.koubei;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.labelview.AHFlowLayout;

/**
 * The row of a koubei card's good and bad points: the common flow layout (points wrap to the
 * next line when they do not fit).
 */
public class FlowLayout extends AHFlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
