package com.calbedor.mainlib.business.view.scrolllayout;

import android.view.View;

import com.calbedor.mainlib.common.view.BaseFragment;

/**
 * A page inside a scrollable layout (a header over pages): it names the view that scrolls, so the
 * layout knows when that view is at its top.
 */
public abstract class BaseScrollFragment extends BaseFragment {

    public abstract View getScrollableView();

    /** Asks the page to reload its content; a page without a refresh ignores it. */
    public void onRefresh() {
    }
}
