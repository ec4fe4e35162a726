package com.calbedor.commonlib.view.refreshableview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;

/**
 * Pull-to-refresh and load-more around a scrollable content view.
 *
 * The header sits above the content at a negative top margin. A downward drag that starts while
 * the content is at its top scrolls this view by the drag over FRICTION; past the refresh
 * threshold the header shows "release", and letting go there starts the refresh: the
 * PullToRefreshCallback is asked first and, when it is absent or returns false, the
 * OnRefreshListener's onRefresh runs. Reaching the end of the content starts load-more the same
 * way (LoadMoreCallback, then OnRefreshListener.onLoadMore) while load-more is enabled and
 * automatic; otherwise a tap on the footer starts it. onRefreshComplete / onLoadMoreComplete end them.
 */
public abstract class RefreshableView extends LinearLayout implements RefreshableTopViewHolder {

    protected static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 250;

    public enum HeaderState {
        STATE_RESET, STATE_PULL_TO_REFRESH, STATE_RELEASE_TO_REFRESH, STATE_REFRESHING
    }

    public enum FooterState {
        STATE_LOADING, STATE_LOAD_ERROR, STATE_LOAD_HIDE, STATE_LOAD_NO_MORE
    }

    /** NATIVE: plain list. WITH_TIP: a tip bar (RefreshableTopView) sits above the content. */
    public enum Model {
        NATIVE, WITH_TIP
    }

    /** Asked first when a refresh starts; return true when it handled the refresh itself. */
    public interface PullToRefreshCallback {
        boolean onPullToRefresh(boolean isUserManual);
    }

    /** Asked first when load-more starts; return true when it handled the load itself. */
    public interface LoadMoreCallback {
        boolean onLoadMore(boolean isUserManual);
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }

    protected AbsRefreshableHeaderView mRefreshableHeader;
    protected RefreshableFooterView mRefreshableFooter;
    public HeaderState mHeaderState = HeaderState.STATE_RESET;
    protected PullToRefreshCallback mPullToRefreshCallback;
    protected LoadMoreCallback mLoadMoreCallback;
    protected OnRefreshListener mOnRefreshListener;
    protected boolean mIsBeingDragged;
    protected float mInitialMotionY;
    protected float mLastMotionY;
    protected float mInitialMotionX;
    /** Pull distance (px) past which letting go refreshes. */
    protected int mCurrentRefreshTransitionHeight;

    private final int mTouchSlop;
    private View mContentView;
    private RefreshableTopView mTopView;
    private Model mModel = Model.NATIVE;
    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mAutoLoadMore = true;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mNoMore;
    private ValueAnimator mScrollAnimator;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mCurrentRefreshTransitionHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        mRefreshableHeader = new RingAnimHeaderView(context);
        addView(mRefreshableHeader, 0, headerParams());

