/*
 * Rounds here are opened by startRefresh and startLoadMore and closed by the owner through
 * refreshComplete and loadMoreComplate; the pull header's text follows each step. The list is its
 * own scroll listener: it runs its own load-more check first and then passes every scroll event on
 * to the outer listener and to the extra ones. The constructor builds the footer text view once;
 * showFooterView adds it to the list or removes it, and updateFooter rebuilds its text and tap
 * action from mIsEnd and mLoadingMore.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * A list with pull-to-refresh (shown by an AHPullView) and load-more at its end. The owner
 * answers the IRefeshListData calls: it loads the data, may leave a page in temp, and ends the
 * round with refreshComplete() or loadMoreComplate().
 */
public class AHListView extends ListView implements AbsListView.OnScrollListener {

    public interface IRefeshListData {
        void beginListData(AHListView lv);

        void onRefreshListData(AHListView lv);

        void onRefreshListDataComplete(AHListView lv);

        void onLoadMoreListData(AHListView lv);

        void onLoadMoreListDataComplete(AHListView lv);
    }

    /** 当前页码 */
    public int page = 1;
    /** 总条数 */
    public int totalNum;
    /** A page the owner loaded and has not shown yet. */
    public List temp;
    /**
     * Null when the adapter is not a BaseAdapter, which turns off auto-loading in onScroll.
     */
    public BaseAdapter adapter;

    private IRefeshListData mListener;
    private AHPullView mPullView;
    private OnScrollListener mOuterScrollListener;
    private final java.util.List<OnScrollListener> mExtraScrollListeners = new java.util.ArrayList<>();
    private final TextView vFooter;
    /**
     * Whether vFooter is currently attached, so it is never added or removed twice.
     */
    private boolean mFooterShown;
    private boolean mAutoLoadData;
    private boolean mIsEnd;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private float mDownY = -1;
    private final int mPullThreshold;

    public AHListView(Context context) {
        this(context, null);
    }

    public AHListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        vFooter = new TextView(context);
        vFooter.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        vFooter.setPadding(padding, padding, padding, padding);
        mPullThreshold = (int) (60 * getResources().getDisplayMetrics().density);
        // Calls super because this class overrides setOnScrollListener to keep the outer listener;
        // its own version would not register the list with the framework.
        super.setOnScrollListener(this);
    }

    public void setRefeshListListener(IRefeshListData listener, int type, AHPullView pullView) {
        mListener = listener;
        mPullView = pullView;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter instanceof BaseAdapter ? (BaseAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stored instead of replacing the list's own registration, so load-more keeps working; the
        // two scroll callbacks below pass events on to it.
        mOuterScrollListener = l;
    }

    /** Follows the scroll beside the listener set with setOnScrollListener. */
    public void addScrollListener(OnScrollListener l) {
        mExtraScrollListeners.add(l);
    }

    /** Loads the next page by itself when the end of the list shows. */
    public void setAutoLoadData(boolean auto) {
        mAutoLoadData = auto;
    }

    public void setIsEnd(boolean isEnd) {
        mIsEnd = isEnd;
        updateFooter();
    }

    public void showFooterView(boolean show) {
        if (show && !mFooterShown) {
            // Added as a footer that cannot be selected.
            addFooterView(vFooter, null, false);
            mFooterShown = true;
        } else if (!show && mFooterShown) {
            removeFooterView(vFooter);
            mFooterShown = false;
        }
        // The footer text is refreshed even when nothing was added or removed.
        updateFooter();
    }

    public void setFootViewBackgroundColor(int color) {
        vFooter.setBackgroundColor(color);
    }

    /** Starts a refresh as if the reader had pulled the list down. */
    public void reload() {
        startRefresh();
    }

    public void refreshComplete() {
        // Clears the flag before calling the owner, so a refresh started from
        // onRefreshListDataComplete is not blocked by startRefresh's guard.
        mRefreshing = false;
        if (mPullView != null) {
            mPullView.setState(AHPullView.STATE_IDLE);
        }
        if (mListener != null) {
            mListener.onRefreshListDataComplete(this);
        }
    }

    public void loadMoreComplate() {
        // Clears the flag before the footer is refreshed and before the owner is called, so the
        // footer stops showing the loading text and a new load can start at once.
        mLoadingMore = false;
        updateFooter();
        if (mListener != null) {
            mListener.onLoadMoreListDataComplete(this);
        }
    }

    private void startRefresh() {
        // A pull or reload during a refresh is ignored, and nothing starts without a listener.
        if (mRefreshing || mListener == null) {
            return;
        }
        mRefreshing = true;
        // The page goes back to 1 before beginListData, so the owner loads from the first page.
        page = 1;
        if (mPullView != null) {
            mPullView.setState(AHPullView.STATE_REFRESHING);
        }
        mListener.beginListData(this);
        mListener.onRefreshListData(this);
    }

    private void startLoadMore() {
        // No load-more starts during a refresh, while another load runs, at the end, or without a
        // listener.
        if (mLoadingMore || mRefreshing || mIsEnd || mListener == null) {
            return;
        }
        // Set before the owner is called, so a footer tap or a scroll during the request starts no
        // second load.
        mLoadingMore = true;
        updateFooter();
        mListener.onLoadMoreListData(this);
    }

    private void updateFooter() {
        // Three texts, in this order of priority: end reached, loading, and otherwise a prompt to
        // tap.
        vFooter.setText(mIsEnd ? "没有更多了" : (mLoadingMore ? "正在加载…" : "点击加载更多"));
        // At the end the footer ignores taps; otherwise a tap starts a load, and startLoadMore
        // ignores the tap while a load is already running.
        vFooter.setOnClickListener(mIsEnd ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = isAtTop() ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDownY < 0 && isAtTop()) {
                    mDownY = ev.getY();
                }
                // The header follows the drag only when the gesture reached the top and no refresh
                // is running.
                if (mDownY >= 0 && mPullView != null && !mRefreshing) {
                    float dy = ev.getY() - mDownY;
                    if (dy > 0) {
                        // Past 60 dp the header asks the reader to release, below it to keep
                        // pulling. On a density of 2.0 the threshold is 120 px, so a 150 px drag
                        // shows the release label. Moving above the start leaves the label as it
                        // was.
                        mPullView.setState(dy > mPullThreshold ? AHPullView.STATE_RELEASE : AHPullView.STATE_PULL);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // During a refresh a release changes nothing. Otherwise a long enough drag
                // refreshes and a short one hides the header.
                if (mDownY >= 0 && !mRefreshing) {
                    if (ev.getY() - mDownY > mPullThreshold) {
                        startRefresh();
                    } else if (mPullView != null) {
                        mPullView.setState(AHPullView.STATE_IDLE);
                    }
                }
                mDownY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= getPaddingTop());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScrollStateChanged(view, scrollState);
        }
        for (OnScrollListener l : mExtraScrollListeners) {
            l.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list's own check runs first: auto-loading needs a BaseAdapter with items and the
        // last row in view. The events are passed on in every case.
        if (mAutoLoadData && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && adapter != null && adapter.getCount() > 0) {
            startLoadMore();
        }
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        for (OnScrollListener l : mExtraScrollListeners) {
            l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
