/*
 * Abstract base for the app's pull-to-refresh views. It adds only constructors and a callback
 * interface of the same name on top of RefreshableView, so subclasses and callers can use this
 * package's type.
 */
package com.calbedor.heycar.views.refreshview;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.refreshableview.RefreshableView;

/**
 * 嘿car下拉刷新控件基类：下拉头、刷新完成等沿用 RefreshableView，子类提供可滚动的内容。
 */
public abstract class AbstractRefreshableView extends RefreshableView {

    /**
     * 刷新开始时先询问，返回true表示已自行处理
     */
    public interface PullToRefreshCallback extends RefreshableView.PullToRefreshCallback {
    }

    public AbstractRefreshableView(Context context) {
        super(context);
    }

    public AbstractRefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
