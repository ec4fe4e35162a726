package com.calbedor.main.article.video.immersive.listener;

import android.widget.AbsListView;

/**
 * A list scroll listener that does nothing unless overridden; subclasses follow the scroll
 * events they need.
 */
public abstract class AbsListViewScrollDetector implements AbsListView.OnScrollListener {

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
