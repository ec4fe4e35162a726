/*
 * Adds no behaviour of its own to ReactRootView; only its distinct type sets it apart from other
 * root views.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist;

import android.content.Context;

import com.facebook.react.ReactRootView;

/**
 * 行底部的分隔线组件的根View：高度随其内容（WRAP_CONTENT），不占满整个Cell。
 */
public class CustomSeparatorRootView extends ReactRootView {

    public CustomSeparatorRootView(Context context) {
        super(context);
    }
}
