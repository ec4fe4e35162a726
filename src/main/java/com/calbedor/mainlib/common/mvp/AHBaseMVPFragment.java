/*
 * Extends AbsMVPFragment with page-view (PV) statistics and with the toast, progress dialog and
 * error layout calls of the UI interface. A PV span opens with UmsAnalytics.pvBegin and closes
 * with pvEnd under pvLabel. isStartPv keeps begin and end paired, and isViewCreated blocks both
 * once the view is destroyed. Unless isAutoRefreshPv is set, onStart restarts the span for a
 * fragment that is not in a view pager and onResume restarts it for one whose menu is visible;
 * onPause and hiding the menu end it. onResume and setMenuVisibility pass through tracers as in
 * the activity, and setMenuVisibility reaches its body through its closure class.
 */
package com.calbedor.mainlib.common.mvp;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mvp.base.AbsBasePresenter;
import com.calbedor.mvp.base.AbsMVPFragment;
import com.calbedor.statistics.pv.aspectj.PvTracer;
import com.calbedor.uianalysis.AHUIInjector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public abstract class AHBaseMVPFragment<PRESENTER extends AbsBasePresenter>
        extends AbsMVPFragment<PRESENTER> implements ISkinUIObserver, AHIBaseUI {

    private static JoinPoint.StaticPart sOnResumePart = null;
    private static JoinPoint.StaticPart sSetMenuVisibilityPart = null;

    /**
     * Set in onActivityCreated and cleared in onDestroyView, so toasts and new dialogs appear only
     * while the view exists.
     */
    private Context mContext;

    private AHCustomProgressDialog mProgressDialog;
    private AHErrorLayout mErrorLayout;

    private boolean isExistViewPage = false;
    private boolean isPvEnabled = true;
    private String pvLabel = null;
    private boolean isAutoRefreshPv = false;// 是否上级页面控制自动刷新pv，默认不上级页面刷新,根据标识isExistViewPage
    /**
     * Starts true, so PV calls made before onActivityCreated are not blocked.
     */
    private boolean isViewCreated = true;// 记录fragment当前状态
    private boolean isMenuVisable = false;// 记录当前fragment父页面是否可视（viewpage会记录上一个页面与当前页面）
    /**
     * True from a successful startPv to the next endPv; this keeps pvEnd from being sent twice or
     * without a begin.
     */
    private boolean isStartPv = false;
    private UmsParams mPvParams = null;// 参数属性，防止非viewpage换fragment也需要传递参数

    static {
        initJoinPoints();
    }

    // 织入的切面所需的连接点信息
    private static void initJoinPoints() {
        Factory factory = new Factory("AHBaseMVPFragment.java", AHBaseMVPFragment.class);
        sOnResumePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calbedor.mainlib.common.mvp.AHBaseMVPFragment", "", "", "",
                "void"), 59);
        sSetMenuVisibilityPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setMenuVisibility", "com.calbedor.mainlib.common.mvp.AHBaseMVPFragment",
                "boolean", "menuVisible", "", "void"), 158);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        mContext = getContext();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isPvEnabled) {//可进行Pv统计
            if (!isExistViewPage) {// 不是viewpage
                endCurrentPvAndNextStartPv(mPvParams);// 考虑是否有其他fragment嵌套在该页面中
            }
        }
    }

    @Override
    public void onResume() {
        try {
            JoinPoint point = Factory.makeJP(sOnResumePart, this, this);
            VisitPathTracer.aspectOf().onFragmentResumeBefore(point);
            AHUIInjector.aspectOf().onOtherFragmentOnResumeBefore(point);
            super.onResume();
            // Passes mPvParams, the params of the last started span or those given to
            // setUmsParams; if they are null, startPv does nothing.
            if (isPvEnabled) {
                // 不是viewpage(存在viewpage情况、有可能使用JustPutFragment；所以加上判断isMenuVisable())
                if (isMenuVisable()) {
                    endCurrentPvAndNextStartPv(mPvParams);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (isPvEnabled) {
            // A visible fragment always ends its span; a hidden one ends it only when it is not in
            // a view pager.
            if (isMenuVisable()) {
                endPv();// 考虑是否有其他fragment嵌套在该页面中
            } else if (!isExistViewPage) {// 不是viewpage
                endPv();// 考虑是否有其他fragment嵌套在该页面中
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        mContext = null;
    }

    @Override
    public void onDestroy() {
        AHBaseApplication.getInstance().getAtSkinObserable().unregistered(this);//取消订阅换肤监听
        // Cleared here, so a restart after this needs new params from setUmsParams or startPv.
        mPvParams = null;
        super.onDestroy();
    }

    /**
     * fragmentantivity，viewpage页面切换(非pager)<br>
     * 考虑是否有其他fragment嵌套在该页面中<br>
     * 一般viewpuagesetmenuvisible方法控制pv统计；非setmenuvisible方法中进行切换即为页面切换<br>
     * 只有Fragment所在Activity处于前台与Fragment处于显示状态时，才可父子结合对页面进行切换。
     * 
     * @param params
     */
    public void pvSwitchFragment(UmsParams params) {
        // Needs a live view, a visible menu, non-null params and no auto refresh; for example,
        // with the menu hidden the call is ignored.
        if (isViewCreated && isMenuVisable() && null != params && !isAutoRefreshPv) {
            endCurrentPvAndNextStartPv(params);
        }
    }

    /**
     * 结束pv统计
     */
    public void endPv() {
        if (isViewCreated && isStartPv) {
            // With a null label pvEnd is skipped and isStartPv stays set.
            if (pvLabel != null) {
                UmsAnalytics.pvEnd(pvLabel);
                isStartPv = false;
            }
        }
    }

    /**
     * 开启pv统计
     * 
     * @param params
     */
    public void startPv(UmsParams params) {
        // A null or empty label, null params or a destroyed view leave everything unchanged; on
        // success the params are kept for later restarts in onStart and onResume.
        if (isViewCreated && params != null && !TextUtils.isEmpty(pvLabel)) {
            mPvParams = params;
            UmsAnalytics.pvBegin(pvLabel, params);
            isStartPv = true;
        }
    }

    public void setUmsParams(UmsParams umsParams) {
        mPvParams = umsParams;
    }

    public UmsParams getUmsParams() {

        return mPvParams;
    }

    /**
     * viewpage上一个页面pv结束+下一个页面pv开始
     * 
     * @param params
     */
    public void endCurrentPvAndNextStartPv(UmsParams params) {
        // Ending before starting means a switch never leaves two spans open; with isAutoRefreshPv
        // set, nothing happens here.
        if (isViewCreated) {
            if (!isAutoRefreshPv) {
                endPv();
                startPv(params);
            }
        }
    }
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        try {
            // booleanObject boxes the flag because join point arguments and closure state are
            // Object arrays.
            JoinPoint point = Factory.makeJP(sSetMenuVisibilityPart, this, this, Conversions.booleanObject(menuVisible));
            PvTracer tracer = PvTracer.aspectOf();
            // Order is fragment, flag, join point, matching the indices
            // AHBaseMVPFragmentSetMenuVisibilityClosure reads.
            Object[] state = {this, Conversions.booleanObject(menuVisible), point};
            tracer.Pointcut_setMenuVisibility(new AHBaseMVPFragmentSetMenuVisibilityClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Static bridge so the closure class can reach the private body.
     */
    static final void setMenuVisibilityAroundBody(AHBaseMVPFragment fragment, boolean menuVisible, JoinPoint point) {
        fragment.setMenuVisibilityBody(menuVisible);
    }

    private void setMenuVisibilityBody(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Stored after super; onResume, onPause and pvSwitchFragment read it through
        // isMenuVisable.
        isMenuVisable = menuVisible;
        if (!isMenuVisable) {
            endPv();// fragmentvisable可视状态时被改变(比如，车型页面，切换其他的一级页面)
        }
    }

    public boolean isMenuVisable() {
        return isMenuVisable;
    }

    /**
     * true 在viewpage中
     * 
     * @param existViewPage
     */
    public void setExistViewPage(boolean existViewPage) {
        isExistViewPage = existViewPage;
    }

    /**
     * true <- pvenabled
     * 
     * @param is
     */
    public void setPvEnabled(boolean is) {
        isPvEnabled = is;
    }

    public boolean isPvEnabled() {
        return isPvEnabled;
    }

    public String getPvLabel() {
        return pvLabel;
    }

    public void setPvLabel(String label) {
        pvLabel = label;
    }

    public boolean isAutoRefreshPv() {
        return isAutoRefreshPv;
    }

    /**
     * viewpage 或者 fragment跳转页面使用
     * <p>
     * 如果false: 默认isAutoRefreshPv = false;在viewpage需要自动调用子fragment的
     * onResume onPause(父类)
     * 
     * @param auto
     */
    public void setAutoRefreshPv(boolean auto) {
        isAutoRefreshPv = auto;
    }
    @Override
    public abstract void onSkinChanged();

    @Override
    public void showToast(String msg) {
        showToast(msg, 0);
    }

    @Override
    public void showToast(String msg, int type) {
        // Skipped with no message when there is no context, that is outside the view's life.
        if (mContext != null) {
            AHCustomToast.makeTextShow(mContext, type, msg);
        }
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelableFlag, boolean cancelableOutSide) {
        // With no context, no dialog can be created and the call has no effect.
        // A dialog the user cancelled is not showing any more; a new one takes its place.
        if ((mProgressDialog == null || !mProgressDialog.isShowing()) && mContext != null) {
            mProgressDialog = AHCustomProgressDialog.show(mContext, msg);
        }
        if (mProgressDialog == null) {
            return;
        }
        mProgressDialog.setCancelable(cancelableFlag);
        mProgressDialog.setCanceledOnTouchOutside(cancelableOutSide);
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelableFlag, boolean cancelableOutSide, DialogInterface.OnCancelListener cancelListener) {
        // Same rules as the three-argument form; a null listener leaves a reused dialog's listener
        // in place.
        if ((mProgressDialog == null || !mProgressDialog.isShowing()) && mContext != null) {
            mProgressDialog = AHCustomProgressDialog.show(mContext, msg);
        }
        if (mProgressDialog == null) {
            return;
        }
        mProgressDialog.setCancelable(cancelableFlag);
        mProgressDialog.setCanceledOnTouchOutside(cancelableOutSide);
        if (cancelListener != null) {
            mProgressDialog.setOnCancelListener(cancelListener);
        }
    }

    @Override
    public void hideProgressDialog() {
        // A dialog that is not showing stays in the field until the next show call replaces it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * A null argument clears the stored layout.
     */
    public void setErrorLayout(AHErrorLayout RefreshErrorLayout) {
        mErrorLayout = RefreshErrorLayout;
    }

    /**
     * 实现了AHIBaseUI接口
     * 
     * @param RefreshErrorLayout
     * @param actionListener
     */
    @Override
    public void setErrorLayout(AHErrorLayout RefreshErrorLayout, AHErrorLayout.LoadActionListener actionListener) {
        mErrorLayout = RefreshErrorLayout;
        if (mErrorLayout != null) {
            mErrorLayout.setActionListener(actionListener);
        }
    }

    @Override
    public void showErrorLayout(int type) {
        // The type is set before the layout becomes visible.
        if (mErrorLayout != null) {
            mErrorLayout.setErrorType(type);
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public AHErrorLayout getErrorLayout() {
        return mErrorLayout;
    }

    @Override
    public void hideErrorLayout() {
        if (mErrorLayout != null) {
            mErrorLayout.setVisibility(View.GONE);
        }
    }

    // 不包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Throws the original Throwable unchanged; the return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }

}
