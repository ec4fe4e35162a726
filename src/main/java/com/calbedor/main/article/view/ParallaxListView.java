/*
 * A pull-to-refresh list that handles drags itself whenever the inner list has exactly three
 * header views. Dragging down while the first row is flush with the top grows an
 * ArticleListViewHeader by the drag divided by 1.8. Releasing past mRefreshTransitionHeight enters
 * refreshing and calls the listener; otherwise the header collapses. A Scroller drives that settle
 * or collapse through computeScroll, while startToRefresh animates the header with a posted
 * runnable and then notifies the listener through a main-thread Handler. Scroll events go through
 * ParallaxListViewHelper, which also holds any extra listeners; mPullRefreshing and mHeaderState
 * are shared by all paths, and stopRefresh ends a refresh and collapses the header.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.Scroller;

import com.calbedor.commonlib.view.refreshableview.RefreshableView;

/**
 * 列表视图
 */
public class ParallaxListView extends MagicRefreshableListView implements AbsListView.OnScrollListener {

    /**
     * Length in ms of the Scroller animation that settles or collapses the header.
     */
    private static final int SCROLL_DURATION = 400;
    /**
     * Drag damping: a 90 px finger move grows the header by 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private RefreshMode mRefreshMode;
    protected PullActionCall mPullActionCall;
    /**
     * Header height in px beyond which a release starts a refresh; also the height the header
     * settles at while refreshing.
     */
    protected int mRefreshTransitionHeight = 250;
    // 自动切换开关提示距离
    private static final int AUTO_REFRESH_DISTANCE = 25;
    /**
     * -1 means no reference point yet; the next touch event sets one.
     */
    private float mLastY = -1;
    private Scroller mScroller;
    // 列表头部视图个数
    private static final int DEFAULT_HEADER_LENGTH = 3;
    // 列表顶部banner时刷新头部视图的位置
    private static final int HEADER_VIEW_TOP_BANNER = 1;
    // 列表底部banner时刷新头部视图的位置
    private static final int HEADER_VIEW_BOTTOM_BANNER = 2;
    /**
     * The only value ever given to mScrollBack, so computeScroll always drives the header height.
     */
    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLTOTARGET = 0x1001;
    public boolean mPullRefreshing = false;
    public RefreshableView.HeaderState mHeaderState = RefreshableView.HeaderState.STATE_RESET;
    private int mScrollBack;
    private SmoothScrollsRunnable mSmoothScrollRunnable;

