/*
 * A text view that fades and widens a one-line tip into view at the top, then moves it back up out
 * of sight, tracked by a four-value state. show() starts the show animation only from STATE_HIDE.
 * The last frame of that animation moves to STATE_SHOW and posts a delayed runnable, which calls
 * hide() to run the hide animation from STATE_SHOW to STATE_HIDE. Scroll and header-pull
 * notifications also call hide(). When the hide animation ends, clear() cancels and nulls both
 * animators, the runnable and the listener, so a shown and hidden instance cannot be shown again
 * and a new one is needed for the next tip.
 */
package com.calbedor.commonlib.view.refreshableview.tipview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.R;
import com.calbedor.commontools.android.ScreenUtils;

/**
 * @desc 顶部弹出的提示view，从屏幕顶部出现，持续一段时间，然后收回到屏幕顶部
 */
public class AHTipView extends TextView {

    /**
     * The constructor adds the creation time to this tag, so log lines from different instances
     * can be told apart.
     */
    private String TAG = AHTipView.class.getSimpleName();

    private Context mContext;

    /** 状态值 */
    enum ViewState {
        STATE_SHOWING, // 处于出现动画中
        STATE_SHOW, // 已经是出现状态
        STATE_HIDING, // 处于隐藏动画中
        STATE_HIDE // 已经是隐藏状态
    }
    /**
     * Starts hidden. show() acts only from STATE_HIDE and hide() only from STATE_SHOW, so calls
     * made during either animation are ignored.
     */
    private ViewState mState = ViewState.STATE_HIDE;

    private static final long sShowAnimDuration = 200;
    private static final long sHideAnimDuration = 300;
    private ValueAnimator mShowAnim; // 显示动画
    private ValueAnimator mHideAnim; // 隐藏动画

    private Runnable mDelayRunnable; // 延迟隐藏的Runnable

    private final Handler mHandler = new Handler(); // 发送和移除延迟隐藏的Runnable

    /**
     * Each accepted show() call replaces this, and hideDelay receives it once the show animation
     * completes.
     */
    private long duration = 2000; // 多久后隐藏，默认2秒

    /**
     * Float.MAX_VALUE means nothing is recorded yet; onScroll stores the first non-zero top here
     * and never updates it afterwards.
     */
    private float mLastTop = Float.MAX_VALUE;

    /** 记录状态切换并输出日志 */
    private void switchState(ViewState newState) {
        mState = newState;
        Log.e(TAG, mState.name());
    }

    private TipHideListener mListener;
    /**
     * When set, the listener takes over positioning: onTipShow is called on every show frame, and
     * onTipHide receives the current hide offset instead of this view changing its own top margin.
     */
    public interface TipHideListener{
        void onTipShow();
        void onTipHide(int y, boolean isHideOver);
    }
    public void setTipHideListener(TipHideListener listener){
        mListener = listener;
    }

    public AHTipView(Context context) {
        this(context, null);
    }

