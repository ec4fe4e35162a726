/*
 * Adds swipe-to-close to the MVP fragment base. setContentView(int) wraps the page layout in a
 * SlideFinishLayout, which reports drag progress through onTouchAnim and closes the page through
 * onCloseAction, that is, finish(). During a drag this page's own root is offset horizontally. The
 * slide activity returned by ActivityStack.getSecondTop() is slid out to a negative quarter of the
 * screen width when this page is created, and animated back to zero on the back key. onCreate and
 * onResume pass through the same tracer hooks and around-closure as the parent, and onDestroy
 * detaches the slide layout.
 */
package com.calbedor.mainlib.common.mvp;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.view.slide.SlideFinishLayout;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mvp.base.AbsBasePresenter;
import com.calbedor.statistics.pv.aspectj.PvTracer;
import com.calbedor.uianalysis.AHUIInjector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class AHBaseMVPSlideFragmentActivity<PRESENTER extends AbsBasePresenter> extends
        AHBaseMVPFragmentActivity<PRESENTER> implements SlideFinishLayout.SlideToCloseLayoutAction, AHIBaseUI {

    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    /**
     * Cached in onCreate_aroundBody0 and moved by onTouchAnim and the translation animations, so
     * those rely on creation having run.
     */
    private View                   mRootView;
    /**
     * Non-null only after setContentView(int); the View overloads clear it, and while it is null
     * the gesture, full-screen and slide-type setters do nothing.
     */
    private SlideFinishLayout mSlideFinishRootView;
    private boolean                mEnableGesture = true;
    private int                    mSlideFinishType = 0;
    /**
     * Negative quarter of the screen width, e.g. -270 on a 1080-pixel screen; used as the offset
     * of a page pushed underneath.
     */
    private int mWidthAQuarter = 0;
    private float mToX = 0;
    private ViscousFluidInterpolator mViscousFluidInterpolator;

    static {
        ajc$preClinit();
    }

    // 切面织入所需的连接点信息
    private static void ajc$preClinit() {
        Factory factory = new Factory("AHBaseMVPSlideFragmentActivity.java", AHBaseMVPSlideFragmentActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.calbedor.mainlib.common.mvp.AHBaseMVPSlideFragmentActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 39);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calbedor.mainlib.common.mvp.AHBaseMVPSlideFragmentActivity",
                "", "", "", "void"), 58);
    }

    // onCreate的实际逻辑，由切面闭包调用
    static final void onCreate_aroundBody0(AHBaseMVPSlideFragmentActivity activity, Bundle savedInstanceState,
            JoinPoint point) {
        // The parent onCreate runs its own tracer hooks and setup first; the backgrounds are then
        // split so the outer root is transparent and the page content carries the normal
        // background.
        activity.super$onCreate(savedInstanceState);
        activity.getRootView().setBackgroundColor(activity.getRootViewTransparentBackground());
        activity.getSlideFinishRootView().setBackgroundColor(activity.getRootViewBackgroundColor());
        // Integer division truncates before negation: a width of 1081 also gives -270.
        activity.mWidthAQuarter =  -(ScreenUtils.getScreenWidth(activity)/4);
        activity.mRootView = activity.getRootView() ;
        // If the activity returned by getSecondTop is also a slide page, its root slides from 0 to
        // the quarter offset over 400 ms.
        Activity secondTop = ActivityStack.getSecondTop();
        if (null != secondTop && secondTop instanceof AHBaseMVPSlideFragmentActivity){
            ((AHBaseMVPSlideFragmentActivity) secondTop).animTranslationOut(activity.mWidthAQuarter);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            VisitPathTracer.aspectOf().onActivityCreateBefore(point);
            PvTracer tracer = PvTracer.aspectOf();
            Object[] os = {this, savedInstanceState, point};
            // Same flow as the parent onCreate: PvTracer's around advice receives a closure that,
            // when run, performs this class's onCreate_aroundBody0.
            tracer.Pointcut_onCreate(new AHBaseMVPSlideFragmentActivity$AjcClosure1(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }
    @Override
    public void onResume() {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
            VisitPathTracer.aspectOf().onActivityResumeBefore(point);
            AHUIInjector.aspectOf().onOtherActivityOnResumeBefore(point);
            // super.onResume() runs the parent's version, which adds its own tracer hooks,
            // statistics and PV handling.
            super.onResume();
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the slide layout and clears its action callback to this activity before dropping
        // it; later getSlideFinishRootView calls fall back to mRootView.
        if (null != mSlideFinishRootView) {
            mSlideFinishRootView.removeAllViews();
            mSlideFinishRootView.setSlideToCloseLayoutAction(null);
            mSlideFinishRootView.onActivityDestory();
            mSlideFinishRootView = null;
        }
    }

    /**
     * 获取滑动关闭布局中的内容View，未使用滑动关闭布局时返回根View
     */
    public View getSlideFinishRootView() {
        if (null == mSlideFinishRootView) {
            return mRootView;
        }
        // setContentView(int) inflates the page layout as the slide layout's first child, so index
        // 0 is the page content.
        return mSlideFinishRootView.getChildAt(0);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The requested layout is not set directly: the shared slide layout becomes the content
        // view and the page is inflated into it with attachToRoot true.
        super.setContentView(R.layout.base_slide_finish_activity);
        mSlideFinishRootView = (SlideFinishLayout) findViewById(R.id.slide_finish_root_view);
        mSlideFinishRootView.setSlideToCloseLayoutAction(this);
        mSlideFinishRootView.convertActivityToTranslucent(this);
        LayoutInflater.from(this).inflate(layoutResID, mSlideFinishRootView, true);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // A plain View bypasses the slide wrapper, so slide features are off for this page.
        mSlideFinishRootView = null;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        mSlideFinishRootView = null;

    }

    public void setEnableGesture(boolean enableGesture) {
        // Only stored when the slide layout exists; otherwise mEnableGesture keeps its previous
        // value.
        if (null != mSlideFinishRootView) {
            this.mEnableGesture = enableGesture;
            mSlideFinishRootView.setEnableGesture(enableGesture);
        }
    }

    /**
     * 设置该界面是否为全屏界面
     * 
     * @param isFullScreen 是否为全屏
     */
    public void setActivityFullScreen(boolean isFullScreen) {
        if (null != mSlideFinishRootView) {
            mSlideFinishRootView.setActivityFullScreen(isFullScreen);
        }
    }

    @Override
    public boolean onScrollToClose() {
        // Default callback answers: closing by scroll is allowed, no child region is reported and
        // there is no child view; subclasses can override them.
        return true;
    }

    @Override
    public boolean inChild(Rect rect, Point point) {
        return false;
    }

    @Override
    public View getChild() {
        return null;
    }

    @Override
    public void onCloseAction() {
        // A completed swipe goes through finish(), so stack removal, PV end and the exit
        // transition happen as for any other close.
        finish();
    }

    public void setSlideFinishType(int slideFinishType) {
        // Ignored and not stored when no slide layout is present, so getSlideFinishType keeps
        // returning the old value, 0 by default.
        if (null != mSlideFinishRootView) {
            this.mSlideFinishType = slideFinishType;
            mSlideFinishRootView.setSlideFinishType(slideFinishType);
        }
    }

    public int getSlideFinishType() {
        return mSlideFinishType;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the slide page below animates from its current offset to 0 over 500 ms before
        // normal key handling; the return value is always super's.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Activity secondTop = ActivityStack.getSecondTop();
            if (null != secondTop && secondTop instanceof AHBaseMVPSlideFragmentActivity){
                ((AHBaseMVPSlideFragmentActivity) secondTop).animTranslationIn(mWidthAQuarter, 500);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTouchAnim(int slideFinishType, int totalX, int totalY,int dx, int dy) {			//计算出内层背景View的移动距离，并设置给它
        // Example: with mWidthAQuarter -270 and totalX 400, i is 100 and toX is -170; a 1080-pixel
        // drag reaches 0. Division truncates, and abs makes left and right drags move the same
        // way.
        int i = Math.abs(totalX/4);
        float toX = (mWidthAQuarter + i);
        this.mToX = toX;
        AnimatorSet animSet = new AnimatorSet();
        // Start and end are equal and the duration is 1 ms, so this effectively sets translationX
        // to toX at once.
        animSet.playTogether(ObjectAnimator.ofFloat(mRootView, "translationX", toX,toX));
        animSet.setDuration(1);
        animSet.start();
    }

    public void animTranslationIn(int startValues,int duration) {
        // The interpolator keeps no state, so one instance is created on first use and reused.
        if (mViscousFluidInterpolator == null) {
            mViscousFluidInterpolator = new ViscousFluidInterpolator();
        }
        AnimatorSet animSet = new AnimatorSet();
        // Starts from the view's current offset, not from startValues, and ends at 0.
        animSet.playTogether(ObjectAnimator.ofFloat(mRootView, "translationX", mRootView.getTranslationX(),0));
        animSet.setDuration(duration);
        animSet.setInterpolator(mViscousFluidInterpolator);
        animSet.start();
    }

    public void animTranslationOut(int stopValue) {
        AnimatorSet animSet = new AnimatorSet();
        // Always starts from 0, whatever the current offset, with a fixed 400 ms duration.
        animSet.playTogether(ObjectAnimator.ofFloat(mRootView, "translationX", 0,stopValue));
        animSet.setDuration(400);
        animSet.start();
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Curve that rises quickly and then slows toward 1: viscousFluid shapes the input
     * exponentially, and the static block scales it so an input of 1 yields 1.
     */
    static class ViscousFluidInterpolator implements Interpolator {
        /** Controls the viscous fluid effect (how much of it). */
        private static final float VISCOUS_FLUID_SCALE = 8.0f;

        private static final float VISCOUS_FLUID_NORMALIZE;
        private static final float VISCOUS_FLUID_OFFSET;

        static {

            // must be set to 1.0 (used in viscousFluid())
            final float x_max = 1.0f;

            // account for rounding errors
            VISCOUS_FLUID_NORMALIZE = 1.0f / viscousFluid(x_max);
            // Worked: viscousFluid(1) scales x to 8, takes the second branch and gives about
            // 0.99942, so NORMALIZE is about 1.00058 and OFFSET is near 0, absorbing float
            // rounding.
            VISCOUS_FLUID_OFFSET = x_max - viscousFluid(x_max) * VISCOUS_FLUID_NORMALIZE;
        }

        private static float viscousFluid(float x) {
            x *= VISCOUS_FLUID_SCALE;
            // Below x = 1, i.e. input under 0.125, the curve is x - (1 - e^-x), which equals 1/e
            // at x = 1; the second branch starts from that same value, keeping the curve
            // continuous.
            if (x < 1.0f) {
                x -= (1.0f - (float) Math.exp(-x));
            } else {
                float start = 0.36787944117f; // 1/e == exp(-1)
                x = 1.0f - (float) Math.exp(1.0f - x);
                x = start + x * (1.0f - start);
            }
            return x;
        }

        @Override
        public float getInterpolation(float input) {
            final float interpolated = VISCOUS_FLUID_NORMALIZE * viscousFluid(input);
            // An input of 0 gives exactly 0, and the offset is skipped there so the animation
            // starts at its start value.
            if (interpolated > 0) {
                return interpolated + VISCOUS_FLUID_OFFSET;
            }
            return interpolated;
        }
    }

    private void super$onCreate(Bundle savedInstanceState) {
        // Lets the static onCreate_aroundBody0 reach the superclass onCreate, which is the
        // parent's traced onCreate, for a given activity.
        super.onCreate(savedInstanceState);
    }
}