    private ParallaxListViewHelper mHelper;
    private Interpolator mScrollAnimationInterpolator = new DecelerateInterpolator();
    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ParallaxListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    /**
     * Runs after the super constructor in both constructors; the helper must exist before it is
     * registered, and super.setOnScrollListener is used because this class's override forwards to
     * the helper instead of registering it.
     */
    protected void init(Context context, AttributeSet attrs) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        mHelper = new ParallaxListViewHelper(context, attrs, this);
        // 关闭越界滑动效果
        getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        super.setOnScrollListener(mHelper);
    }

    
    /**
     * Null listeners and ones already added are ignored.
     */
    public void addScrollListener(AbsListView.OnScrollListener scrollListener) {
        if (mHelper != null && !mHelper.getScrollListeners().contains(scrollListener) && scrollListener != null) {
            mHelper.getScrollListeners().add(scrollListener);
        }
    }

    public void removeScrollListener(AbsListView.OnScrollListener scrollListener) {
        if (mHelper != null && mHelper.getScrollListeners().contains(scrollListener)) {
            mHelper.getScrollListeners().remove(scrollListener);
        }
    }

    public void clearScrollListener() {
        if (mHelper != null) {
            mHelper.getScrollListeners().clear();
        }
    }
    
    /**
     *banner的显示位置
     * @param refreshMode
     */
    public void setRefreshMode(RefreshMode refreshMode) {
        mRefreshMode = refreshMode;
    }

    /**
     * The helper stays the registered listener and receives l instead.
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        mHelper.setOnScrollListener(l);
    }
    /*
     * (non-Javadoc)
     * @see android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If a stream begins without ACTION_DOWN after a reset, the baseline is set here so the
        // first delta is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // 刷新过程中不给滚动
            if (!isDataRefreshing()) {
                // 这里通过判断headerview的个数来确定是哪种位置的
                // 这里的headerView一共有3个
                if (getListView().getHeaderViewsCount() == DEFAULT_HEADER_LENGTH) {
                    setPullRefreshEnabled(false);
                    final float currentY = ev.getRawY();
                    final float deltaY = currentY - mLastY;
                    mLastY = ev.getRawY();
                    // 0 only when the first child's top is flush with the list top; e.g. a top of
                    // -12 gives 12, and the header does not grow.
                    final int scrollOffset = -getListView().getChildAt(0).getTop();
                    // 下拉时，刷新headerview
                    // 大于0 表示用户在下拉 
                    // 条件判断很重要
                    if (getListView().getFirstVisiblePosition() == 0 && getHeaderView() != null && 
                            (getHeaderView().getVisiableHeight() >= 0 || (deltaY > 0)) && scrollOffset == 0) {
                        //计算height,需要 下拉高度 除以公式
                        updateHeaderHeight(deltaY / OFFSET_RADIO);
                    }
                }
            }
            break;
        // Any action other than DOWN and MOVE, e.g. 250 threshold: release at 300 refreshes and
        // animates to 250, release at 200 animates to 0.
        default: // ACTION_UP 等
            mLastY = -1; // reset
            if (getVisiableHeight() > 0) {
                if (vHeaderView != null) {
                    if (vHeaderView.getVisiableHeight() > mRefreshTransitionHeight) {
                        // 下拉距离大于refresh高度时，
                        mPullRefreshing = true;
                        mHeaderState = RefreshableView.HeaderState.STATE_REFRESHING;
                        vHeaderView.onState(mHeaderState);
                        // 调用刷新操作，开始下拉刷新
                        if (mArticleLoadListener != null) {
                            mArticleLoadListener.onArticleRefresh();
                        }
                    }
                    // 需要拉起来
                    resetHeaderHeight();
                }

            }
            break;
        }
        // The event always reaches the base class, so the list still scrolls normally.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
    
    /**
     * use this function to get the head view
     * @return Head View
     */
    public ArticleListViewHeader getHeaderView () {
        // If the expected child is not a header, the previously found header is returned, which is
        // null before the first match; the child indices count visible rows, so a match needs the
        // top rows on screen.
        if (getListView().getHeaderViewsCount() == DEFAULT_HEADER_LENGTH) {
            if (mRefreshMode == RefreshMode.REFRESH_TOP_BANNER) {
                if (getListView().getChildAt(HEADER_VIEW_TOP_BANNER) instanceof ArticleListViewHeader) {
                    vHeaderView = (ArticleListViewHeader) getListView().getChildAt(HEADER_VIEW_TOP_BANNER);
                }
            } else {
                if (getListView().getChildAt(HEADER_VIEW_BOTTOM_BANNER) instanceof ArticleListViewHeader) {
                    vHeaderView = (ArticleListViewHeader) getListView().getChildAt(HEADER_VIEW_BOTTOM_BANNER);
                }
            }
        }
        return vHeaderView;
    }

    /**
     * With threshold 250: refreshing at 200 keeps the header; refreshing at 300 animates down to
     * 250; not refreshing animates to 0. invalidate starts the computeScroll frames that read the
     * Scroller.
     */
    private void resetHeaderHeight() {
        int height = vHeaderView.getVisiableHeight();
        if (height == 0) // 不可见
        {
            return;
        }

        // 刷新中，防止拖动中 重置headerview
        if (mPullRefreshing && height <= mRefreshTransitionHeight) {
            return;
        }
        
        int finalHeight = 0;
        if (mPullRefreshing && height > mRefreshTransitionHeight) {
            finalHeight = mRefreshTransitionHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }
    
    /**
     * mPullRefreshing is only set once the runnable reaches its target.
     */
    public void startToRefresh() {
        if (getHeaderView() == null) {
            return;
        }
        mHeaderState = RefreshableView.HeaderState.STATE_REFRESHING;
        vHeaderView.onState(mHeaderState);
        smoothScrollsTo(AUTO_REFRESH_DISTANCE, 300);
    }
    
    /**
     * @param newScrollValue
     * @param duration
     */
    private void smoothScrollsTo(int newScrollValue, long duration) {
        if (null != mSmoothScrollRunnable) {
            mSmoothScrollRunnable.stop();
        }
        final int oldScrollValue = getScrollY();
        if (oldScrollValue != newScrollValue) {
            if (null == mScrollAnimationInterpolator) {
                // Default interpolator is a Decelerate Interpolator
                mScrollAnimationInterpolator = new DecelerateInterpolator();
            }
            mSmoothScrollRunnable = new SmoothScrollsRunnable(oldScrollValue, newScrollValue, duration);
            post(mSmoothScrollRunnable);
        }
    }
    
    /**
     * The (int) cast truncates the delta, e.g. 240 plus 15.6 gives 255, which is above 250, so the
     * state becomes release-to-refresh.
     */
    private void updateHeaderHeight(float delta) {
        // 累加
        getHeaderView().setVisiableHeight((int) delta + vHeaderView.getVisiableHeight());
        //不在刷新状态
        if (!mPullRefreshing) {
            // 未处于刷新状态，更新箭头
            if (vHeaderView.getVisiableHeight() > mRefreshTransitionHeight) {
                mHeaderState = RefreshableView.HeaderState.STATE_RELEASE_TO_REFRESH;
            } else {
                mHeaderState = RefreshableView.HeaderState.STATE_PULL_TO_REFRESH;
            }
            vHeaderView.onState(mHeaderState);
            // 防止listitemview高度不够
            if (vHeaderView.getVisiableHeight() > 0) {
                // Keeps the list pinned to the first row while the header grows.
                setSelection(0);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each frame sets the header height to the Scroller's current y and requests another frame
        // until the animation ends.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                // vHeaderView可见后，进行顶部下拉
                vHeaderView.setVisiableHeight(mScroller.getCurrY());
                setSelection(0);
            } 
            // 刷新滚动
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // -------------------滚动开关监听--------------------------------
        if (mHelper != null) {
            mHelper.onScrollStateChanged(view, scrollState);
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // -------------------滚动开关监听--------------------------------
        if (mHelper != null) {
            mHelper.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private ArticleLoadListener mArticleLoadListener;
    private ArticleListViewHeader vHeaderView;

    public void setOnArticleRefreshListener(ArticleLoadListener articleLoadListener) {
        mArticleLoadListener = articleLoadListener;
    }

    /**
     * The flag is cleared first so that resetHeaderHeight collapses the header to 0 instead of
     * keeping it at the threshold.
     */
    public void stopRefresh() {
        if (mPullRefreshing == true) {
            mPullRefreshing = false;
            mHeaderState = RefreshableView.HeaderState.STATE_RESET;
            vHeaderView.onState(mHeaderState);
            resetHeaderHeight();
        }
    }

    /**
     * 0 until a header has been found.
     */
    public int getVisiableHeight() {
        return vHeaderView != null ? vHeaderView.getVisiableHeight() : 0;
    }
    
    public interface ArticleLoadListener {
        void onArticleRefresh();
    }

    public enum RefreshMode {
        // banner位于顶部
        REFRESH_TOP_BANNER,
        // banner位于底部
        REFRESH_BOTTOM_BANNER
    }
    /**
     * @Package com.calbedor.main.article.view
     *
     * @Description: 下拉动作回调
     * 
     */
    public interface PullActionCall {

        void performPullAction();
    }
    
    public void setPullActionCall(PullActionCall mPullActionCall) {
        this.mPullActionCall = mPullActionCall;
    }

    /**
     * The external callback runs before the base handling.
     */
    @Override
    protected void performPullAction() {
        if (mPullActionCall != null) {
            mPullActionCall.performPullAction();
        }
        super.performPullAction();
    }
    

    
    /**
     * @Package com.calbedor.main.article.view
     *
     * @Description: 模拟滚动
     * 
     */
    private final class SmoothScrollsRunnable implements Runnable {
        private final Interpolator mInterpolator;
        private final int mScrollToY;
        private final int mScrollFromY;
        private final long mDuration;
        private boolean mContinueRunning = true;
        /**
         * -1 marks the first run, which only records the start time.
         */
        private long mStartTime = -1;
        /**
         * -1 means no step has been applied yet, so the first step starts from mScrollFromY.
         */
        private int mCurrentY = -1;

        public SmoothScrollsRunnable(int fromY, int toY, long duration) {
            mScrollFromY = fromY;
            mScrollToY = toY;
            mInterpolator = mScrollAnimationInterpolator;
            mDuration = duration;
        }

        @Override
        public void run() {
            /**
             * Only set mStartTime if this is the first time we're starting, else actually calculate the Y delta
             */
            if (mStartTime == -1) {
                mStartTime = System.currentTimeMillis();
            } else {
                /**
                 * We do do all calculations in long to reduce software float calculations. We use 1000 as it gives us good accuracy and small rounding errors
                 */
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                final int deltaY = Math.round((mScrollFromY - mScrollToY) * mInterpolator.getInterpolation(normalizedTime / 1000f));
                final int previousY = mCurrentY == -1 ? mScrollFromY : mCurrentY;
                mCurrentY = mScrollFromY - deltaY;
                updateHeaderHeight(mCurrentY - previousY);
            }

            // If we're not at the target Y, keep going...
            if (mContinueRunning && mScrollToY != mCurrentY) {
                // Reposts itself every 10 ms until the target is reached or stop is called.
                postDelayed(this, 10);
            }
            // 刷新滚动到特定位置,回调
            if (mScrollToY == mCurrentY) {
                // 启动刷新
                mPullRefreshing = true;
                mHeaderState = RefreshableView.HeaderState.STATE_REFRESHING;
                vHeaderView.onState(mHeaderState);
                // The listener is called through the main-looper Handler, after this run has
                // returned.
                mHandler.sendEmptyMessage(SCROLLTOTARGET);
            }
        }

        public void stop() {
            mContinueRunning = false;
            // Pending posts are removed so a replaced animation stops feeding height changes.
            removeCallbacks(this);
        }
    }
    
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SCROLLTOTARGET:
                if (mArticleLoadListener != null) {
                    mArticleLoadListener.onArticleRefresh();
                }
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected RefreshableView.Model getModel() {
        return RefreshableView.Model.NATIVE;
    }
}
