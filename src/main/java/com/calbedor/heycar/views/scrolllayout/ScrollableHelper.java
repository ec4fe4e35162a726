/*
 * Answers whether the current scrollable view is scrolled to its very top, and forwards fling
 * requests to list views. A ScrollableContainer is set first, and each query asks it for its view
 * again, so the container may swap views between calls. isTop picks a per-type test by instanceof.
 * A missing view counts as top, and an unsupported type throws IllegalStateException.
 */
package com.calbedor.heycar.views.scrolllayout;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;

/**
 * For auto to choose scrollable view;
 * Support AHRefreshableListView/RecyclerView/ListView/ScrollView/WebView
 */
public class ScrollableHelper {
    /**
     * Source of the view being tested; while it is null, isTop reports true.
     */
    private ScrollableContainer mCurrentScrollableCainer;

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableCainer = scrollableContainer;
    }

    private View getScrollableView() {
        return mCurrentScrollableCainer == null ? null : mCurrentScrollableCainer.getScrollableView();
    }

    public boolean isTop() {
        boolean isTop = true;
        View scrollableView = getScrollableView();
        // Checks run in this order, so AHRefreshableListView gets its own test ahead of the
        // generic AbsListView one.
        if (scrollableView == null) {
            isTop = true;
        } else if (scrollableView instanceof AHRefreshableListView) {
            isTop = isAHRefreshableListView((AHRefreshableListView) scrollableView);
        } else if (scrollableView instanceof AbsListView) {
            isTop = isAbsListView((AbsListView) scrollableView);
        } else if (scrollableView instanceof WebView) {
            isTop = isWebViewTop((WebView) scrollableView);
        } else if (scrollableView instanceof RecyclerView) {
            isTop = isRecyclerViewTop((RecyclerView) scrollableView);
        } else if (scrollableView instanceof ScrollView) {
            isTop = isScrollViewTop((ScrollView) scrollableView);
        } else {
            throw new IllegalStateException("scrollableView must be a instance of AHRefreshableListView");
        }
        return isTop;
    }

    /**
     * Looks through to the wrapped list: top means the first adapter position is visible and the
     * first child's top edge is at 0 px. No children counts as top, and a null wrapper as not top.
     */
    private static boolean isAHRefreshableListView(AHRefreshableListView scrollView) {
        if (scrollView != null) {
            int firstVisiblePosition = scrollView.getListView().getFirstVisiblePosition();
            View child = scrollView.getListView().getChildAt(0);
            if (child != null) {
                return firstVisiblePosition == 0 && child.getTop() == 0;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as above: first visible position 0 with the first child at top -12 px is scrolled,
     * so false; an empty list is top.
     */
    private boolean isAbsListView(AbsListView absListView) {
        boolean isTop = false;
        if (absListView != null) {
            int firstVisiblePosition = absListView.getFirstVisiblePosition();
            View child = absListView.getChildAt(0);
            if (child != null) {
                isTop = firstVisiblePosition == 0 && child.getTop() == 0;
            } else {
                isTop = true;
            }
        }
        return isTop;
    }

    private boolean isWebViewTop(WebView scrollView) {
        if (scrollView != null) {
            // A view tagged with the string "intercept" is never reported as top, whatever its
            // scroll offset.
            if (scrollView.getTag() != null && "intercept".equals(scrollView.getTag())) {
                return false;
            }
            int webScrollY = scrollView.getScrollY();
            return webScrollY <= 0;
        }
        return false;
    }

    /**
     * Only a LinearLayoutManager is inspected; any other or absent layout manager gives false,
     * while no attached children counts as top.
     */
    private boolean isRecyclerViewTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                View childAt = recyclerView.getChildAt(0);
                if (childAt != null) {
                    return firstVisibleItemPosition == 0 && childAt != null && childAt.getTop() == 0;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isScrollViewTop(ScrollView scrollView) {
        if (scrollView != null) {
            // ScrollView and WebView use the vertical scroll offset: 0 or below means top.
            int scrollViewY = scrollView.getScrollY();
            return scrollViewY <= 0;
        } else {
            return false;
        }
    }

    /**
     * Acts only when the current view is an AbsListView; other types ignore the call. On API 21
     * and up it flings with velocityY and ignores distance and duration; below that it scrolls
     * distance px over duration ms.
     */
    @SuppressLint("NewApi")
    public void smoothScrollBy(int velocityY, int distance, int duration) {
        View scrollableView = getScrollableView();
        if (scrollableView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) scrollableView;
            if (Build.VERSION.SDK_INT >= 21) {
                absListView.fling(velocityY);
            } else {
                absListView.smoothScrollBy(distance, duration);
            }
        }
    }

    /**
     * Implemented by whatever owns the view, so the helper reads the live view on each call.
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
