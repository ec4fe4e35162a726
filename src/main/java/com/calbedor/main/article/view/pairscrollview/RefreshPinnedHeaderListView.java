package com.calbedor.main.article.view.pairscrollview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.calbedor.main.article.view.PinnedHeaderListView;

/**
 * The comment list under a final page: asks its listener for the next page when its end shows.
 * Its empty view shows as a last row under the headers while the adapter has no rows, so the
 * page's headers stay in sight.
 */
public class RefreshPinnedHeaderListView extends PinnedHeaderListView {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private OnRefreshListener mOnRefreshListener;
    private View mEmptyView;
    private boolean mEmptyShown;
    private ListAdapter mObserved;
    private final DataSetObserver mEmptyObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onInvalidated() {
            updateEmptyView();
        }
    };

    public RefreshPinnedHeaderListView(Context context) {
        super(context);
    }

    public RefreshPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // in a scroller (no height bound) it is as tall as all its rows, as AutoWebView is
        super.onMeasure(widthMeasureSpec, MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mObserved != null) {
            mObserved.unregisterDataSetObserver(mEmptyObserver);
        }
        super.setAdapter(adapter);
        mObserved = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mEmptyObserver);
        }
        updateEmptyView();
    }

    @Override
    public void setEmptyView(View emptyView) {
        if (mEmptyShown) {
            removeFooterView(mEmptyView);
            mEmptyShown = false;
        }
        mEmptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        boolean empty = mObserved == null || mObserved.isEmpty();
        if (mEmptyView != null && empty && !mEmptyShown) {
            addFooterView(mEmptyView, null, false);
            mEmptyShown = true;
        } else if (mEmptyShown && !empty) {
            removeFooterView(mEmptyView);
            mEmptyShown = false;
        }
    }

    /** True while the adapter has no rows. */
    public boolean isEmptyView() {
        return getAdapter() == null || getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount() <= 0;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (scrollState == SCROLL_STATE_IDLE && mOnRefreshListener != null
                && getLastVisiblePosition() >= getCount() - 1) {
            mOnRefreshListener.onLoadMore();
        }
    }
}
