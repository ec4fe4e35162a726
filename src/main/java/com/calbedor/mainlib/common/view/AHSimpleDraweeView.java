/*
 * A SimpleDraweeView subclass that adds no behaviour; both constructors only pass their arguments
 * through to Fresco's view.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 显示动图的 Fresco 视图
 */
public class AHSimpleDraweeView extends SimpleDraweeView {

    public AHSimpleDraweeView(Context context) {
        super(context);
    }

    public AHSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
