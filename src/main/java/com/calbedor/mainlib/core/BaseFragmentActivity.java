/*
 * Base activity that ties subclassed screens into the app's shared services. On create it
 * registers with the skin observer and ActivityStack, builds the night mask and plays the entry
 * animation. On resume and pause it drives analytics and page-view tracking, and on finish and
 * destroy it undoes the registration. onCreate, onResume and onPause hand their real work, the
 * *_aroundBody methods, to aspect advice through closure objects built on static join point
 * descriptors, so each body runs when that advice invokes its closure. The page-view methods share
 * isStartPv, pvLabel and isViewCreated, so a page-view is only ended after it was begun while the
 * activity was started.
 */
package com.calbedor.mainlib.core;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.framework.ui.PBaseFragmentActivity;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.helper.NightMaskViewHelper;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.statistics.pv.Interface.PvListener;
import com.calbedor.statistics.pv.aspectj.PvTracer;
import com.calbedor.statistics.pv.entity.PvEntity;
import com.calbedor.uianalysis.AHUIInjector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/***
 * activity基类
 */
public abstract class BaseFragmentActivity extends PBaseFragmentActivity implements
        ISkinUIObserver, PvListener {

    private static final String TAG = "BaseFragmentActivity";

    /**
     * Read by isInterceptOnBackEvent; while it is null, back presses are never intercepted.
     */
    protected OnBackPressedListener mOnBackPressedListener;
    /**
     * Created in onCreate; onSkinChanged and onDestroy use it without a null check, so they depend
     * on onCreate having run first.
     */
    public NightMaskViewHelper mNightMaskViewHelper;
    /**
     * True from a beginPv that reached pvBegin until the next endPv that sends pvEnd, so pvEnd is
     * sent only after a matching pvBegin.
     */
    protected boolean isStartPv = false;
    protected String pvLabel = null;
    /**
     * The last params accepted by beginPv. Each onResume passes them back, so after the first
     * begin every resume restarts the page-view with the same params. While this is null, a resume
     * begins nothing.
     */
    public UmsParams mBaseParams = null;


    /**
     * When false, onResume, onPause and finish skip page-view tracking; beginPv and endPv called
     * directly still work.
     */
    protected boolean isPvEnabled = true;
    /**
     * True after onStart and false after onStop; it starts true so a page-view can begin before
     * the first onStart.
     */
    protected boolean isViewCreated = true;
    protected boolean defaultAnimationEnable = true;
    /**
     * Picks the transition pair in onCreateAnim and finishAnim: 17, the default, uses the slide
     * pair, 1 uses the from-bottom pair, and any other value keeps the system transition.
     */
    protected int activityAnimationStyle = 17;

    /**
     * Starts as a fresh entity, so getPvEntity returns null only if setPvEntity was given null.
     */
    private PvEntity mPvEntity = new PvEntity();

    @Override
    public void setPvEntity(PvEntity pvEntity) {
        mPvEntity = pvEntity;
    }

    @Override
    public PvEntity getPvEntity() {
        return mPvEntity;
    }

    /**
     * Static description of the onCreate execution, set once when the class loads and used for
     * every per-call join point.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint;

    static {
        initJoinPoints();
    }

    /**
     * 初始化Join point信息，否则连接点将为null
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("BaseFragmentActivity.java", BaseFragmentActivity.class);
        // The signature strings give the method name, declaring type, parameter type and name, and
        // return type, so the aspects see this method as void onCreate(Bundle bundle).
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.calbedor.mainlib.core.BaseFragmentActivity", "android.os.Bundle", "bundle", "", "void"), 69);
    }


    /**
     * Set by initResumeJoinPoints when the class loads; onResume and onPause build their per-call
     * join points from these.
     */
    private static JoinPoint.StaticPart onResumeJoinPoint;
    private static JoinPoint.StaticPart onPauseJoinPoint;

    static {
        initResumeJoinPoints();
    }

    /**
     * 初始化Join point信息，否则连接点将为null
     */
    private static void initResumeJoinPoints() {
        Factory factory = new Factory("BaseFragmentActivity.java", BaseFragmentActivity.class);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.calbedor.mainlib.core.BaseFragmentActivity", "", "", "", "void"), 191);
        onPauseJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onPause", "com.calbedor.mainlib.core.BaseFragmentActivity", "", "", "", "void"), 205);
    }



    /**
     * activity的生命周期，onCreate
     */
    @Override
    protected void onCreate(final Bundle bundle) {
        try {
            // The visit-path tracer is told first. The page-view aspect then receives a closure
            // holding this, the bundle and the join point, in the order OnCreateClosure reads
            // them.
            JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, bundle);
            VisitPathTracer.aspectOf().onActivityCreateBefore(joinPoint);
            PvTracer.aspectOf().Pointcut_onCreate(new OnCreateClosure(new Object[]{this, bundle, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow always throws, so this throw is never reached; it only ends the statement.
            // Checked throwables from the advice escape unchanged.
            throw rethrow(throwable);
        }
    }
    /**
     * activity的生命周期，onCreate
     */
    final void onCreate_aroundBody0(final Bundle bundle, JoinPoint joinPoint) {
        // super.onCreate comes first. The skin registration and the ActivityStack entry made below
        // are both undone in onDestroy.
        super.onCreate(bundle);
        if (defaultAnimationEnable) {
            onCreateAnim();
        }
        ResUtil.initSkin();
        AHBaseApplication.getInstance().getAtSkinObserable().registered(this);
        ActivityStack.add(this);
        LogUtil.d("jdoe", "activityManager:" + getClass().getSimpleName());
        mNightMaskViewHelper = new NightMaskViewHelper(this, getClass().getSimpleName());
        mNightMaskViewHelper.initNightMaskView(this, getClass().getSimpleName());
    }

    /**
     * All three overloads do the same steps after the layout is set: paint the content frame with
     * the skin background, attach the logging touch listener and call setStatusBar. A new overload
     * needs the same steps.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        View decorView = getWindow().getDecorView();
        // android.R.id.content is the frame that holds the layout, so the colour sits behind the
        // subclass views rather than replacing them.
        View contentView = (View) decorView.findViewById(android.R.id.content);
        contentView.setBackgroundColor(getRootViewBackgroundColor());
        interceptContentViewTouch(contentView);
        setStatusBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View decorView = getWindow().getDecorView();
        View contentView = (View) decorView.findViewById(android.R.id.content);
        contentView.setBackgroundColor(getRootViewBackgroundColor());
        interceptContentViewTouch(contentView);
        setStatusBar();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        View decorView = getWindow().getDecorView();
        View contentView = (View) decorView.findViewById(android.R.id.content);
        contentView.setBackgroundColor(getRootViewBackgroundColor());
        interceptContentViewTouch(contentView);
        setStatusBar();
    }

    /**
     * Empty hook run after every setContentView, once the content frame exists.
     */
    protected void setStatusBar() {

    }


    /**
     * The listener only logs and returns false, so touches still reach normal handling; a null
     * content frame is skipped.
     */
    private void interceptContentViewTouch(View contentView) {
        LogUtil.v("rroe", "BaseFragmentActivity interceptContentViewTouch " + contentView);
        if (contentView != null) {
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    LogUtil.v("rroe", "interceptContentViewTouch onTouch " + event.getAction());
                    return false;
                }
            });
        }
    }

    @Override
    public void onSkinChanged() {
        // Reapplies the background and the night mask, then lets the subclass update its views
        // through onSkinChangedFragmentActivity.
        View decorView = getWindow().getDecorView();
        View contentView = (View) decorView.findViewById(android.R.id.content);
        contentView.setBackgroundColor(getRootViewBackgroundColor());
        mNightMaskViewHelper.initNightMaskView(this, getClass().getSimpleName());
        onSkinChangedFragmentActivity();
    }

    public abstract void onSkinChangedFragmentActivity();

    /** The package names of the plug-ins a screen uses; none by default. */
    public java.util.List<String> onAddPlugins() {
        return null;
    }

    /**
     * Looked up by resource name through ResUtil, and reapplied on skin change by onSkinChanged.
     */
    protected int getRootViewBackgroundColor() {
        return ResUtil.getColor(this, "ahlib_bgcolor01");
    }

    /**
     * activity生命周期，onDestroy
     */

    @Override
    protected void onDestroy() {
        // finish has normally popped this activity already; this pop also covers an activity
        // destroyed without finish.
        ActivityStack.pop(this);
        AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);
        mNightMaskViewHelper.distoryMaskNightView();
        super.onDestroy();
    }


    @Override
    public void finish() {
        // endPv runs here, so the onPause that follows finds isStartPv cleared and sends no second
        // pvEnd. The exit transition is set right after super.finish, as overridePendingTransition
        // requires.
        ActivityStack.pop(this);
        super.finish();
        if (isPvEnabled) {
            endPv();
        }
        if (defaultAnimationEnable) {
            finishAnim();
        }
    }

    /**
     * Called right after super.onCreate so the chosen pair applies to this activity's entry.
     */
    protected void onCreateAnim() {
        switch (activityAnimationStyle) {
            case 17: {
                overridePendingTransition(R.anim.ahlib_slide_in, R.anim.ahlib_stack_push); // 进入
                break;
            }
            case 1: {
                overridePendingTransition(R.anim.ahlib_in_from_bottom, R.anim.ahlib_stack_push); // 进入
                break;
            }
        }
    }

    protected void finishAnim() {
        switch (activityAnimationStyle) {
            case 17: {
                overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_slide_out); // 退出
                break;
            }
            case 1: {
                overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_out_from_bottom); // 退出
                break;
            }
        }
    }

    /**
     * Runs when the resume advice invokes OnResumeClosure. endCurrentDataBeginPv ends any open
     * page-view and begins a new one, so returning from another screen counts as a new page-view.
     */
    final void onResume_aroundBody2(JoinPoint thisJoinPoint) {
        super.onResume();
        UserHelper.setCurrentActivity(this);
        UMengHelper.onResume(this);
        UmsAnalytics.onResume();

        if (isPvEnabled) {
            endCurrentDataBeginPv(mBaseParams);
        }
    }

    @Override
    public void onResume() {
        try {
            // The visit-path and UI aspects run before the page-view aspect, which receives the
            // closure wrapping onResume_aroundBody2.
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
            VisitPathTracer.aspectOf().onActivityResumeBefore(joinPoint);
            AHUIInjector.aspectOf().onBaseFragmentActivityOnResumeBefore(joinPoint);
            PvTracer.aspectOf().Pointcut_onResume(new OnResumeClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Ends the page-view so time spent on another screen is not counted; the next onResume begins
     * it again.
     */
    final void onPause_aroundBody4(JoinPoint thisJoinPoint) {
        super.onPause();
        UMengHelper.onPause(this);
        UmsAnalytics.onPause();
        if (isPvEnabled) {
            endPv();
        }
    }

    @Override
    protected void onPause() {
        try {
            // Only the page-view aspect wraps pause, and its closure runs onPause_aroundBody4.
            JoinPoint joinPoint = Factory.makeJP(onPauseJoinPoint, this, this);
            PvTracer.aspectOf().Pointcut_onPause(new OnPauseClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isViewCreated = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // While the flag is false, beginPv, endPv and endCurrentDataBeginPv do nothing.
        isViewCreated = false;
    }

    /**
     * 结束页面统计
     */
    protected void endPv() {
        // All three must hold, so a stopped activity, a page-view never begun or a missing label
        // sends nothing. Clearing isStartPv turns a second call into a no-op.
        if (isViewCreated && isStartPv && pvLabel != null) {
            LogUtil.d(TAG, "pvLabel:" + pvLabel);
            UmsAnalytics.pvEnd(pvLabel);
            isStartPv = false;
        }
    }

    /**
     * 开启页面统计
     *
     * @param params 统计参数
     */
    protected void beginPv(UmsParams params) {
        if (isViewCreated) {
            // Needs non-null params and a non-empty label; otherwise mBaseParams and isStartPv are
            // left unchanged.
            if (params!=null&&!TextUtils.isEmpty(pvLabel)) {
                mBaseParams = params;
                UmsAnalytics.pvBegin(pvLabel, params);
                isStartPv = true;
            }
        }
    }

    /**
     * 先结束上一个页面的统计，然后开启当前页面的统计
     *
     * @param params 统计参数
     */
    protected void endCurrentDataBeginPv(UmsParams params) {
        if (isViewCreated) {
            // Ending first keeps two pvBegin calls from being sent without a pvEnd between them;
            // if nothing is open, endPv does nothing.
            endPv();
            beginPv(params);
        }
    }

    //pv点
    protected void setPvLabel(String label) {
        // endPv reads the label at call time, so changing it while a page-view is open closes that
        // page-view under the new label.
        pvLabel = label;
    }


    public void setPvEnabled(boolean pvEnabled) {
        isPvEnabled = pvEnabled;
    }

    public boolean isPvEnabled() {
        return isPvEnabled;
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        mOnBackPressedListener = onBackPressedListener;
    }

    public boolean isInterceptOnBackEvent() {
        // True only when a listener is set and its onBackPressed returns true.
        return mOnBackPressedListener != null && mOnBackPressedListener.onBackPressed();
    }

    // 以非受检方式重新抛出 advice 可能抛出的异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is unchecked and erased, so the original throwable,
        // checked or not, is thrown as it is without wrapping.
        throw (T) thrown;
    }
}
