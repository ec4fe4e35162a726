/*
 * A vertical LinearLayout that turns vertical drags into its own scrollY. A negative scrollY pulls
 * the header above the content into view for pull-to-refresh. When maxScrollHeight is above zero,
 * the whole layout can also scroll up by that many pixels before the children take the drag.
 * dispatchTouchEvent records each gesture, classifies it with checkDirection, and either moves the
 * layout through scroll or passes the event on; scroll hands the new offset to checkPull, which
 * moves the shared mRefreshState through REFRESH_COMMON, START_REFRESH and TRIGGER_REFRESH via
 * updatePullState, which also mirrors it into the header. On release, startRefreshing or
 * onRefreshComplete animate the offset with SmoothScrollRunnable, which reposts itself every 16 ms
 * and resets the state to REFRESH_COMMON when the offset reaches 0.
 */
package com.calbedor.heycar.views.refreshview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.calbedor.commontools.android.ScreenUtils;

/**
 * Works with either a single content child, or a HCBaseRefreshHeaderView followed by the content;
 * until both a header and content are present, touches are handled by LinearLayout unchanged.
 */
public class HCRefreshLayout extends LinearLayout implements HCRefreshInterface{

    /**
     * Extra pixels added to the measured height in onMeasure, and the upper bound of scrollY; at 0
     * the layout has no upward range and only the header pull is possible.
     */
    private int maxScrollHeight = 0; //列表滚动最大距离
    /**
     * scrollY is never set below -pullMaxHeight by a drag; at density 2.0 this is 300 px, so a
     * drag that would reach -350 stops at -300.
     */
    private int pullMaxHeight = dpToPxInt(getContext(),150);   //下拉的最大距离
    /**
     * Replaced in init by a tenth of the screen height, e.g. 1920 / 10 = 192 px; a pull at least
     * this far reaches TRIGGER_REFRESH, and a running refresh holds the offset at minus this
     * value.
     */
    private int triggerRefreshHeight = dpToPxInt(getContext(),50);    //触发刷新的下拉距离
    /**
     * Recomputed by checkDirection on each move, up and cancel, always relative to the down point
     * rather than the previous move.
     */
    private int direction = DIRECTION_NO;     //移动方向 0左 1右 2上 3下 -1无

    /**
     * Consulted only once the layout is scrolled to maxScrollHeight: if isShowListFirst returns
     * true, further drags keep moving the layout instead of going to the children.
     */
    private PullInterceter pullInterceter;
    /**
     * Duration in ms of the retract animation in smoothScrollTo(int) and of the settle animation
     * in startRefreshing.
     */
    private int pullEndTime = 300;
    private View mContentView;    //子view
    private HCBaseRefreshHeaderView mHeaderView;    //头部view
    /**
     * Holds the latest animation; smoothScrollTo stops it before posting a new one, so an older
     * animation stops writing scrollY.
     */
    private SmoothScrollRunnable mSmoothScrollRunnable;
    public static final int DIRECTION_LEFT = 0;  //左
    public static final int DIRECTION_RIGHT = 1; //右
    public static final int DIRECTION_TOP = 2;   //上
    public static final int DIRECTION_BOTTOM = 3;//下
    public static final int DIRECTION_NO = -1;   //未知
    protected static final int REFRESH_TRANSITION_DIVIDER=10;
    public static final int SMOOTH_SCROLL_DURATION_MS = 300;
    /**
     * Assigned only inside updatePullState, so the header, when present, receives every change.
     */
    private HCRefreshInterface.RefreshState mRefreshState = HCRefreshInterface.RefreshState.REFRESH_COMMON;
    /**
     * When false, a downward drag that starts with scrollY at or below 0 is passed to the children
     * instead of pulling the header.
     */
    private boolean isPullToRefresh = true;
    /**
     * When true, releasing in TRIGGER_REFRESH does not start a refresh; the header is retracted
     * through onRefreshComplete instead.
     */
    private boolean isPullNoRefresh = false;
    private Interpolator mScrollAnimationInterpolator = new DecelerateInterpolator();
    /**
     * Down point of the gesture; checkDirection compares the current point against it, so
     * direction reflects the whole gesture.
     */
    protected float mStartX;
    protected float mStartY;
    protected float mCurrentX;
    protected float mCurrentY;
    /**
     * Previous move point; each ACTION_MOVE scrolls by the distance from here to the current point
     * and then advances it.
     */
    protected float mLastX;
    protected float mLastY;
    /**
     * Each finger step is divided by this before scrolling; at 1.0 the layout follows the finger
     * pixel for pixel, while 2.0 would turn a 30 px step into 15 px.
     */
    protected static float FRICTION=1.0f;
    /**
     * Replaced in init by the platform touch slop; being static, the last layout constructed sets
     * it for every instance.
     */
    private static int mTouchSlop = 20;
    /**
     * Recycled and set to null at the end of an up or cancel, and obtained again on the next down.
     */
    private VelocityTracker mVelocityTracker = null;//抬起手指时手指滑动的速度
    /**
     * Caps the vertical velocity computed when the finger lifts.
     */
    private int maxFlingVelocity;
    private int minFlingVelocity;


