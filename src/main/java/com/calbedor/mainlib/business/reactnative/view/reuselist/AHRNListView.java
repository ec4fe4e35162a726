/*
 * A refreshable list whose inner list is created as an AHPinnedHeaderListView. Overriding both the
 * factory and getListView keeps the types in step, so callers can use the pinned-header methods
 * without casting.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;

/**
 * 可复用列表的下拉刷新/加载更多列表，内部是可按分组定位的 AHPinnedHeaderListView。
 */
public class AHRNListView extends AHRefreshableListView {

    public AHRNListView(Context context) {
        super(context);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new AHPinnedHeaderListView(context, attrs);
    }

    @Override
    public AHPinnedHeaderListView getListView() {
        // The cast holds only because createListView above always returns that class.
        return (AHPinnedHeaderListView) super.getListView();
    }
}
