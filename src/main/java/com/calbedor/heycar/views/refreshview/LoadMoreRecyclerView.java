/*
 * Watches downward scrolls. When the last row (normally the adapter's footer) becomes visible
 * while the status is LOADING and no request is pending, it calls OnLoadMoreListener with the data
 * count and the last visible position. mIsLoadingMore blocks repeat calls during the same scroll
 * until setLoadMoreStatus() reports a result. The status is mirrored into the
 * BaseHeaderFooterAdapter footer as a new LoadMoreStatus, and a footer click retries only after
 * LOADING_ERROR.
 */
package com.calbedor.heycar.views.refreshview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑到底部自动加载更多的 RecyclerView。加载状态显示在 BaseHeaderFooterAdapter 的底部；
 * 只有状态为 LOADING 时滑到底才回调加载，加载失败时点底部重试。
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public enum LAOD_MORE_STATUS {
        LOADING, LOADING_ERROR, LOADING_HIDE, LOADING_NO_MORE, LOADING_NOT_DATA
    }

    public static class LoadMoreStatus {
        public LAOD_MORE_STATUS loadMoreStatus;

        public LoadMoreStatus(LAOD_MORE_STATUS loadMoreStatus) {
            this.loadMoreStatus = loadMoreStatus;
        }
    }

    public interface OnLoadMoreListener {
        /**
         * @param itemsCount             当前数据条数
         * @param maxLastVisiblePosition 最后一个可见项的位置
         */
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Starts at LOADING, so the first scroll to the end loads without any earlier call.
     */
    private LAOD_MORE_STATUS mStatus = LAOD_MORE_STATUS.LOADING;
    private boolean mIsLoadingMore;

    public LoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls count; a callback with dy 0, as sent after a layout, does
                // not load, so a list shorter than the screen waits for the user to drag.
                if (dy > 0 && isLastItemVisible()) {
                    loadMoreIfNeeded();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setOnCardListScrollListener(OnScrollListener listener) {
        addOnScrollListener(listener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseHeaderFooterAdapter) {
            ((BaseHeaderFooterAdapter) adapter).onFooterViewClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 只在加载失败时可点：重试
                    if (mStatus == LAOD_MORE_STATUS.LOADING_ERROR) {
                        setLoadMoreStatus(LAOD_MORE_STATUS.LOADING);
                        triggerLoadMore();
                    }
                }
            };
            ((BaseHeaderFooterAdapter) adapter).setFooter(new LoadMoreStatus(mStatus));
        }
    }

    /**
     * 更新底部状态；一次加载结束（任何非 LOADING 的状态，或再次置为 LOADING）后允许下一次加载
     */
    @SuppressWarnings("unchecked")
    public void setLoadMoreStatus(LAOD_MORE_STATUS status) {
        mStatus = status;
        // Any result, even LOADING again, clears the pending flag, which re-arms the scroll check.
        mIsLoadingMore = false;
        Adapter adapter = getAdapter();
        if (adapter instanceof BaseHeaderFooterAdapter) {
            BaseHeaderFooterAdapter footerAdapter = (BaseHeaderFooterAdapter) adapter;
            footerAdapter.setFooter(new LoadMoreStatus(status));
            footerAdapter.notifyFooterChanged();
        }
    }

    public LAOD_MORE_STATUS getLoadMoreStatus() {
        return mStatus;
    }

    /**
     * 直接回调一次加载（滑到底部、加载失败后重试），不看当前状态
     */
    public void triggerLoadMore() {
        if (mOnLoadMoreListener != null) {
            // Without a listener, nothing happens and the flag stays clear.
            mIsLoadingMore = true;
            mOnLoadMoreListener.loadMore(getDataCount(), getLastVisiblePosition());
        }
    }

    private void loadMoreIfNeeded() {
        if (mStatus == LAOD_MORE_STATUS.LOADING && !mIsLoadingMore) {
            triggerLoadMore();
        }
    }

    private int getDataCount() {
        Adapter adapter = getAdapter();
        if (adapter instanceof BaseHeaderFooterAdapter) {
            // For header/footer adapters only data rows are counted, so 10 items plus a footer
            // report 10.
            return ((BaseHeaderFooterAdapter) adapter).getAdapterItemCount();
        }
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private boolean isLastItemVisible() {
        Adapter adapter = getAdapter();
        // This compares against the full row count, footer included: with 10 items plus a footer,
        // the check passes once position 10 is visible.
        return adapter != null && adapter.getItemCount() > 0 && getLastVisiblePosition() >= adapter.getItemCount() - 1;
    }

    private int getLastVisiblePosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // The result has one position per span; the largest is taken, and spans that report
            // NO_POSITION (-1) never beat a real position.
            int[] last = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            int max = -1;
            for (int position : last) {
                max = Math.max(max, position);
            }
            return max;
        }
        // Other layout managers give -1, which keeps isLastItemVisible() false.
        return -1;
    }
}
