/*
 * Slides this button down out of place when watched content scrolls toward its end and back when
 * it scrolls toward its start. Lists feed it through ListScrollDetector, which turns first-row
 * movement into a pixel delta. The web view and scroll view feed it through the platform
 * scroll-change callback. Both paths end in onScrolled, which drops small moves and calls toggle.
 * toggle's mVisible flag stops repeated moves in one direction from restarting the animation.
 */
package com.calbedor.main.article.view.scrollObservable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.calbedor.main.article.view.PullLoadAdvertListView;
import com.calbedor.main.article.view.pairscrollview.AutoScrollView;
import com.calbedor.main.article.view.pairscrollview.AutoWebView;
import com.calbedor.main.article.view.pairscrollview.RefreshPinnedHeaderListView;

/**
 * The floating button over a list or page (the car centre entry): it slides away while the
 * content scrolls down and comes back when it scrolls up, telling the listener either way.
 */
public class FloatingActionFuncView extends FrameLayout {

    /**
     * Smallest move in px that counts. It is also the exact delta ListScrollDetector sends when
     * the first visible row changes, so those changes always pass the filter.
     */
    private static final int THRESHOLD = 4;

    /**
     * Starts true, matching an untranslated button; toggle animates only when this value flips.
     */
    private boolean mVisible = true;

    public FloatingActionFuncView(Context context) {
        super(context);
    }

    public FloatingActionFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToParallaxListView(PullLoadAdvertListView listView, ScrollDirectionListener listener,
                                         AbsListView.OnScrollListener scrollListener) {
        if (listView != null) {
            listView.addScrollListener(new ListScrollDetector(listener, scrollListener));
        }
    }

    public void attachToPinnedHeaderListView(RefreshPinnedHeaderListView listView, ScrollDirectionListener listener,
                                             AbsListView.OnScrollListener scrollListener) {
        if (listView != null) {
            listView.addScrollListener(new ListScrollDetector(listener, scrollListener));
        }
    }

    public void attachToAutoWebView(AutoWebView webView, ScrollDirectionListener listener,
                                    AbsListView.OnScrollListener scrollListener) {
        attachToScrollingView(webView, listener);
    }

    public void attachToArticleScrollView(AutoScrollView scrollView, ScrollDirectionListener listener,
                                          AbsListView.OnScrollListener scrollListener) {
        attachToScrollingView(scrollView, listener);
    }

    private void attachToScrollingView(View view, final ScrollDirectionListener listener) {
        if (view == null) {
            return;
        }
        // View.setOnScrollChangeListener holds a single listener, so this replaces any listener
        // the view already had.
        view.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // A positive difference means scrollY grew, i.e. content moved toward its end,
                // which hides the button.
                onScrolled(scrollY - oldScrollY, listener);
            }
        });
    }

    private void onScrolled(int dy, ScrollDirectionListener listener) {
        // Moves smaller than THRESHOLD in either direction, e.g. dy of 3 or -3, are ignored and
        // the listener is not told.
        if (Math.abs(dy) < THRESHOLD) {
            return;
        }
        if (dy > 0) {
            toggle(false);
            if (listener != null) {
                listener.onScrollDown();
            }
        } else {
            toggle(true);
            if (listener != null) {
                listener.onScrollUp();
            }
        }
    }

    private void toggle(boolean visible) {
        if (mVisible == visible) {
            return;
        }
        mVisible = visible;
        // Hiding shifts the view down by its height plus bottom margin, e.g. 56 px tall with a 16
        // px margin moves 72 px. The params must be MarginLayoutParams or this cast throws.
        int distance = visible ? 0 : getHeight() + ((MarginLayoutParams) getLayoutParams()).bottomMargin;
        // A new translationY animation takes over a running one, so a quick reversal starts from
        // the current offset.
        animate().translationY(distance).setDuration(200).start();
    }

    /** Turns a list's item scroll into up and down moves of its first item. */
    private class ListScrollDetector implements AbsListView.OnScrollListener {
        private final ScrollDirectionListener mListener;
        private final AbsListView.OnScrollListener mScrollListener;
        private int mLastFirst;
        private int mLastTop;

        ListScrollDetector(ScrollDirectionListener listener, AbsListView.OnScrollListener scrollListener) {
            mListener = listener;
            mScrollListener = scrollListener;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (mScrollListener != null) {
                mScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Child 0 is the first visible row; its top growing more negative means the list moved
            // toward its end.
            View first = view.getChildAt(0);
            int top = first == null ? 0 : first.getTop();
            // With the same first row, the delta is old top minus new top, e.g. a top going from 0
            // to -10 gives 10, a scroll down.
            if (firstVisibleItem == mLastFirst) {
                onScrolled(mLastTop - top, mListener);
            } else {
                // Tops of different rows cannot be compared, so only the direction is sent, at
                // exactly THRESHOLD.
                onScrolled(firstVisibleItem > mLastFirst ? THRESHOLD : -THRESHOLD, mListener);
            }
            // Saved for the next callback; the first callback compares against row 0 with a top of
            // 0.
            mLastFirst = firstVisibleItem;
            mLastTop = top;
            // The caller's own scroll listener still gets every callback after the direction is
            // handled.
            if (mScrollListener != null) {
                mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
