/*
 * Keeps the current section's header pinned over the top of the list. The header view is measured
 * and laid out here but never added as a child; dispatchDraw paints it after the rows so it covers
 * them. configureHeaderView runs after every layout and every scroll, asks the adapter for the
 * state of the first row, and shifts and fades the header when the next section pushes it up. Row
 * positions handed to the adapter exclude the list's header views. An optional listener also hears
 * state changes, scrolls and over-scrolls.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * An AHListView that keeps the header of the section at the top drawn over the list. The adapter
 * says per row whether the header is gone (0), shown (1) or being pushed up by the next section
 * (2).
 */
public class PinnedHeaderListView extends AHListView {

    public interface CombinePinnedHeaderAdapter {
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);

        void configureFirstVisibleItem(int firstVisibleItem);
    }

    public interface OnPinnedListViewScrollListener extends AbsListView.OnScrollListener {
        void onScrolled(AbsListView view, int scrollState);

        void overScrollBy(AbsListView view, int scrollY);
    }

    /**
     * Any state the adapter returns other than these two is drawn as fully shown at the top with
     * alpha 255.
     */
    private static final int PINNED_HEADER_GONE = 0;
    private static final int PINNED_HEADER_PUSHED_UP = 2;

    /** The first visible row and its top, kept while the list scrolls. */
    public int mPosition;
    /**
     * mPosition is the raw first visible index, list header views included; lvChildTop is the top
     * of the first child view, or 0 when there is none. Both are refreshed on every onScroll.
     */
    public int lvChildTop;

    private View mHeaderView;
    private boolean mHeaderVisible;
    /**
     * Pinning is on by default; when false, configureHeaderView returns at once and leaves
     * mHeaderVisible as it was.
     */
    private boolean mPinHeaders = true;
    private int mHeaderWidth;
    private int mHeaderHeight;
    private CombinePinnedHeaderAdapter mPinnedAdapter;
    private OnPinnedListViewScrollListener mPinnedScrollListener;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinHeaders(boolean pinHeaders) {
        mPinHeaders = pinHeaders;
    }

    public void setPinnedHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    /**
     * This listener gets onScrolled on each scroll state change, onScroll after the list's own
     * handling, and overScrollBy on each over-scroll call.
     */
    public void setOnAdvertRefreshListener(OnPinnedListViewScrollListener listener) {
        mPinnedScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that does not implement the interface leaves mPinnedAdapter null, which makes
        // configureHeaderView return early.
        mPinnedAdapter = adapter instanceof CombinePinnedHeaderAdapter ? (CombinePinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // Measured with the list's own specs, so the header can be as wide as the list.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            // Placed at the top first; configureHeaderView may then move it up when it is being
            // pushed.
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            // Subtracting the header view count turns the first visible index into an adapter row
            // position.
            configureHeaderView(getFirstVisiblePosition() - getHeaderViewsCount());
        }
    }

    /**
     * Places the pinned header for the row at the top of the list.
     */
    public void configureHeaderView(int position) {
        if (mHeaderView == null || mPinnedAdapter == null || !mPinHeaders) {
            return;
        }
        int state = mPinnedAdapter.getPinnedHeaderState(position);
        if (state == PINNED_HEADER_GONE) {
            mHeaderVisible = false;
            return;
        }
        int y = 0;
        int alpha = 255;
        if (state == PINNED_HEADER_PUSHED_UP) {
            View first = getChildAt(0);
            // The header moves only while the first row's bottom is above the header's bottom.
            // Example: header 100 px, first row bottom 40 gives y = -60 and alpha = 255 * 40 / 100
            // = 102.
            if (first != null && first.getBottom() < mHeaderHeight) {
                y = first.getBottom() - mHeaderHeight;
                // Math.max guards a zero-height header against division by zero.
                alpha = 255 * (mHeaderHeight + y) / Math.max(mHeaderHeight, 1);
            }
        }
        mPinnedAdapter.configurePinnedHeader(mHeaderView, position, alpha);
        // Re-laid out only when the top changed, sparing a layout pass on scrolls that leave it in
        // place.
        if (mHeaderView.getTop() != y) {
            mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
        }
        mHeaderVisible = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderVisible && mHeaderView != null) {
            // drawChild is called by hand because the header is not among the list's children.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (mPinnedScrollListener != null) {
            mPinnedScrollListener.onScrolled(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mPosition = firstVisibleItem;
        View first = getChildAt(0);
        lvChildTop = first == null ? 0 : first.getTop();
        // The header is placed before super.onScroll, so anything reached through the superclass
        // sees it already updated.
        configureHeaderView(firstVisibleItem - getHeaderViewsCount());
        if (mPinnedAdapter != null) {
            mPinnedAdapter.configureFirstVisibleItem(firstVisibleItem - getHeaderViewsCount());
        }
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (mPinnedScrollListener != null) {
            mPinnedScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (mPinnedScrollListener != null) {
            // scrollY is the value before this over-scroll step is applied.
            mPinnedScrollListener.overScrollBy(this, scrollY);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }
}
