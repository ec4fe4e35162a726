package com.calbedor.main.article.view.pairscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.calbedor.main.article.view.PinnedHeaderListView;

/**
 * The comment list under a final page: asks its listener for the next page when its end shows.
 */
public class RefreshPinnedHeaderListView extends PinnedHeaderListView {

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    private OnRefreshListener mOnRefreshListener;

    public RefreshPinnedHeaderListView(Context context) {
        super(context);
    }

    public RefreshPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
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