    public AHTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TAG = TAG + System.currentTimeMillis();
        mContext = context;
        // initView reads resources through the context, so with a null context no animators or
        // runnable are built and show() and hide() do nothing.
        if (mContext != null){
            initView();
        }
    }


    /** 初始化控件属性 */
    private void initView() {
        // 背景色
        setBackgroundColor(mContext.getResources().getColor(R.color.ahlib_common_snackbar_blue));
        // 字体、边距、Gravity
        setTextColor(mContext.getResources().getColor(R.color.ahlib_common_color09));
        setTextSize(16);
        int padding = ScreenUtils.dpToPxInt(mContext, 10);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        // 单行显示
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END); // 末尾省略
        // 初始状态
        switchState(ViewState.STATE_HIDE);
        // Starts GONE; the show animation makes the view visible on its first frame.
        setVisibility(GONE);

        initShowAnim();
        initHideAnim();
        initDelayRunnable();
    }


    /** 构造显示动画 */
    private void initShowAnim(){
        // The screen width is read once here, so the animated width does not follow later size
        // changes.
        final float screenWidth = ScreenUtils.getScreenWidth(mContext);
        mShowAnim = ValueAnimator.ofFloat(0.9f, 1f);
        mShowAnim.setDuration(sShowAnimDuration);
        mShowAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取当前时间的值
                float value = (Float) animation.getAnimatedValue();
                float realWidth = value * screenWidth; // 当前的宽度
                setWidth((int) realWidth);

                // Maps 0.9..1 onto 0..255 background alpha; for example, value 0.95 gives 0.05 *
                // 2550 = 127.5, which is cast to 127.
                float alphaValue = (value - 0.9f) * 2550;
                getBackground().setAlpha((int) alphaValue);
                if (mListener != null){
                    mListener.onTipShow();
                }
                setVisibility(VISIBLE);
                // ValueAnimator reports exactly the end value 1 on its final frame, so this runs
                // once per show and starts the hide countdown.
                if (value == 1){ // 已经显示完毕了
                    // 记录状态，隐藏一段时间
                    switchState(ViewState.STATE_SHOW);
                    hideDelay(duration);
                }
            }
        });
    }

    /** 构造隐藏动画 */
    private void initHideAnim(){
        mHideAnim = ValueAnimator.ofFloat(0, 1);
        mHideAnim.setDuration(sHideAnimDuration);
        mHideAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取当前时间的值
                float value = (Float) animation.getAnimatedValue();
                // The offset grows from 0 to a fixed 40dp height; halfway through the animation it
                // is 20dp.
                float realTopMargin = value * getViewHeight(); // 获取现在的高度
                if (mListener != null){
                    mListener.onTipHide((int) realTopMargin, value == 1);
                } else {
                    // Assumes the parent lays this view out with LinearLayout params, as
                    // RefreshableTopView does. A negative top margin moves the tip up and out of
                    // sight.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)getLayoutParams();
                    layoutParams.topMargin = (int) -realTopMargin; // 设置位置
                    setLayoutParams(layoutParams);
                }


                if (value == 1) {// 已经隐藏完毕
                    // 记录状态
                    switchState(ViewState.STATE_HIDE);
                    // After this call both animators are null, so show() and hide() on this
                    // instance no longer animate.
                    clear(); // 清空数据
                }
            }
        });
    }

    /** 构造隐藏的Runnable */
    private void initDelayRunnable(){
        mDelayRunnable = new Runnable() {
            @Override
            public void run() {
                // A manual hide may already have started or finished before the delay elapses, and
                // this check skips that case.
                if (mState !=  ViewState.STATE_HIDING && mState !=  ViewState.STATE_HIDE){
                    AHTipView.this.hide();
                }
            }
        };
    }


    /**
     * 显示
     * @param content 显示在TipView上面的内容
     * @param duration 多长时间隐藏
     */
    void show(String content, long duration){
        // Calls made while showing, shown or hiding are dropped, along with their new text and
        // duration.
        if (mState == ViewState.STATE_HIDE){ // 处于隐藏状态，或者刚new出来时
            setText(content); // 构造显示内容
            this.duration = duration;
            if (mShowAnim != null){
                switchState(ViewState.STATE_SHOWING);
                mShowAnim.start(); // 开始动画
            }
        }
    }

    /** 隐藏，用于主动隐藏 */
    void hide() {
        if (mState == ViewState.STATE_SHOW){ // 已经显示出来才隐藏
            if (mHideAnim != null){
                switchState(ViewState.STATE_HIDING);
                mHideAnim.start(); // 开始隐藏动画
            }
        }
    }

    /**
     * 延迟隐藏----开始计时
     * @param duration 多久后隐藏
     */
    private void hideDelay(long duration){
        // A zero or negative duration falls back to the 2-second default.
        if (duration <= 0) // 容错处理
            duration = 2000;
        if (mDelayRunnable != null){
            mHandler.postDelayed(mDelayRunnable, duration);
        }
    }

    /** 监听列表滑动，向上滑动时收起TipView */
    void onScroll(AbsListView view, int firstVisibleItem){
        // 获取滑动到哪里了
        View firstView = view.getChildAt(0);
        if (firstView != null){
            float currentTop = firstView.getTop();
            // A top of 0 is treated as not scrolling and leaves the recorded value untouched.
            if (currentTop != 0) { // 列表在滑动中
                if (mLastTop == Float.MAX_VALUE){ // 初始化值
                    mLastTop = currentTop;
                }
                // Hides once the first child sits more than 5px above its first recorded top; for
                // example, recorded -10 and now -16 gives a difference of 6.
                if (mLastTop - currentTop > 5){
                    hide();
                }
            }
        }
    }

    /** 监听HeadView的拉取 */
    void onPullHeader(boolean isPull){
        if (isPull){
            hide();
        }
    }

    /** 释放动画、Handler等资源*/
    void clear(){
        if (mShowAnim != null){
            mShowAnim.cancel();
            mShowAnim = null;
        }
        if (mHideAnim != null){
            mHideAnim.cancel();
            mHideAnim = null;
        }
        if (mDelayRunnable != null){
            mHandler.removeCallbacks(mDelayRunnable);
            mDelayRunnable = null;
        }
        mListener = null;
    }

    /** 获取TipView的高度，用于隐藏动画 */
    private int getViewHeight(){
        // A fixed 40dp is used rather than the view's measured height.
        return ScreenUtils.dpToPxInt(mContext, 40);
    }

    /** 获取状态 */
    ViewState getState(){
        return mState;
    }
}
