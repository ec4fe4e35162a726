/*
 * Extends the pull-to-refresh list with an advert stage beyond the normal refresh threshold. When
 * the header reports keepAdvertState, performPullAction splits the pull distance into bands:
 * ordinary pull or release, an in-advert band and an up band. Releasing in the up band runs
 * landAdvert; with release-triggering off, pulling a little further runs it instead. landAdvert
 * scrolls the header to full height, loads new data after the scroll and calls land() after a
 * further display delay. While that full view shows, touches skip pull handling until the header's
 * closeCall scrolls back, and each ACTION_DOWN and accepted refresh resets the per-gesture flags.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.refreshableview.AbsRefreshableHeaderView;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;

/**
 * 广告下拉刷新控件
 * @功能描述<p>支持下拉进入开屏广告的容器</p>
 */
public class PullLoadAdvertListView extends ParallaxListView implements
        ArticleListRefreshAdvertViewHeader.ActionCallBack {
    /**上下文**/
    private Context mContext;
    /**广告下拉头视图**/
    private ArticleListRefreshAdvertViewHeader vHeaderView;
    /**进入广告界面的下拉距离**/
    private int mPullHeightIntoAdvert;
    /**直接进入开屏广告的下拉距离**/
    private int mPullHeightGotoFullAdvert;
    /**最大高度**/
    private int mMaxHeaderHeight;
    /**当前是否处于广告状态**/
    private boolean isInAdvertState = false;
    /**当前是否保持广告状态**/
    private boolean keepAdvertState = false;
    /**广告状态当前**/
    private ArticleListRefreshAdvertViewHeader.StateOnAdvert   state = null;
    /**布局属性**/
    private LinearLayout.LayoutParams mLayParam;
    /**上抬事件是否触发开屏广告**/
    private boolean isTriggerAdUpTouch = true;
    /**当前是否设置落地页关闭刷新**/
    private boolean isRefreshAfterAdvertLand = true;
    /**广告已经落地过，上抬不再触发广告落地**/
    private boolean isLandedAdvert = false;
    /**当前是否处于全屏广告显示状态**/
    private boolean isShowFullAdvertStatused = false;
    /**广告落地回调**/
    private PullOnAdvertLandCall    mPullOnAdvertLandCall;
    /**动画滚动时长**/
    private int mScrollAnimationDuration = 1000;
    /**广告界面显示时间*/
    private int mFullScreenAdvertShowDuration = 3000;
    public PullLoadAdvertListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullLoadAdvertListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * mMaxHeaderHeight must hold the usable screen height before setRefreshableAdvertHeaderView
     * runs, because that call adds the header's pull layout height to it and sizes the header from
     * the sum. The two pull distances are read from resources as dp integers and converted to
     * pixels.
     */
    private void init(Context context) {
        mContext = context;
        mMaxHeaderHeight = getUseFullHeight(mContext);
        vHeaderView = new ArticleListRefreshAdvertViewHeader(mContext);
        vHeaderView.setPullStatusIndictorText("下拉推荐");
        vHeaderView.setReleaseStatusIndictorText("松开推荐");
        vHeaderView.setRefreshingStatusIndictorText("推荐中");
        setRefreshableAdvertHeaderView(vHeaderView);
        mPullHeightIntoAdvert = ScreenUtils.dpToPxInt(mContext,context.getResources().getInteger(R.integer.pul_height_into_advert));
        mPullHeightGotoFullAdvert = ScreenUtils.dpToPxInt(mContext,context.getResources().getInteger(R.integer.pul_height_goto_full_advert));
        Log.i("PullLoadAdvert","init: IntoAdvert=>"+mPullHeightIntoAdvert+",GotoFullAdvert=>"+mPullHeightGotoFullAdvert);
    }

    /**
     * 获取广告下拉刷新头部
     */
    public ArticleListRefreshAdvertViewHeader getRefreshAdvertViewHeader(){
        return vHeaderView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        // During full-advert display the drag flag is cleared on every event and the header is
        // told it wants the touch, so the list never starts pulling; events still go through super
        // for dispatch to children.
        if (isShowFullAdvertStatused){
            mIsBeingDragged = false;
            vHeaderView.advertRequestTouch(true);
            result = super.dispatchTouchEvent(ev);
        }else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //按下时重置触摸事件状态信息
                    resetPullRefreshStatus();
                    break;
                case MotionEvent.ACTION_UP:
                    //广告下拉状态时回调
                    if (needAdvertLandCall() && isTriggerAdUpTouch){
                        landAdvert();
                        //上抬时不再下拉刷新
                        return true;
                    }
                    break;
            }
            result = super.dispatchTouchEvent(ev);
        }
        return result;
    }

    @Override
    public void startRefreshing(boolean userManual) {
        // Refresh requests are dropped while the full advert shows. isLandedAdvert is set only by
        // pull-triggered landing, so after such a landing the refresh runs only if
        // setRefreshDataAfterAdvertLand allowed it.
        if (!isShowFullAdvertStatused){
            if (this.isLandedAdvert){
                if (isRefreshAfterAdvertLand){
                    resetPullRefreshStatus();
                    super.startRefreshing(userManual);
                }
            }else {
                resetPullRefreshStatus();
                super.startRefreshing(userManual);
            }
        }
    }


    /**
     * 落地广告视图
     */
    private void landAdvert() {
        // Does nothing unless the last pull reached an advert band. With the default durations of
        // 1000 and 3000 ms, refreshLoadData runs 1000 ms and land() 4000 ms after the release,
        // while the tab bar is hidden after 500 ms.
        if (isInAdvertState) {
            isShowFullAdvertStatused = true;
            if (mPullOnAdvertLandCall != null){
                mPullOnAdvertLandCall.showTabBar(false,500);
            }
            smoothScrollTo(-mMaxHeaderHeight, mScrollAnimationDuration);
            //获取新数据
            vHeaderView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLoadData();
                }
            }, mScrollAnimationDuration);
            //显示开屏广告界面
            vHeaderView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPullOnAdvertLandCall != null){
                        mPullOnAdvertLandCall.land();
                    }
                }
            }, mScrollAnimationDuration + mFullScreenAdvertShowDuration);
        }
    }

    /**
     * @功能描述<p>刷新结束</p>
     */
    @Override
    public void onRefreshComplete() {
        //当前头部处于不显示状态时，不结束刷新
        if (vHeaderView == null || !vHeaderView.getNoShowState()){
            // refreshLoadData sets the no-show state before requesting data, so a completion
            // during advert display leaves the header in place until resetPullRefreshStatus clears
            // that state.
            super.onRefreshComplete();
        }
    }

    /**
     * 刷新加载数据
     */
    private void refreshLoadData(){
        // The pull callback gets the first chance to handle the refresh; the refresh listener runs
        // only when that callback is absent or returns false.
        vHeaderView.setNoShowState(true);
        if (mPullToRefreshCallback == null || !mPullToRefreshCallback.onPullToRefresh(true)) {
            if (mOnRefreshListener != null) {
                mOnRefreshListener.onRefresh();
            }
        }
    }

    /**
     * 获取使用的屏幕高
     * (摒弃沉浸式顶部虚拟部分)
     *
     * @param mContext Context
     * @return int 屏幕高
     */
    public int getUseFullHeight(Context mContext) {
        return ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusBarHeight(mContext);
    }

    /**
     * @return Whether need landed state
     * @功能描述<p>是否需要进入加载状态</p>
     */
    private boolean needAdvertLandCall() {
        // True only for UP_AD_STATE; a release in IN_AD_STATE does not land.
        return state != null
                && state == ArticleListRefreshAdvertViewHeader.StateOnAdvert.UP_AD_STATE;

    }

    /**
     * 重置下拉触摸状态
     */
    private void resetPullRefreshStatus() {
        // keepAdvertState is sampled from the header at each reset, so whether the advert bands
        // apply is decided once per gesture. Clearing no-show lets onRefreshComplete finish
        // refreshes again.
        state = null;
        isInAdvertState = false;
        isLandedAdvert = false;
        keepAdvertState = vHeaderView.getKeepAdvertState();
        vHeaderView.scrollToBottom();
        vHeaderView.setNoShowState(false);
    }

    /**
     * 重置广告触摸状态
     */
    private void resetAdvertStatus() {
        // Scrolling by +mMaxHeaderHeight undoes landAdvert's scroll to -mMaxHeaderHeight.
        scrollBy(0, mMaxHeaderHeight);
        isShowFullAdvertStatused = false;
        mIsBeingDragged = false;
    }

    @Override
    public void closeCall() {
        // Called back by the header when the advert view closes: the tab bar reappears with no
        // delay and touch handling returns to pull mode.
        mPullOnAdvertLandCall.showTabBar(true,0);
        vHeaderView.showPullTipLay(false);
        resetAdvertStatus();
    }

    /**
     * 替换默认{@link ArticleListRefreshAdvertViewHeader} 并为其添加回调
     */
    public void setRefreshableAdvertHeaderView(AbsRefreshableHeaderView refreshableHeader) {
        // Headers of another type are not adopted, yet the current vHeaderView is still removed
        // and re-added, and each call adds its pull height to mMaxHeaderHeight again. The negative
        // top margin equal to the full height keeps the header above the list until scrolled into
        // view.
        if (refreshableHeader != null && refreshableHeader instanceof ArticleListRefreshAdvertViewHeader) {
            vHeaderView = (ArticleListRefreshAdvertViewHeader) refreshableHeader;
            vHeaderView.setActionCallBack(this);
        }
        if (vHeaderView != null){
            removeView(mRefreshableHeader);
            mRefreshableHeader = vHeaderView;
            mMaxHeaderHeight = mMaxHeaderHeight + vHeaderView.getPullLayoutHeight();
            mLayParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mMaxHeaderHeight);
            mLayParam.topMargin = -mMaxHeaderHeight;
            addView(mRefreshableHeader, 0, mLayParam);
        }
    }

    /**
     * @功能描述<p>根据下拉状态,执行操作</p>
     */
    @Override
    protected void performPullAction() {
        if (!isShowFullAdvertStatused){
            if (!keepAdvertState){
                super.performPullAction();
            }else {
                float initialMotionValue, lastMotionValue;
                initialMotionValue = mInitialMotionY;
                lastMotionValue = mLastMotionY;
                isInAdvertState = false;
                state = null;
                // Pull distance divided by FRICTION and clamped to at most 0, so an upward drag
                // gives 0 and a 300 px downward drag gives -300 / FRICTION.
                int newScrollValue = Math.round(Math.min(initialMotionValue - lastMotionValue, 0) / FRICTION);
                // 下拉拉动距离小于默认下拉刷新位置
                if (-newScrollValue < mCurrentRefreshTransitionHeight) {
                    mHeaderState = RefreshableView.HeaderState.STATE_PULL_TO_REFRESH;
                }
                //直接显示开屏广告视图
                else if (-newScrollValue >= mCurrentRefreshTransitionHeight + mPullHeightGotoFullAdvert) {
                    isInAdvertState = true;
                    if (vHeaderView != null) {
                        state = ArticleListRefreshAdvertViewHeader.StateOnAdvert.UP_AD_STATE;
                        vHeaderView.onStateAdvert(state);
                    }
                    //不由上抬触发广告时，超过位置条件后直接触发广告落地
                    if (!isTriggerAdUpTouch && -newScrollValue > mCurrentRefreshTransitionHeight + (mPullHeightGotoFullAdvert + 20) && !isLandedAdvert){
                        isLandedAdvert = true;
                        landAdvert();
                    }
                }
                //下拉广告视图状态
                else if (-newScrollValue > mCurrentRefreshTransitionHeight + mPullHeightIntoAdvert) {
                    isInAdvertState = true;
                    if (vHeaderView != null) {
                        state = ArticleListRefreshAdvertViewHeader.StateOnAdvert.IN_AD_STATE;
                        vHeaderView.onStateAdvert(state);
                    }
                }
                // 一般下拉即可刷新
                else {
                    mHeaderState = RefreshableView.HeaderState.STATE_RELEASE_TO_REFRESH;
                }
                // In the advert bands the base handling is skipped: the header receives the
                // progress and the list is scrolled directly.
                if (!isInAdvertState){
                    super.performPullAction();
                }else {
                    publishProgresToHeader(Math.abs(newScrollValue));
                    scrollTo(0, newScrollValue);
                }
            }
        }
    }

    /**
     * 设置广告落地回调
     */
    public void setPullOnAdvertLandCall(PullOnAdvertLandCall mPullOnAdvertLandCall) {
        this.mPullOnAdvertLandCall = mPullOnAdvertLandCall;
    }

    /**
     * 上抬触发广告点击事件
     * @param triggerAdUpTouch 设置为true在上抬结束事件触发广告界面(默认)   设置为false 上拉即可直接显示广告界面
     */
    public void setTriggerAdUpTouch(boolean triggerAdUpTouch) {
        isTriggerAdUpTouch = triggerAdUpTouch;
    }

    /**
     * 设置广告落地之后是否刷新数据
     */
    public void setRefreshDataAfterAdvertLand(boolean refreshAfterAdvertLand) {
        this.isRefreshAfterAdvertLand = refreshAfterAdvertLand;
    }

    @Override
    protected RefreshableView.Model getModel() {
        return RefreshableView.Model.NATIVE;
    }

    public boolean isShowFullAdvertStatused() {
        return isShowFullAdvertStatused;
    }

    /**
     * land() is called after the full-advert display delay; showTabBar hides the tab bar on
     * landing and shows it again when the advert closes.
     */
    public interface PullOnAdvertLandCall{
       void land();

       void showTabBar(boolean isShow,long delay);
    }
}
