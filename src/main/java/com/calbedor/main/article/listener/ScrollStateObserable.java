/*
 * Process-wide singleton that forwards the first list's onScroll arguments to each registered
 * AbsListView.OnScrollListener, in order of registration; only onScroll is forwarded, not scroll
 * state changes.
 */
package com.calbedor.main.article.listener;

import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the first list's scroll events on to the listeners that follow it.
 */
public class ScrollStateObserable {

    private static final ScrollStateObserable INSTANCE = new ScrollStateObserable();

    private final List<AbsListView.OnScrollListener> mListeners = new ArrayList<>();

    public static ScrollStateObserable getInstance() {
        return INSTANCE;
    }

    public void registerObserver(AbsListView.OnScrollListener listener) {
        mListeners.add(listener);
    }

    public void unregisterObserver(AbsListView.OnScrollListener listener) {
        mListeners.remove(listener);
    }

    public void notifyOnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Looping over a copy lets a listener register or unregister during the call without
        // disturbing this pass; a listener added twice hears each event twice and needs two
        // removals.
        for (AbsListView.OnScrollListener listener : new ArrayList<>(mListeners)) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
