/*
 * Runs an MVP screen as a FragmentActivity. onCreate builds a join point, notifies the visit-path
 * tracer and hands a closure to the page-view tracer's around advice; when that advice proceeds,
 * the closure calls onCreateBody, which sets the layout, gets a presenter and then calls the
 * subclass hooks in a fixed order. The presenter is kept in the shared PresenterStorage under an
 * id that onSaveInstanceState writes to the bundle, so a recreated activity gets the same instance
 * back. The later lifecycle callbacks call super and then forward to the presenter when there is
 * one. The toast, progress dialog and error layout methods implement the UI calls a presenter
 * makes on its view.
 */
package com.calbedor.mainlib.common.mvp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.framework.ui.PBaseFragmentActivity;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mvp.base.AbsBasePresenter;
import com.calbedor.mvp.base.IBaseUI;
import com.calbedor.mvp.base.PresenterStorage;
import com.calbedor.mvp.util.TUtils;
import com.calbedor.mvp.util.ViewFinder;
import com.calbedor.statistics.pv.aspectj.PvTracer;
import com.calbedor.uianalysis.AHUIInjector;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * @desc MVP模式FragmentActivity
 */
public abstract class AHAbsMVPFragmentActivity<PRESENTER extends AbsBasePresenter>
        extends PBaseFragmentActivity implements AHIBaseUI {

    /**
     * Bundle key that onSaveInstanceState writes the presenter's storage id under and onCreateBody
     * reads back.
     */
    private static final String PRESENTER_ID_KEY = "presenter_id";

    /**
     * Built once by the static initializer and reused for every JoinPoint that onCreate and
     * onResume create.
     */
    private static JoinPoint.StaticPart sOnCreatePart = null;

    private static JoinPoint.StaticPart sOnResumePart = null;

    /**
     * Null if neither the saved id nor TUtils.getT yields a presenter; the lifecycle methods check
     * for null before forwarding.
     */
    private PRESENTER mPresenter;

    private PresenterStorage mPresenterStorage;

    private ViewFinder mViewFinder;

    /**
     * First child of android.R.id.content, which is the view inflated from getLayoutId(); set in
     * onCreateBody.
     */
    private View mRootView;

    private AHCustomProgressDialog mProgressDialog;

    private AHErrorLayout mErrorLayout;

    static {
        initJoinPoints();
    }

    // 织入的切面所需的连接点信息
    private static void initJoinPoints() {
        Factory factory = new Factory("AHAbsMVPFragmentActivity.java", AHAbsMVPFragmentActivity.class);
        sOnCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.calbedor.mainlib.common.mvp.AHAbsMVPFragmentActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 40);
        sOnResumePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.calbedor.mainlib.common.mvp.AHAbsMVPFragmentActivity", "",
                "", "", "void"), 151);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Any Throwable from the tracers or the body leaves through rethrow unwrapped, so callers
        // see its original type.
        try {
            JoinPoint point = Factory.makeJP(sOnCreatePart, this, this, savedInstanceState);
            VisitPathTracer.aspectOf().onActivityCreateBefore(point);
            PvTracer tracer = PvTracer.aspectOf();
            // State order is activity, bundle, join point;
            // AHAbsMVPFragmentActivityOnCreateClosure.run reads the same indices.
            Object[] state = {this, savedInstanceState, point};
            tracer.Pointcut_onCreate(new AHAbsMVPFragmentActivityOnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Static and package-visible so the closure class can reach the private onCreateBody.
     */
    static final void onCreateAroundBody(AHAbsMVPFragmentActivity activity, Bundle savedInstanceState,
            JoinPoint point) {
        activity.onCreateBody(savedInstanceState);
    }

    /**
     * Order matters: beforeSetContentView runs before super.onCreate and the layout, the root view
     * must exist before ViewFinder wraps it, and the presenter is attached before the init hooks
     * so they can already use getPresenter().
     */
    private void onCreateBody(Bundle savedInstanceState) {
        beforeSetContentView();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        mViewFinder = new ViewFinder(mRootView);
        mPresenterStorage = PresenterStorage.getInstance();
        // After recreation the saved id returns the presenter kept in storage; a missing or empty
        // id falls through to creating a new one.
        if (savedInstanceState != null) {
            String preId = savedInstanceState.getString(PRESENTER_ID_KEY);
            if (!TextUtils.isEmpty(preId)) {
                mPresenter = (PRESENTER) mPresenterStorage.getPresenter(preId);
            }
        }
        if (mPresenter == null) {
            // Otherwise a new presenter comes from TUtils.getT with index 0.
            mPresenter = TUtils.getT(this, 0);
            if (mPresenter != null) {
                // Registered so onSaveInstanceState can ask for its id. onDestroy removes it
                // again, unless the activity is only being recreated.
                mPresenterStorage.add(mPresenter);
            }
        }
        // The activity itself is the view the presenter is attached to.
        setPresentAttachView(this);
        initReceiveUpPagerParams();
        initView();
        initListener();
        initData();
    }
    /**
     * Optional hook, empty by default, run after the presenter is attached and before initView.
     */
    protected void initReceiveUpPagerParams(){

    }
    protected abstract void beforeSetContentView();
    protected abstract int getLayoutId();
    protected abstract void initView();
    protected abstract void initListener();
    protected abstract void initData();
    public final PRESENTER getPresenter() {
        return mPresenter;
    }
    public final <VIEW extends IBaseUI> void setPresentAttachView(VIEW view) {
        if (mPresenter != null) {
            mPresenter.attachView(view);
        }
    }
    /**
     * Works only after onCreateBody has built mViewFinder.
     */
    public final <VIEW extends View> VIEW find(@IdRes int id) {
        return mViewFinder.find(id);
    }
    public final <VIEW extends View> VIEW find(@IdRes int id, View.OnClickListener listener) {
        return mViewFinder.find(id, listener);
    }

    public View getRootView() {
        return mRootView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPresenter != null) {
            mPresenter.onStart();
        }
    }
    @Override
    protected void onResume() {
        // The tracers are told of the resume before super.onResume, and the presenter hears of it
        // only after.
        try {
            JoinPoint point = Factory.makeJP(sOnResumePart, this, this);
            VisitPathTracer.aspectOf().onActivityResumeBefore(point);
            AHUIInjector.aspectOf().onOtherActivityOnResumeBefore(point);
            super.onResume();
            if (mPresenter != null) {
                mPresenter.onResume();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPresenter != null) {
            mPresenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // The presenter's onDestroy runs while the view is still attached. It is then removed
            // from the shared storage, except across a configuration change, when the recreated
            // activity finds it again by its saved id.
            mPresenter.onDestroy();
            mPresenter.detachView();
            if (!isChangingConfigurations()) {
                mPresenterStorage.remove(mPresenter);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPresenter != null) {
            // The id comes from the shared storage, matching the lookup in onCreateBody after
            // recreation.
            outState.putString(PRESENTER_ID_KEY, mPresenterStorage.getId(mPresenter));
        }
    }

    @Override
    public void showToast(String msg) {
        // Passes 0 as the default toast type.
        showToast(msg, 0);
    }

    @Override
    public void showToast(String msg, int type) {
        AHCustomToast.makeTextShow(this, type, msg);
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelableFlag, boolean cancelableOutSide) {
        // A showing dialog is reused. msg only applies when a dialog is created, and later calls
        // change only the cancel flags. One the user cancelled is replaced by a new one.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = AHCustomProgressDialog.show(this, msg);
        }
        // A finishing activity gets no dialog, and the call has no effect.
        if (mProgressDialog == null) {
            return;
        }
        mProgressDialog.setCancelable(cancelableFlag);
        mProgressDialog.setCanceledOnTouchOutside(cancelableOutSide);
    }

    @Override
    public void showProgressDialog(String msg, boolean cancelableFlag, boolean cancelableOutSide, DialogInterface.OnCancelListener cancelListener) {
        // Same reuse rules as the three-argument form; the listener is set only when non-null, so
        // a null keeps whatever listener a reused dialog already has.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = AHCustomProgressDialog.show(this, msg);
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
        // The reference is cleared only if the dialog was showing. Otherwise the hidden instance
        // stays until showProgressDialog replaces it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void setErrorLayout(AHErrorLayout errorLayout) {
        // Until a layout is set here, showErrorLayout and hideErrorLayout do nothing.
        mErrorLayout = errorLayout;
    }

    @Override
    public void setErrorLayout(AHErrorLayout RefreshErrorLayout, AHErrorLayout.LoadActionListener actionListener) {
        // A null layout is stored too, clearing the previous one; the listener is attached only to
        // a non-null layout.
        mErrorLayout = RefreshErrorLayout;
        if (mErrorLayout != null) {
            mErrorLayout.setActionListener(actionListener);
        }
    }

    @Override
    public void showErrorLayout(int type) {
        if (mErrorLayout != null) {
            // The error type is set before the layout is made visible.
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

    /**
     * 重写此方法改变mRootView背景颜色
     */
    public int getRootViewBackgroundColor() {
        // Resolved by resource name through ResUtil on every call.
        return ResUtil.getColor(this, "ahlib_bgcolor01");
    }

    /**
     * 这里只做透明RootView使用
     */
    public int getRootViewTransparentBackground() {
        return ResUtil.getColor(this, "ahlib_transparent_full");
    }

    // 不包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast lets a checked Throwable leave methods that declare no throws clause;
        // the RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
