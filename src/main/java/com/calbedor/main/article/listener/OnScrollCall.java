/*
 * Callback that relays list scroll positions: first visible item, visible count and total count.
 */
package com.calbedor.main.article.listener;

import android.widget.AbsListView;

/**
 * 针对Listview的滚动监听
 */
public interface OnScrollCall {
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
