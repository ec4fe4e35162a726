/*
 * Supplies a shared base for screens. onCreate installs a common frame with a title bar and a
 * content container, inflates the subclass layout into it, then calls the subclass hooks
 * initBundle, initPresenter, initView, initListener and initData in that order. showPage switches
 * the frame between the content and three placeholder views that are inflated only when first
 * needed. The activity records its lifecycle stage in status, reports resume and pause to Umeng
 * analytics, and registers with AppManager on create and again on destroy. Loading feedback comes
 * in three forms: a per-activity AHLoadingDialog, a ProgressDialog, and one static Dialog shared
 * by every instance, whose creator is remembered so that destroying that activity dismisses it.
 */
package com.calbedor.heycar.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calbedor.heycar.AppManager;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.HCMainTabsActivity;
import com.calbedor.heycar.dialog.AHLoadingDialog;
import com.calbedor.heycar.helper.StatusBarHelper;
import com.calbedor.heycar.mvp.base.presenter.BasePresenter;
import com.calbedor.heycar.mvp.base.view.BaseActivityView;
import com.calbedor.heycar.utils.ActivityUtil;
import com.calbedor.heycar.utils.DialogUtils;
import com.calbedor.heycar.views.HCErrorView;
import com.calbedor.heycar.views.HCTitleBar;
import com.calbedor.heycar.views.HCToast;
import com.calbedor.heycar.views.ProgressDialog;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class HCBaseActivity<T extends BasePresenter> extends BaseFragmentActivity implements BaseActivityView, View.OnClickListener {

    /**
     * Codes stored in status, one per lifecycle stage; status stays -1 until onCreate runs.
     */
    private final int CREATE = 0;
    private final int START = 1;
    private final int RESUME = 2;
    private final int PAUSE = 3;
    private final int STOP = 4;
    private final int DESTROY = 5;

    /**
     * Set once in onCreate from initPresenter, and kept if already non-null; stays null when a
     * subclass doesn't override initPresenter.
     */
    private T mPresenter;

    /**
     * Static, so one loading dialog is shared by all instances of every subclass; while it is
     * non-null, showDialogLoading in any activity does nothing.
     */
    public static Dialog mLoadingDialog;

    protected HCTitleBar titleBar;
    private RelativeLayout rootView;
    private ViewGroup pageContent;
    private HCErrorView pageError;
    private HCErrorView pageNoData;
    private ViewGroup pageEmpty;

    private int status = -1;//Activity生命周期 -1:未知生命周期 0:onCreate 1:onStart 2:onResume 3:onPause 4:onStop 5:onDestroy
    /**
     * Passed to ActivityUtil.doTransitionAction by both transition methods; stays -1 unless
     * setTransitionType is called.
     */
    private int transitionType = -1;

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // status is set before the subclass hooks below run, so isOnCreate is true while they run.
        status = CREATE;
        // initBundle runs first, before the presenter and views exist, so it can only work with
        // the intent and fields.
        initBundle();
        if (mPresenter == null) {
            mPresenter = initPresenter();
        }
        setContentView(R.layout.app_activity_hc_base);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        pageContent = (LinearLayout) findViewById(R.id.page_content);
        titleBar = (HCTitleBar) findViewById(R.id.title_bar);
        // The title bar starts hidden; a subclass calls showTitleBar to show it.
        hideTitleBar();
        // Index 3 makes the content container visible; no placeholder has been inflated yet at
        // this point.
        showPage(3, null);
        // A layout id of 0 or less skips inflation and leaves the content container empty;
        // otherwise the layout is attached to pageContent so initView can find its views.
        if (pageContent != null && getLayoutResId() > 0) {
            getLayoutInflater().inflate(getLayoutResId(), pageContent, true);
        }
        // Default action of the title bar's left control closes this activity.
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Drops the window background, so only the layout's own backgrounds are drawn.
        getWindow().setBackgroundDrawable(null);

        // Runs before initView, so a subclass can call initStatusBar again there and its settings
        // are applied last.
        initStatusBar(true,false,-1);
        // The hooks run after the layout is inflated, so their findViewById calls can reach the
        // subclass views.
        initView();
        initListener();
        initData();

        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Creates the StatusBarHelper on the first call and reuses it after that, applying the dark
     * flag, the over flag and the colour on each call; onCreate passes true, false and -1.
     */
    protected void initStatusBar( boolean bDark, boolean isOver, int color ){
        if (statusBarHelper == null) {
            statusBarHelper = new StatusBarHelper(this);
        }
        statusBarHelper.init(bDark,isOver);
        statusBarHelper.setStatusBarColor(color);
    }

    /**
     * 初始化Bundle
     */
    protected abstract void initBundle();

    /**
     * 初始化view
     */
    protected abstract void initView();

    public StatusBarHelper statusBarHelper;

    /**
     * 初始化点击事件
     */
    protected abstract void initListener();

    /**
     * 获取布局Id
     *
     * @return
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化Presenter
     *
     * @return
     */
    public T initPresenter() {
        // The default gives no presenter, so getPresenter returns null unless a subclass overrides
        // this.
        return null;
    }

    /**
     * 获取Presenter
     *
     * @return
     */
    public T getPresenter() {
        return mPresenter;
    }

    @Override
    public void onClick(View v) {

    }

    protected abstract void initData();

    protected HCErrorView getPageError() {
        return pageError;
    }

    protected HCErrorView getPageNoData() {
        return pageNoData;
    }

    protected ViewGroup getPageEmpty() {
        return pageEmpty;
    }

    private ViewGroup getContentView() {
        return pageContent;
    }

    @Override
    protected void onStart() {
        super.onStart();
        status = START;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        status = RESUME;
    }

    @Override
    protected void onPause() {
        super.onPause();
        status = PAUSE;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        status = STOP;
    }

    @Override
    protected void onDestroy() {
        // Only the activity that created the current shared dialog dismisses it here; a dialog
        // made by another activity is left showing.
        if (mLoadingDialog != null && mLoadingDialog == ownLoadingDialog) {
            hideDialogLoading();
        }
        super.onDestroy();
        // status becomes DESTROY only after super.onDestroy returns.
        status = DESTROY;
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void finish() {
        super.finish();
    }

    public int getStatus() {
        return status;
    }

    /**
     * Each isOnX method compares status with one stage code, so once onCreate has run exactly one
     * of them is true.
     */
    public boolean isOnCreate() {
        if (status == CREATE) {
            return true;
        }
        return false;
    }

    public boolean isOnStart() {
        if (status == START) {
            return true;
        }
        return false;
    }

    public boolean isOnResume() {
        if (status == RESUME) {
            return true;
        }
        return false;
    }

    public boolean isOnPause() {
        if (status == PAUSE) {
            return true;
        }
        return false;
    }

    public boolean isOnStop() {
        if (status == STOP) {
            return true;
        }
        return false;
    }

    public boolean isOnDestroy() {
        if (status == DESTROY) {
            return true;
        }
        return false;
    }

    public void setTransitionType(int type) {
        transitionType = type;
    }

    /**
     * Both transition methods make the same call with the same type, -1 if setTransitionType was
     * never called.
     */
    public void createTransitionAnim() {
        ActivityUtil.doTransitionAction(this, transitionType);
    }

    public void finishTransitionAnim() {
        ActivityUtil.doTransitionAction(this, transitionType);
    }

    /**
     * Acts only when some view has focus, hiding the keyboard from that view's window; any
     * exception is printed and swallowed.
     */
    public void hideKeyBoard() {

        try {
            View currentView = getCurrentFocus();
            if (currentView != null) {
                InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imManager.hideSoftInputFromWindow(currentView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the soft keyboard for the given view without forcing it; any exception is printed
     * and swallowed.
     */
    public void showKeyBoard(View view) {
        try {
            InputMethodManager imManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses titleBar, so it is valid only after onCreate has set it.
     */
    public void showTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    public HCTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Per-activity dialog, created on the first show and reused after that.
     */
    private AHLoadingDialog loadingDialog;

    /**
     * Keeps whatever cancelable setting an earlier showLoadingDialog(boolean) call left on the
     * dialog.
     */
    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new AHLoadingDialog(this);
        }
        loadingDialog.show();
    }

    protected void showLoadingDialog(boolean cancelable) {
        if (loadingDialog == null) {
            loadingDialog = new AHLoadingDialog(this);
        }
        loadingDialog.setCancelable(cancelable);
        loadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The shared dialog this activity created, compared with mLoadingDialog in onDestroy to decide
     * whether to dismiss it.
     */
    private Dialog ownLoadingDialog;

    /**
     * Does nothing while any activity's shared dialog exists, so ownLoadingDialog is set only in
     * the activity that actually made the dialog.
     */
    public void showDialogLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = DialogUtils.showLoading(this);
            ownLoadingDialog = mLoadingDialog;
        }
    }

    /**
     * Dismisses and clears the shared dialog whichever activity created it, so the next
     * showDialogLoading call makes a new one.
     */
    public void hideDialogLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * When this activity is the root of its task, HCMainTabsActivity is started before finishing
     * so the task is not left empty; otherwise the activity just finishes.
     */
    protected void onBackToHomePage() {
        if (this.isTaskRoot()) {
            Intent intent = new Intent(this, HCMainTabsActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void showPage(int pageIndex, Object data) {
        switch (pageIndex) {
            case 3:
                if (pageError != null) {
                    pageError.setVisibility(View.GONE);
                }
                if (pageNoData != null) {
                    pageNoData.setVisibility(View.GONE);
                }
                pageContent.setVisibility(View.VISIBLE);
                if (pageEmpty != null) {
                    pageEmpty.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (pageError == null) {
                    ViewStub vsError = (ViewStub) findViewById(R.id.vs_error);
                    pageError = (HCErrorView) vsError.inflate();
                }
                pageError.setVisibility(View.VISIBLE);
                if (pageNoData != null) {
                    pageNoData.setVisibility(View.GONE);
                }
                pageContent.setVisibility(View.GONE);
                if (pageEmpty != null) {
                    pageEmpty.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (pageNoData == null) {
                    ViewStub vsError = (ViewStub) findViewById(R.id.vs_no_data);
                    pageNoData = (HCErrorView) vsError.inflate();
                }
                if (pageError != null) {
                    pageError.setVisibility(View.GONE);
                }
                pageNoData.setVisibility(View.VISIBLE);
                pageContent.setVisibility(View.GONE);
                if (pageEmpty != null) {
                    pageEmpty.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (pageEmpty == null) {
                    ViewStub vsError = (ViewStub) findViewById(R.id.vs_empty);
                    pageEmpty = (ViewGroup) vsError.inflate();
                }
                if (pageError != null) {
                    pageError.setVisibility(View.GONE);
                }
                if (pageNoData != null) {
                    pageNoData.setVisibility(View.GONE);
                }
                pageContent.setVisibility(View.GONE);
                pageEmpty.setVisibility(View.VISIBLE);
                break;
            default:
                if (pageError != null) {
                    pageError.setVisibility(View.GONE);
                }
                if (pageNoData != null) {
                    pageNoData.setVisibility(View.GONE);
                }
                pageContent.setVisibility(View.VISIBLE);
                if (pageEmpty != null) {
                    pageEmpty.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void toast(int type, String message, int time) {
        HCToast.makeTextShow(this, type, message, time);
    }

    @Override
    public void toast(int type, String message) {
        //time传入0
        HCToast.makeTextShow(this, type, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void toast(String message) {
        //type传入0
        HCToast.makeTextShow(this, HCToast.TOAST_TYPE_PLAIN_TEXT, message, Toast.LENGTH_SHORT);
    }

    /**
     * Built on the first setProgressDialog call with that call's tip; tips passed later are not
     * applied.
     */
    private ProgressDialog mProgressDialog;

    @Override
    public void setProgressDialog(boolean show, String tip) {
        if (null == mProgressDialog) {
            mProgressDialog = ProgressDialog.lazyShow(this, R.layout.progress_modify_icon_dialog,
                    tip, false);
        }

        if (show) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        } else {
            // dismiss runs even when the dialog is not showing.
            mProgressDialog.dismiss();
        }

    }

}
