/*
 * A GridView with the three standard constructors so it can be created in code or inflated from
 * XML with or without a style; it adds no behaviour of its own.
 */
package com.calbedor.mainlib.business.ui.selectimg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 选图页的图片网格
 */
public class ImagesGridView extends GridView {

    public ImagesGridView(Context context) {
        super(context);
    }

    public ImagesGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImagesGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
