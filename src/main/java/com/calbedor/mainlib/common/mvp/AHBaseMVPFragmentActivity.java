/*
 * Base for MVP fragment activities that adds shared lifecycle behaviour. onCreate is routed
 * through VisitPathTracer and PvTracer's around advice, which gets a closure that runs
 * onCreate_aroundBody0: it sets the root background, plays the entry transition, registers for
 * skin changes, pushes onto ActivityStack and builds the night-mask helper. onResume and onPause
 * drive UMeng and Ums statistics, and when PV is enabled a page view under pvLabel is begun on
 * resume and ended on pause or finish. onDestroy and finish undo the registrations made at
 * creation.
 */
package com.calbedor.mainlib.common.mvp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.helper.NightMaskViewHelper;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.ActivityStack;
import com.calbedor.mainlib.core.OnBackPressedListener;
import com.calbedor.mvp.base.AbsBasePresenter;
import com.calbedor.statistics.pv.aspectj.PvTracer;
import com.calbedor.uianalysis.AHUIInjector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class AHBaseMVPFragmentActivity<PRESENTER extends AbsBasePresenter> extends
        AHAbsMVPFragmentActivity<PRESENTER> implements ISkinUIObserver, AHIBaseUI {

    /**
     * Static join-point descriptions for onCreate and onResume, filled once by ajc$preClinit when
     * the class loads and reused for every JoinPoint built in those methods.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private boolean isPvEnabled; // 该Activity是否使用PV统计
    private String  pvLabel;
    /**
     * True only between a successful beginPv and the next endPv, so repeated endPv calls, such as
     * onPause followed by finish, end the page view once.
     */
    private boolean isStartPv;
    /**
     * Parameters for the PV begun in onResume; set by UmsParams(...) or replaced by a successful
     * beginPv. While null, no PV is started.
     */
    private UmsParams mPvParams       = null;
    /**
     * 是否启用进入退出页面动画
     */
    public   boolean isEnableActiviyAnimation = true;
    /**
     * 从第一个到第二个Activity的动画,默认是Gravity.CENTER
     */
    public int mActivityAnimationStyle = Gravity.CENTER; //gravity 属性值
    /**
     * Created in onCreate_aroundBody0 and dereferenced without a null check by onSkinChanged and
     * onDestroy, so those rely on creation having run.
     */
    private NightMaskViewHelper mNightMaskViewHelper;
    public OnBackPressedListener mOnBackPressedListener;

    static {
        ajc$preClinit();
    }

    // 切面织入所需的连接点信息
    private static void ajc$preClinit() {
        Factory factory = new Factory("AHBaseMVPFragmentActivity.java", AHBaseMVPFragmentActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.calbedor.mainlib.common.mvp.AHBaseMVPFragmentActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 37);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calbedor.mainlib.common.mvp.AHBaseMVPFragmentActivity", "",
                "", "", "void"), 54);
    }

    // onCreate的实际逻辑，由切面闭包调用
    static final void onCreate_aroundBody0(AHBaseMVPFragmentActivity activity, Bundle savedInstanceState,
            JoinPoint point) {
        // Runs the parent onCreate first, through the private bridge, because a static method
        // cannot call super on the activity it is given.
        activity.super$onCreate(savedInstanceState);
        activity.getRootView().setBackgroundColor(activity.getRootViewBackgroundColor());
        // The entry transition is applied during creation; for style values other than CENTER or
        // CENTER_HORIZONTAL, inActivityAnimation does nothing.
        if (activity.isEnableActiviyAnimation){
            // 启用动画
            activity.inActivityAnimation();
        }
        // 刷新皮肤
        ResUtil.initSkin();
        // This registration is matched by unregistered in onDestroy, and the stack push by
        // ActivityStack.pop in onDestroy and finish.
        AHBaseApplication.getInstance().getAtSkinObserable().registered(activity);
        ActivityStack.add(activity);
        activity.mNightMaskViewHelper = new NightMaskViewHelper(activity, activity.getClass().getSimpleName());
        activity.mNightMaskViewHelper.initNightMaskView(activity, activity.getClass().getSimpleName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Builds the join point for this call, runs VisitPathTracer's before-hook, then hands
            // PvTracer's around advice a closure over the activity, bundle and join point; running
            // that closure performs onCreate_aroundBody0.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            VisitPathTracer.aspectOf().onActivityCreateBefore(point);
            PvTracer tracer = PvTracer.aspectOf();
            Object[] os = {this, savedInstanceState, point};
            tracer.Pointcut_onCreate(new AHBaseMVPFragmentActivity$AjcClosure1(os).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            // rethrow$ rethrows any Throwable unchanged, checked ones included, so failures
            // propagate as they are rather than wrapped.
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onResume() {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this);
            VisitPathTracer.aspectOf().onActivityResumeBefore(point);
            AHUIInjector.aspectOf().onOtherActivityOnResumeBefore(point);
            // Tracer hooks run before the platform onResume; statistics and PV work run after it.
            super.onResume();
            UserHelper.setCurrentActivity(this);
            UMengHelper.onResume(this);// 添加UMeng统计
            UmsAnalytics.onResume();
            if (isPvEnabled){
                // Ends any PV still open and starts a new one with the stored params; nothing
                // starts if mPvParams is null or pvLabel is empty.
                endCurrentPvAndNextStartPv(mPvParams);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengHelper.onPause(this);// 添加UMeng统计
        UmsAnalytics.onPause();
        if (isPvEnabled){
            // Closes the PV begun in onResume, so a PV covers only the time the page is in the
            // foreground.
            endPv();
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack.pop(this);
        AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);
        mNightMaskViewHelper.distoryMaskNightView();
        super.onDestroy();
    }

    @Override
    public void finish() {
        ActivityStack.pop(this);
        // overridePendingTransition only takes effect right after finish or startActivity, which
        // is why outActivityAnimation follows super.finish().
        super.finish();
        if (isPvEnabled){
            endPv();
        }
        if (isEnableActiviyAnimation){
            // 启用动画
            outActivityAnimation();
        }
    }
   /*进入此页面需要动画（只适用于此页面要进入或走出，）*/
    public void inActivityAnimation(){
        // CENTER and CENTER_HORIZONTAL pick ahlib_slide_in or ahlib_in_from_bottom for the
        // incoming page, both paired with ahlib_stack_push; any other value keeps the default
        // transition.
        switch (mActivityAnimationStyle){
            case Gravity.CENTER://右边进，进不动
                overridePendingTransition(R.anim.ahlib_slide_in, R.anim.ahlib_stack_push);
                break;
            case Gravity.CENTER_HORIZONTAL://底部进
                overridePendingTransition(R.anim.ahlib_in_from_bottom, R.anim.ahlib_stack_push);
                break;
        }
    }

   /*退出此页面需要动画（只适用于此页面要进入或走出，）*/
    public void outActivityAnimation(){
        // Uses the same style value as inActivityAnimation, pairing ahlib_stack_pop with the
        // matching exit animation, so a page leaves the way it entered.
        switch (mActivityAnimationStyle){
            case Gravity.CENTER:
                overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_slide_out);
                break;
            case Gravity.CENTER_HORIZONTAL://b底部到出
                overridePendingTransition(R.anim.ahlib_stack_pop, R.anim.ahlib_out_from_bottom);
                break;
        }
    }

    @Override
    public void onSkinChanged() {

        // Re-runs the night-mask setup from creation each time the skin observable notifies this
        // activity.
        mNightMaskViewHelper.initNightMaskView(this, getClass().getSimpleName());
    }

    public void setPvEnabled(boolean pvEnabled) {
        isPvEnabled = pvEnabled;
    }

    public boolean isPvEnabled() {
        return isPvEnabled;
    }

    public String getPvLabel() {
        return pvLabel;
    }

    public void setPvLabel(String pvLabel) {
        this.pvLabel = pvLabel;
    }

    /**
     * Only stores the params used by the next onResume; it starts no PV by itself.
     */
    public void  UmsParams(UmsParams umsParams) {
        this.mPvParams = umsParams;
    }

    public UmsParams getUmsParams() {
        return mPvParams;
    }

    public void endPv() {
        if (isStartPv && pvLabel != null) {
            UmsAnalytics.pvEnd(pvLabel);
            isStartPv = false;
        }
    }

    public void beginPv(UmsParams params) {
        // Needs both non-null params and a non-empty pvLabel; otherwise the call is ignored and
        // isStartPv keeps its value.
        if (params != null && !TextUtils.isEmpty(pvLabel)) {
            mPvParams = params;
            UmsAnalytics.pvBegin(pvLabel, params);
            isStartPv = true;
        }

    }

    public void endCurrentPvAndNextStartPv(UmsParams params) {
        endPv();
        beginPv(params);
    }
    public NightMaskViewHelper getNightMaskViewHelper(){
        return mNightMaskViewHelper;
    }

    public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        this.mOnBackPressedListener = onBackPressedListener;
    }
    //是否拦截返回事件
    public boolean isInterceptOnBackEvent() {
        // Short-circuit keeps a null listener from being called; the result is true only when a
        // listener exists and reports it handled the back press.
        return (null != mOnBackPressedListener) && mOnBackPressedListener.onBackPressed();
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw rethrow$(...).
        throw (T) thrown;
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