        mRefreshableFooter = new RefreshableFooterView(context);
        mRefreshableFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an idle or failed footer loads the next page by hand.
                if (mLoadMoreEnabled && !mNoMore) {
                    startLoadMore(true);
                }
            }
        });
        mRefreshableFooter.onState(FooterState.STATE_LOAD_HIDE);

        mContentView = createRefreshableView(context, attrs);
        addView(mContentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addFooter(mRefreshableFooter);
    }

    public RefreshableView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    private LayoutParams headerParams() {
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mCurrentRefreshTransitionHeight);
        lp.topMargin = -mCurrentRefreshTransitionHeight;
        return lp;
    }

    /** The scrolling content: built once, below the header. */
    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content shows its very top, so a downward drag pulls the header. */
    protected abstract boolean isReadyForPull();

    /** Places the footer (at the end of the content). */
    protected abstract void addFooter(RefreshableFooterView footer);

    protected void onContentReachedEnd() {
        if (mLoadMoreEnabled && mAutoLoadMore && !mNoMore) {
            startLoadMore(false);
        }
    }

    public RefreshableFooterView getRefreshableFooter() {
        return mRefreshableFooter;
    }

    protected Model getModel() {
        return mModel;
    }

    public void setModel(Model model) {
        mModel = model;
        if (getModel() == Model.WITH_TIP && mTopView == null) {
            mTopView = new RefreshableTopView(getContext());
            addView(mTopView, indexOfChild(mContentView),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public RefreshableTopView getRefreshableTopView() {
        return mTopView;
    }

    public AbsRefreshableHeaderView getRefreshableHeaderView() {
        return mRefreshableHeader;
    }

    public void setPullToRefreshCallback(PullToRefreshCallback callback) {
        mPullToRefreshCallback = callback;
    }

    public void setLoadMoreCallback(LoadMoreCallback callback) {
        mLoadMoreCallback = callback;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (!enabled) {
            mRefreshableFooter.onState(FooterState.STATE_LOAD_HIDE);
        }
    }

    /** Off: reaching the end does not load; the footer offers a tap instead. */
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    public void showFooter(boolean show) {
        mRefreshableFooter.setVisibility(show ? VISIBLE : GONE);
    }

    /** Tells the user there is nothing more to load and stops load-more until the next refresh. */
    public void showFooterInfoNoMore() {
        mNoMore = true;
        mLoadingMore = false;
        mRefreshableFooter.setVisibility(VISIBLE);
        mRefreshableFooter.onState(FooterState.STATE_LOAD_NO_MORE);
    }

    public boolean isDataRefreshing() {
        return mRefreshing;
    }

    public boolean isDataLoadingMore() {
        return mLoadingMore;
    }

    public void startRefreshing() {
        startRefreshing(false);
    }

    /** Shows the refreshing header and asks the callback / listener for data. */
    public void startRefreshing(boolean userManual) {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mNoMore = false;
        setHeaderState(HeaderState.STATE_REFRESHING);
        smoothScrollTo(-mCurrentRefreshTransitionHeight, SCROLL_DURATION);
        if (mTopView != null) {
            mTopView.onPullHeader();
        }
        if (mPullToRefreshCallback == null || !mPullToRefreshCallback.onPullToRefresh(userManual)) {
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        }
    }

    public void onRefreshComplete() {
        if (!mRefreshing && mHeaderState == HeaderState.STATE_RESET) {
            return;
        }
        mRefreshing = false;
        setHeaderState(HeaderState.STATE_RESET);
        smoothScrollTo(0, SCROLL_DURATION);
    }

    public void startLoadMore() {
        startLoadMore(false);
    }

    protected void startLoadMore(boolean userManual) {
        if (mLoadingMore || mRefreshing) {
            return;
        }
        mLoadingMore = true;
        mRefreshableFooter.setVisibility(VISIBLE);
        mRefreshableFooter.onState(FooterState.STATE_LOADING);
        if (mLoadMoreCallback == null || !mLoadMoreCallback.onLoadMore(userManual)) {
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onLoadMore();
            }
        }
    }

    public void onLoadMoreComplete() {
        mLoadingMore = false;
        if (!mNoMore) {
            mRefreshableFooter.onState(FooterState.STATE_LOAD_HIDE);
        }
    }

    private void setHeaderState(HeaderState state) {
        mHeaderState = state;
        if (mRefreshableHeader != null) {
            mRefreshableHeader.onState(state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mPullRefreshEnabled || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = mLastMotionY = ev.getY();
                mInitialMotionX = ev.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isReadyForPull()) {
                    float dy = ev.getY() - mInitialMotionY;
                    float dx = Math.abs(ev.getX() - mInitialMotionX);
                    if (dy > mTouchSlop && dy > dx) {
                        mLastMotionY = ev.getY();
                        mIsBeingDragged = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
            default:
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPullRefreshEnabled || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    performPullAction();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mHeaderState == HeaderState.STATE_RELEASE_TO_REFRESH) {
                        startRefreshing(true);
                    } else {
                        setHeaderState(HeaderState.STATE_RESET);
                        smoothScrollTo(0, SCROLL_DURATION);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /** Follows the finger: scrolls by the drag over FRICTION and updates the header state. */
    protected void performPullAction() {
        int newScrollValue = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        scrollTo(0, newScrollValue);
        publishProgresToHeader(Math.abs(newScrollValue));
        if (mTopView != null) {
            mTopView.onScrollHeader(newScrollValue);
        }
        HeaderState state = -newScrollValue < mCurrentRefreshTransitionHeight
                ? HeaderState.STATE_PULL_TO_REFRESH : HeaderState.STATE_RELEASE_TO_REFRESH;
        if (state != mHeaderState) {
            setHeaderState(state);
        }
    }

    protected void publishProgresToHeader(int distance) {
        if (mRefreshableHeader != null && mCurrentRefreshTransitionHeight > 0) {
            mRefreshableHeader.setProgress(distance / (float) mCurrentRefreshTransitionHeight);
        }
    }

    protected void smoothScrollTo(int y, int duration) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        if (getScrollY() == y) {
            return;
        }
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(duration);
        mScrollAnimator.setInterpolator(new DecelerateInterpolator());
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        final int target = y;
        mScrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollTo(0, target);
            }
        });
        mScrollAnimator.start();
    }
}
