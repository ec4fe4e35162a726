package com.calbedor.main.article.view.pairscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.calbedor.webview.view.AHWebView;

/**
 * The final page's scroller: the page's web view with the comment list under it, scrolled as one
 * column. It jumps to the header, the page or the comments on request.
 */
public class AutoScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public interface OnScrollYListener {
        void onChanged(int scrollY);
    }

    private OnScrollListener mOnScrollListener;
    private OnScrollYListener mOnScrollYListener;
    private boolean mEnableScroll = true;
    private boolean mAutoScrollToListView;

    public AutoScrollView(Context context) {
        super(context);
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public void setOnScrollYListener(OnScrollYListener listener) {
        mOnScrollYListener = listener;
    }

    /** While false, touches no longer scroll the page (a video or a picture in it has them). */
    public void setEnableScroll(boolean enable) {
        mEnableScroll = enable;
    }

    /** Opens the page at its comments once it is first laid out. */
    public void setAutoScrollToListViewInInit(boolean auto) {
        mAutoScrollToListView = auto;
    }

    /** The page's web view, or null before one is put in. */
    public AHWebView getWebView() {
        return find(this, AHWebView.class);
    }

    public RefreshPinnedHeaderListView getListView() {
        return find(this, RefreshPinnedHeaderListView.class);
    }

    public void scrollToHeader() {
        smoothScrollTo(0, 0);
    }

    public void scrollToWebView() {
        View webView = getWebView();
        if (webView != null) {
            smoothScrollTo(0, topInColumn(webView));
        }
    }

    public void scrollToListView() {
        View listView = getListView();
        if (listView != null) {
            smoothScrollTo(0, topInColumn(listView));
        }
    }

    /**
     * Puts the web page back at its start; with scrollTop also the column.
     */
    public void openWebViewTopDown(boolean scrollTop) {
        AHWebView webView = getWebView();
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
        if (scrollTop) {
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mAutoScrollToListView && getListView() != null) {
            mAutoScrollToListView = false;
            scrollTo(0, topInColumn(getListView()));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mEnableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mEnableScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollChanged(l, t, oldl, oldt);
        }
        if (mOnScrollYListener != null) {
            mOnScrollYListener.onChanged(t);
        }
        // The list is as tall as its rows and never scrolls itself, so the column stopping at its
        // end is the list's scroll stopping at its end (its load-more checks the last row shows).
        if (t > oldt && !canScrollVertically(1) && getListView() != null) {
            getListView().onScrollStateChanged(getListView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        }
    }

    private int topInColumn(View view) {
        int top = 0;
        View current = view;
        while (current != null && current != this) {
            top += current.getTop();
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return top;
    }

    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
