/*
 * Uses a LoadMoreRecyclerView with a vertical LinearLayoutManager as the content that gets pulled.
 * Pulling is allowed only when the list is at its top. The parent's footer view is hidden because
 * the load-more status is shown in the adapter footer. The other public methods forward to the
 * inner list.
 */
package com.calbedor.heycar.views.refreshview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commonlib.view.refreshableview.RefreshableFooterView;

/**
 * 下拉刷新 + 加载更多的列表。加载更多的状态显示在适配器的底部（见 LoadMoreRecyclerView），
 * 所以 RefreshableView 自带的底部不显示。
 */
public class RefreshableRecyclerView extends AbstractRefreshableView {

    /**
     * Assigned only in createRefreshableView(); every forwarding method uses it and needs that
     * call to have run first.
     */
    private LoadMoreRecyclerView mRecyclerView;

    public RefreshableRecyclerView(Context context) {
        super(context);
    }

    public RefreshableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        mRecyclerView = new LoadMoreRecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Turns off the edge glow at both ends of the list.
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        return mRecyclerView;
    }

    @Override
    protected boolean isReadyForPull() {
        // canScrollVertically(-1) is false only when no content lies above, meaning the first row
        // sits fully at the top.
        return !mRecyclerView.canScrollVertically(-1);
    }

    @Override
    protected void addFooter(RefreshableFooterView footer) {
        footer.setVisibility(View.GONE);
        addView(footer);
    }

    public LoadMoreRecyclerView getListView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView.getLayoutManager();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setOnLoadMoreListener(LoadMoreRecyclerView.OnLoadMoreListener listener) {
        mRecyclerView.setOnLoadMoreListener(listener);
    }

    /**
     * 滑到底部时触发加载更多（列表在设置时调用，先于监听和数据；第一页由页面自己请求）
     */
    public void triggerLoadMore() {
        // This does not call the listener itself: setting LOADING clears the pending flag and
        // redraws the footer, so the next downward scroll that reaches the end sends the request.
        mRecyclerView.setLoadMoreStatus(LoadMoreRecyclerView.LAOD_MORE_STATUS.LOADING);
    }
}