    protected PullToRefreshCallback mPullToRefreshCallback;     //回调接口

    /**
     * onPull receives a direction and the new scrollY, which is negative while the header is
     * pulled down; onPullToRefresh receives true when the refresh came from a release and false
     * when it came from startRefreshing().
     */
    public interface PullToRefreshCallback {

        public void onPull(int direction, int moveY);

        public boolean onPullToRefresh(boolean isPullComplete);

    }

    /**
     * Lets the host decide whether drags should keep moving the layout once it is fully scrolled
     * to maxScrollHeight.
     */
    public interface PullInterceter {

        public boolean isShowListFirst();

    }

    public HCRefreshLayout(Context context) {
        this(context,null);
    }

    public HCRefreshLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HCRefreshLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs before the children are inflated, so updatePullState here reaches no header; the null
     * check in updatePullState covers that.
     */
    private void init(Context context){
        updatePullState(HCRefreshInterface.RefreshState.REFRESH_COMMON);
        isPullToRefresh = true;
        isPullNoRefresh = false;
        triggerRefreshHeight = ScreenUtils.getScreenHeight(context)/10;//刷新的高度设置成屏幕的1/10
        // The platform slop replaces the default of 20 px that the field starts with.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        /**
         * getScaledMaximumFlingVelocity()   获取手指抬起时允许的最大速度(单拎出来说因为后面会对手抬起时的速度做判断)
         * getScaledMinimumFlingVelocity()   获取手指抬起时允许的最小速度(可以理解成我手指离开屏幕时瞬间的移动速度)
         * getScaledTouchSlop()              获取手指滑动时触发其他行为需要移动的距离(可以理解成做某些动作时手指允许移动的偏移量，偏移量超过这个值做某些动作会失效)
         */
        this.maxFlingVelocity = ViewConfiguration.get(getContext()).getScaledMaximumFlingVelocity();
        this.minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();

        if(null == mVelocityTracker) mVelocityTracker = VelocityTracker.obtain();   //获取手指抬起时的即时速度

        // Children stack top to bottom, so a header, when present, sits above the content.
        this.setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {   //xml布局文件解析成功，在setContentView(layoutId)的时候会回调该方法
        super.onFinishInflate();
        // One child becomes the content; two must be a HCBaseRefreshHeaderView first and the
        // content second, otherwise a RuntimeException is thrown; with no children both references
        // stay null.
        int childCount = getChildCount();
        if(childCount > 2){
            throw new RuntimeException("该下拉组件最多只支持3个子View");
        }
        if(childCount == 1){
            mContentView = getChildAt(0);
        }else if(childCount == 2){
            View view = getChildAt(0);
            if(view instanceof HCBaseRefreshHeaderView){
                mHeaderView = (HCBaseRefreshHeaderView) view;
                mContentView = getChildAt(1);
            }else{
                throw new RuntimeException("下拉刷新的组件必须为HCBaseRefreshHeaderView类型");
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {   //当该View在屏幕上显示时调用，也就是在测量(measure)、布局(layout)和绘制完成前调用
        super.onAttachedToWindow();
    }

    /**
     * Replaces any current header and inserts the new one at index 0 so it stays above the
     * content; a null argument changes nothing, and the new header receives no state until the
     * next updatePullState.
     */
    public void addHeaderView(HCBaseRefreshHeaderView headerView){
        if(null != headerView){
            removeView(mHeaderView);
            mHeaderView = headerView;
            addView(headerView,0);
        }
    }

    public void setPullInterceter(PullInterceter pullInterceter) {
        this.pullInterceter = pullInterceter;
    }

    public PullInterceter getPullInterceter() {
        return pullInterceter;
    }

    public void setPullToRefreshCallback(PullToRefreshCallback pullToRefreshCallback) {
        this.mPullToRefreshCallback = pullToRefreshCallback;
    }

    public void setPullEndTime(int pullEndTime) {
        this.pullEndTime = pullEndTime;
    }

    /**
     * 设置列表滚动的最大距离
     * @param maxScrollHeight 列表滚动的最大距离
     */
    public void setMaxScrollHeight(int maxScrollHeight) {
        this.maxScrollHeight = maxScrollHeight;
        // requestLayout is needed because onMeasure adds this value to the layout's height.
        requestLayout();
    }

    public int getMaxScrollHeight() {
        return maxScrollHeight;
    }

    public void setPullMaxHeight(int pullMaxHeight) {
        this.pullMaxHeight = pullMaxHeight;
    }

    public void setTriggerRefreshHeight(int triggerRefreshHeight) {
        this.triggerRefreshHeight = triggerRefreshHeight;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        isPullToRefresh = pullToRefresh;
    }

    public void setPullNoRefresh(boolean pullNoRefresh) {
        isPullNoRefresh = pullNoRefresh;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void updatePullState(RefreshState refreshState) {
        mRefreshState = refreshState;
        if(null!=mHeaderView){
            mHeaderView.updatePullState(refreshState);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  //自定义View的Measure过程，在MeasureSpec中会根据父View的柯大姨控件和尺寸来匹配自身的大小。同时这个方法决定了你的view有多大。
        // The height is always measured EXACTLY, whatever mode the parent passes: e.g. an offered
        // 1000 px with maxScrollHeight 200 gives 1200 px.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxScrollHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(!this.isEnabled() || mContentView == null || mHeaderView == null){
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A tracker recycled by the previous release is obtained afresh; otherwise its old
                // samples are cleared.
                if(null == mVelocityTracker){
                    mVelocityTracker = VelocityTracker.obtain();
                }else{
                    mVelocityTracker.clear();
                }
                mVelocityTracker.addMovement(event);
                mCurrentX = mLastX = mStartX  = event.getX();
                mCurrentY = mLastY = mStartY = event.getY();
                // A touch during TRIGGER_REFRESH springs back to 0. An END_REFRESH left by a
                // finished refresh, or any state but REFRESHING when maxScrollHeight is 0, is
                // reset to REFRESH_COMMON.
                if(mRefreshState != HCRefreshInterface.RefreshState.END_REFRESH && maxScrollHeight != 0){
                    if(mRefreshState == HCRefreshInterface.RefreshState.TRIGGER_REFRESH){
                        smoothScrollTo(0);
                    }
                }else if(mRefreshState != HCRefreshInterface.RefreshState.REFRESHING){
                    updatePullState(HCRefreshInterface.RefreshState.REFRESH_COMMON);
                }
                // Children still receive the down event, but returning true makes this layout
                // receive the rest of the gesture.
                super.dispatchTouchEvent(event);
                return true;
            // Release handling in priority order: a pull past the trigger starts a refresh, a
            // shorter or disabled pull is retracted, and otherwise a layout resting between 0 and
            // maxScrollHeight settles toward a target derived from the release velocity.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.addMovement(event);
                mCurrentX = event.getX();
                mCurrentY = event.getY();
                checkDirection();
                if(!isPullNoRefresh && mRefreshState == HCRefreshInterface.RefreshState.TRIGGER_REFRESH){
                    updatePullState(HCRefreshInterface.RefreshState.RELEASE);
                    startRefreshing(true);
                }else if(mRefreshState == HCRefreshInterface.RefreshState.START_REFRESH || mRefreshState == HCRefreshInterface.RefreshState.TRIGGER_REFRESH){
                    onRefreshComplete();
                }else if(maxScrollHeight != 0 || direction == DIRECTION_NO) {
                    if(getScrollY() > 0 && getScrollY() < maxScrollHeight && direction != DIRECTION_NO){
                        if(direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT){
                            return super.dispatchTouchEvent(event);
                        }
                        // Velocity is in pixels per 200 ms and is subtracted straight from
                        // scrollY: at scrollY 100 a downward velocity of 300 gives -200, which
                        // settles at 0, while an upward -150 gives 250, capped at maxScrollHeight
                        // if larger.
                        mVelocityTracker.computeCurrentVelocity(200, maxFlingVelocity);
                        mVelocityTracker.getXVelocity();  //手指抬起时的水平速度
                        float yVelocity = mVelocityTracker.getYVelocity();  //手指抬起时的竖直速度
                        int currentScrollY = getScrollY() - (int) yVelocity;
                        if(currentScrollY < 0){
                            smoothScrollTo(0,100);
                        }else if(currentScrollY >= 0 && currentScrollY <= maxScrollHeight){
                            smoothScrollTo(currentScrollY,100);
                        }else{
                            smoothScrollTo(maxScrollHeight,100);
                        }
                    }else if(getScrollY() >= 0){
                        return super.dispatchTouchEvent(event);
                    }else{
                        if(mRefreshState == RefreshState.REFRESH_COMMON){
                            smoothScrollTo(0,100);
                        }
                        if(direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT){
                            return super.dispatchTouchEvent(event);
                        }
                    }
                }
                // Released at the end of an up or cancel that reaches this point; the next down
                // obtains a new tracker.
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal gestures go to the children. Vertical ones are routed by the current
                // offset: at or above the top a pull needs pull-to-refresh enabled; strictly
                // between 0 and maxScrollHeight the layout always takes the drag; at
                // maxScrollHeight it does so only when pullInterceter asks for it.
                mVelocityTracker.addMovement(event);
                mCurrentX = event.getX();
                mCurrentY = event.getY();
                checkDirection();
                if(direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT){
                    return super.dispatchTouchEvent(event);
                }
                // The current layout offset, not a finger distance; scroll subtracts the step from
                // it.
                int moveY = getScrollY();
                float deltaY = mCurrentY - mLastY;  //手指偏移量
                deltaY = Math.round(deltaY / FRICTION);
                // While refreshing, moves are neither scrolled nor forwarded, so the header holds
                // still.
                if(mRefreshState == HCRefreshInterface.RefreshState.REFRESHING){
                    return true;
                }else if(moveY <= 0){
                    if(direction == DIRECTION_BOTTOM){
                        // With no upward range, a pull needs canPullToRefresh; with a range, a
                        // pull is accepted in REFRESH_COMMON, START_REFRESH or TRIGGER_REFRESH but
                        // not in RELEASE or END_REFRESH.
                        if(isPullToRefresh && maxScrollHeight <= 0 && canPullToRefresh()){
                            scroll(moveY,(int)deltaY);
                        }else if(isPullToRefresh && maxScrollHeight > 0 && (mRefreshState == RefreshState.REFRESH_COMMON || mRefreshState == RefreshState.START_REFRESH || mRefreshState == RefreshState.TRIGGER_REFRESH)){
                            scroll(moveY,(int)deltaY);
                        }else{
                            super.dispatchTouchEvent(event);
                        }
                    }else if(direction == DIRECTION_TOP){
                        // An upward drag from the top scrolls the layout toward maxScrollHeight
                        // only when that range exists.
                        if(maxScrollHeight > 0){
                            scroll(moveY,(int)deltaY);
                        }else{
                            super.dispatchTouchEvent(event);
                        }
                    }else{
                        super.dispatchTouchEvent(event);
                    }
                }else if(moveY > 0 && moveY < maxScrollHeight){
                    scroll(moveY,(int)deltaY);
                }else if(moveY >= maxScrollHeight){
                    if(direction == DIRECTION_TOP){
                        // deltaY > 0 means the finger stepped down, so when fully scrolled only a
                        // downward step with isShowListFirst true pulls the layout back.
                        if(deltaY > 0 && null != pullInterceter && pullInterceter.isShowListFirst()){
                            scroll(moveY,(int)deltaY);
                        }else{
                            super.dispatchTouchEvent(event);
                        }
                    }else if(direction == DIRECTION_BOTTOM){
                        if(null != pullInterceter && pullInterceter.isShowListFirst()){
                            scroll(moveY,(int)deltaY);
                        }else{
                            super.dispatchTouchEvent(event);
                        }
                    }else{
                        super.dispatchTouchEvent(event);
                    }
                }
                // The next move measures its step from this point.
                mLastY = mCurrentY;
                mLastX = mCurrentX;
                break;
        }
        // Returned for moves and releases that fall through, whatever the children returned.
        return false;
    }

    /**
     * 检查方向
     *
     * 根据起点与当前点的偏移判断滑动方向，偏移量需超过mTouchSlop，否则为DIRECTION_NO
     */
    private int checkDirection() {
        // The larger axis wins: from (100,100) to (110,140) the vertical 40 beats the horizontal
        // 10, and with a slop of 24 that gives DIRECTION_BOTTOM, whereas a 20 px move would give
        // DIRECTION_NO.
        if(Math.abs(mStartY-mCurrentY) > Math.abs(mStartX-mCurrentX)){
            if(mCurrentY-mStartY > mTouchSlop){
                direction = DIRECTION_BOTTOM;
            }else if(mStartY-mCurrentY > mTouchSlop){
                direction = DIRECTION_TOP;
            }else{
                direction = DIRECTION_NO;
            }
        }else{
            if(mCurrentX-mStartX > mTouchSlop){
                direction = DIRECTION_RIGHT;
            }else if(mStartX-mCurrentX > mTouchSlop){
                direction = DIRECTION_LEFT;
            }else{
                direction = DIRECTION_NO;
            }
        }
        return direction;
    }

    /**
     * startY is the current scrollY and moveY the finger step, so the new offset is startY -
     * moveY, e.g. -40 with a 30 px downward step gives -70. It is clamped to
     * -pullMaxHeight..maxScrollHeight; checkPull runs unless the upper clamp applied, and the
     * listener hears the clamped value.
     */
    private void scroll(int startY,int moveY) {
        int scrollMoveY = startY - moveY;
        if (scrollMoveY > maxScrollHeight) {
            scrollTo(0, maxScrollHeight);
            scrollMoveY = maxScrollHeight;
        } else if (scrollMoveY < -pullMaxHeight) {
            scrollTo(0, -pullMaxHeight);
            scrollMoveY = -pullMaxHeight;
            checkPull(scrollMoveY);
        } else {
            scrollTo(0, scrollMoveY);
            checkPull(scrollMoveY);
        }
        if (null != mPullToRefreshCallback) {
            mPullToRefreshCallback.onPull(direction,scrollMoveY);
        }
    }

    /**
     * With triggerRefreshHeight 192: -200 upgrades START_REFRESH to TRIGGER_REFRESH, -100 moves
     * REFRESH_COMMON or TRIGGER_REFRESH to START_REFRESH, and 0 or above resets to REFRESH_COMMON.
     * TRIGGER_REFRESH is reached only from START_REFRESH, so a pull must pass through the shorter
     * range first.
     */
    private void checkPull(int moveY){
        if(moveY >= -pullMaxHeight && moveY <= -triggerRefreshHeight){
            if(mRefreshState == HCRefreshInterface.RefreshState.START_REFRESH){
                updatePullState(HCRefreshInterface.RefreshState.TRIGGER_REFRESH);
            }
        }else if(moveY < 0 && moveY >= -triggerRefreshHeight){
            if(mRefreshState == HCRefreshInterface.RefreshState.REFRESH_COMMON || mRefreshState == HCRefreshInterface.RefreshState.TRIGGER_REFRESH){
                updatePullState(HCRefreshInterface.RefreshState.START_REFRESH);
            }
        }else{
            updatePullState(HCRefreshInterface.RefreshState.REFRESH_COMMON);
        }
    }

    /**
     * True only when the content is a NestedScrollView at its top; any other content never allows
     * a pull while maxScrollHeight is 0.
     */
    public boolean canPullToRefresh(){
        if(mContentView instanceof NestedScrollView){
            NestedScrollView scrollView = (NestedScrollView) mContentView;
            if(scrollView.getScrollY() == 0){
                return true;
            }
        }
        return false;
    }

    /**
     * Programmatic refresh, so the callback receives false.
     */
    public void startRefreshing(){
        startRefreshing(false);
    }

    /**
     * REFRESHING is set before the settle animation, so the move handler ignores drags while the
     * offset moves to minus triggerRefreshHeight.
     */
    public void startRefreshing(boolean isPullComplete){
        updatePullState(HCRefreshInterface.RefreshState.REFRESHING);
        smoothScrollTo(-triggerRefreshHeight,pullEndTime);
        if(null != mPullToRefreshCallback){
            mPullToRefreshCallback.onPullToRefresh(isPullComplete);
        }
    }

    /**
     * Ignored in REFRESH_COMMON and END_REFRESH. Otherwise it retracts to 0 and marks END_REFRESH,
     * which the animation turns into REFRESH_COMMON on reaching 0; if scrollY is already 0,
     * END_REFRESH stays until the next down resets it.
     */
    public void onRefreshComplete(){
        if(mRefreshState == RefreshState.START_REFRESH || mRefreshState == RefreshState.TRIGGER_REFRESH || mRefreshState == RefreshState.RELEASE || mRefreshState == RefreshState.REFRESHING)
        {
            smoothScrollTo(0);
            updatePullState(HCRefreshInterface.RefreshState.END_REFRESH);
        }
    }

    private void smoothScrollTo(int newScrollValue){
        smoothScrollTo(newScrollValue,pullEndTime);
    }

    /**
     * Stops any running animation first; if scrollY already equals y, nothing is posted, so the
     * reset tied to reaching 0 does not run.
     */
    protected final void smoothScrollTo(int y,long duration){
        if (null != mSmoothScrollRunnable) {
            mSmoothScrollRunnable.stop();
        }

        int oldScrollValue = getScrollY();

        if (oldScrollValue != y) {
            if (null == mScrollAnimationInterpolator) {
                mScrollAnimationInterpolator = new DecelerateInterpolator();
            }
            mSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, y, duration);
            post(mSmoothScrollRunnable);
        }
    }

    public RefreshState getRefreshState(){
        return mRefreshState;
    }

    /**
     * 平滑滚动到目标位置
     */
    private class SmoothScrollRunnable implements Runnable {

        private final Interpolator mInterpolator;
        private final int mScrollToY;
        private final int mScrollFromY;
        private final long mDuration;

        private boolean mContinueRunning = true;
        private long mStartTime = -1;
        private int mCurrentY = -1;

        public SmoothScrollRunnable(int fromY, int toY, long duration) {
            mScrollFromY = fromY;
            mScrollToY = toY;
            // Captured at creation, so later changes to the field do not affect a running
            // animation.
            mInterpolator = mScrollAnimationInterpolator;
            mDuration = duration;
        }

        @Override
        public void run() {
            /**
             * Only set mStartTime if this is the first time we're starting,
             * else actually calculate the Y delta
             */
            if (mStartTime == -1) {
                mStartTime = System.currentTimeMillis();
            } else {
                // Elapsed time normalized to the range 0..1000
                long normalizedTime = (1000 * (System.currentTimeMillis() - mStartTime)) / mDuration;
                // Clamped so a late frame lands exactly on the target, because 1000 maps to an
                // interpolation input of 1.0.
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                final int deltaY = Math.round((mScrollFromY - mScrollToY) * mInterpolator.getInterpolation(normalizedTime / 1000f));
                mCurrentY = mScrollFromY - deltaY;
                scrollTo(0, mCurrentY);
                // 回到初始位置时重置刷新状态
                if(mCurrentY == 0) updatePullState(HCRefreshInterface.RefreshState.REFRESH_COMMON);
                // The direction follows the sign of the whole from-to distance times progress, not
                // the frame step: a move toward a smaller scrollY reports DIRECTION_BOTTOM, and a
                // frame with zero progress reports DIRECTION_NO.
                if(null != mPullToRefreshCallback){
                    if(deltaY > 0){
                        mPullToRefreshCallback.onPull(DIRECTION_BOTTOM,getScrollY());
                    }else if (deltaY < 0)
                        mPullToRefreshCallback.onPull(DIRECTION_TOP,getScrollY());
                    else
                        mPullToRefreshCallback.onPull(DIRECTION_NO,getScrollY());
                }

            }

            // If we're not at the target Y, keep going...
            if (mContinueRunning && mScrollToY != mCurrentY) {
                // Roughly 60 frames per second; the loop ends when the target is reached or stop
                // is called.
                postDelayed(this,16);
            }
        }

        /**
         * Clears the flag as well as the queued callback, so a run already in progress does not
         * post itself again.
         */
        public void stop() {
            mContinueRunning = false;
            removeCallbacks(this);
        }
    }

    /**
     * Rounds to the nearest pixel, e.g. 50 dp at density 2.75 is 137.5 px, giving 138.
     */
    public static int dpToPxInt(final Context context, final float dpValue) {
        return (int) (dpToPx(context, dpValue) + 0.5f);
    }

    public static float dpToPx(final Context context, final float dpValue) {
        // Without a context the result is -1, which dpToPxInt turns into 0 after adding 0.5 and
        // truncating.
        if (context == null){
            return -1;
        }
        return dpValue * context.getResources().getDisplayMetrics().density;
    }
}
