/*
 * Image view that adds no behaviour of its own. All three constructors forward directly to
 * AHCustomRatioImageView, so it measures and draws exactly as that parent does.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.mainlib.common.view.AHCustomRatioImageView;

public class CustomScaleImageView extends AHCustomRatioImageView {

    public CustomScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScaleImageView(Context context) {
        super(context);
    }

}
