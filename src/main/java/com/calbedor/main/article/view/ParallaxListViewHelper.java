/*
 * Fans each scroll callback out to several listeners. The single listener given to
 * setOnScrollListener is called first, then every listener in the list that getScrollListeners
 * hands out, in insertion order.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The scroll listener a ParallaxListView installs on itself: it hands every scroll event to the
 * listener set from outside and to the ones added beside it.
 */
public class ParallaxListViewHelper implements AbsListView.OnScrollListener {

    /**
     * Handed out as is by getScrollListeners, so callers add and remove listeners on this list
     * directly.
     */
    private final List<AbsListView.OnScrollListener> mScrollListeners = new ArrayList<>();
    /**
     * Replaced, not added to, by each setOnScrollListener call; null means only the list is told.
     */
    private AbsListView.OnScrollListener mOnScrollListener;

    public ParallaxListViewHelper(Context context, AttributeSet attrs, ParallaxListView listView) {
    }

    public List<AbsListView.OnScrollListener> getScrollListeners() {
        return mScrollListeners;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
        // Iterates over a copy, so a listener that adds or removes listeners during this call does
        // not break the loop; such a change takes effect from the next event.
        for (AbsListView.OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        for (AbsListView.OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
