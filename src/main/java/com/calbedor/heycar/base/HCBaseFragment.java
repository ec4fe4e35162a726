/*
 * Supplies a shared base for fragments hosted by HCBaseActivity, which onAttach enforces by
 * throwing for any other host. The root frame is inflated once and kept when the view is
 * recreated, the subclass layout is added to its content container, and a status bar spacer is
 * reset to hidden and transparent each time the view is created. Subclass hooks run in two phases:
 * initBundle in onCreateView, then initView, initListener and initData in onActivityCreated.
 * showPage toggles the content and placeholder views as the activity does, and the dialog loading
 * methods forward to the host's shared loading dialog.
 */
package com.calbedor.heycar.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.heycar.R;
import com.calbedor.heycar.helper.StatusBarHelper;
import com.calbedor.heycar.mvp.base.presenter.BasePresenter;
import com.calbedor.heycar.mvp.base.view.BaseFragmentView;
import com.calbedor.heycar.views.HCErrorView;
import com.calbedor.heycar.views.HCToast;
import com.calbedor.heycar.views.scrolllayout.ScrollableHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public abstract class HCBaseFragment<T extends BasePresenter> extends BaseFragment implements
        BaseFragmentView, View.OnClickListener, ScrollableHelper.ScrollableContainer {
    /**
     * Set in onCreate from initPresenter unless already assigned, for example by setPresenter
     * before onCreate.
     */
    private T mPresenter;

    private ViewGroup fragPageContent;
    private HCErrorView fragPageError;
    private HCErrorView fragPageNoData;
    private ViewGroup fragPageEmpty;


    /**
     * False from onCreateView until onDestroyView; read through isDestroyView.
     */
    private boolean mIsDestroy = false;
    /**
     * Host set in onAttach; used for toasts, the status bar height and finish.
     */
    protected HCBaseActivity mActivity;
    protected View fragRootView;
    private View statusBarPos; //状态栏位置

    @Override
    public void onSkinChangedFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that is not an HCBaseActivity throws here, so mActivity is non-null once attach
        // succeeds.
        if (getActivity() instanceof HCBaseActivity) {
            mActivity = (HCBaseActivity) getActivity();
        } else {
            throw new RuntimeException("当前Activity没有继承HCBaseActivity" + getActivity());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is created before super.onCreate, so it already exists while the base
        // class handles creation.
        if (mPresenter == null) {
            mPresenter = initPresenter();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mIsDestroy = false;
        // initBundle runs on every view creation, not once per fragment.
        initBundle();
        // On recreation, the cached root is detached from its old parent, because a view that
        // still has a parent can't be added to the new container; the subclass layout is not
        // inflated again.
        if (fragRootView != null) {
            ViewGroup parent = (ViewGroup) fragRootView.getParent();
            if (parent != null) {
                parent.removeView(fragRootView);
            }
        } else {
            fragRootView = inflater.inflate(R.layout.app_fragment_hc_base, container, false);
            fragPageContent = (LinearLayout) fragRootView.findViewById(R.id.page_content);
            showPage(3, null);
            if (fragPageContent != null) {
                // Unlike the activity, there is no check on the layout id here; the layout is
                // attached to fragPageContent.
                View.inflate(getContext(), getLayoutResId(), fragPageContent);
            }
        }


        //状态栏默认隐藏
        statusBarPos = fragRootView.findViewById(R.id.fragment_base_status_bar_pos);
        // The spacer is reset on every onCreateView to transparent, as tall as mActivity's status
        // bar, and hidden, so earlier setStatusBarPos calls don't carry over.
        statusBarPos.setBackgroundColor( this.getResources().getColor(R.color.transparent));
        statusBarPos.setLayoutParams( new RelativeLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, StatusBarHelper.getStatusBarHeight(mActivity)));
        statusBarPos.setVisibility( View.GONE );

        return fragRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The second phase of hooks runs after the host activity has been created, with the kept
        // root view passed to initView.
        super.onActivityCreated(savedInstanceState);
        initView(fragRootView);
        initListener();
        initData();
    }

    /**
     * 设置状态栏位置空出空间 是否显示
     */
    public void setStatusBarPosVisible( int visible ){
        // Takes a View visibility constant; a call made before onCreateView is ignored.
        if( statusBarPos != null ) statusBarPos.setVisibility( visible );
    }

    /**
     * 重新 设置状态栏位置空出空间的颜色 默认为transparent
     */
    public void setStatusBarPosColor( int color ){
        // A call made before onCreateView is ignored, and the next onCreateView resets the colour
        // to transparent.
        if( statusBarPos != null ) statusBarPos.setBackgroundColor(color);
    }


    public void initBundle() {

    }

    protected abstract int getLayoutResId();

    public abstract T initPresenter();

    public T getPresenter() {
        return mPresenter;
    }

    /**
     * Sets the presenter directly; a call before onCreate stops initPresenter from being called.
     */
    public void setPresenter(T t){
        mPresenter=t;
    }

    public abstract void initView(View view);

    public abstract void initListener();

    @Override
    public void onClick(View v) {

    }

    public abstract void initData();

    protected HCErrorView getPageError() {
        return fragPageError;
    }

    protected HCErrorView getPageNoData() {
        return fragPageNoData;
    }

    protected ViewGroup getPageEmpty() {
        return fragPageEmpty;
    }

    private ViewGroup getContentView() {
        return fragPageContent;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The fragment's class name is the page name reported to Umeng, paired with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsDestroy = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public boolean isDestroyView() {
        return mIsDestroy;
    }

    /**
     * Returns null here.
     */
    public AHErrorLayout getHCErrorLayout() {
        return null;
    }

    @Override
    public void showPage(int pageIndex, Object data) {
        switch (pageIndex) {
            case 3:
                if (fragPageError != null) {
                    fragPageError.setVisibility(View.GONE);
                }
                if (fragPageNoData != null) {
                    fragPageNoData.setVisibility(View.GONE);
                }
                fragPageContent.setVisibility(View.VISIBLE);
                if (fragPageEmpty != null) {
                    fragPageEmpty.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (fragPageError == null) {
                    ViewStub vsError = (ViewStub) fragRootView.findViewById(R.id.vs_error);
                    fragPageError = (HCErrorView) vsError.inflate();
                }
                fragPageError.setVisibility(View.VISIBLE);
                if (fragPageNoData != null) {
                    fragPageNoData.setVisibility(View.GONE);
                }
                fragPageContent.setVisibility(View.GONE);
                if (fragPageEmpty != null) {
                    fragPageEmpty.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (fragPageNoData == null) {
                    ViewStub vsError = (ViewStub) fragRootView.findViewById(R.id.vs_no_data);
                    fragPageNoData = (HCErrorView) vsError.inflate();
                }
                if (fragPageError != null) {
                    fragPageError.setVisibility(View.GONE);
                }
                fragPageNoData.setVisibility(View.VISIBLE);
                fragPageContent.setVisibility(View.GONE);
                if (fragPageEmpty != null) {
                    fragPageEmpty.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (fragPageEmpty == null) {
                    ViewStub vsError = (ViewStub) fragRootView.findViewById(R.id.vs_empty);
                    fragPageEmpty = (ViewGroup) vsError.inflate();
                }
                if (fragPageError != null) {
                    fragPageError.setVisibility(View.GONE);
                }
                if (fragPageNoData != null) {
                    fragPageNoData.setVisibility(View.GONE);
                }
                fragPageContent.setVisibility(View.GONE);
                fragPageEmpty.setVisibility(View.VISIBLE);
                break;
            default:
                if (fragPageError != null) {
                    fragPageError.setVisibility(View.GONE);
                }
                if (fragPageNoData != null) {
                    fragPageNoData.setVisibility(View.GONE);
                }
                fragPageContent.setVisibility(View.VISIBLE);
                if (fragPageEmpty != null) {
                    fragPageEmpty.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void toast(int type, String message, int time) {
        // Uses the host activity from onAttach as the toast context.
        HCToast.makeTextShow(mActivity, type, message, time);
    }

    @Override
    public HCBaseFragment getFragment() {
        return this;
    }

    /**
     * Created on the first call with that call's context, and cannot be cancelled by back or by
     * touching outside.
     */
    public AHCustomProgressDialog vProgressDialog;
    public void showProgressDialog(String msg, Context context) {
        if (vProgressDialog == null) {
            vProgressDialog = new AHCustomProgressDialog(context);
            vProgressDialog.setCancelable(false);
            vProgressDialog.setCanceledOnTouchOutside(false);
        }

        // The message is replaced on every call, while the context passed in later calls is
        // ignored.
        vProgressDialog.setMessage(msg);
        vProgressDialog.show();
    }

    @Override
    public void hideProgressDialog(){
        if (vProgressDialog != null) {
            vProgressDialog.dismiss();
        }
    }

    public void showDialogLoading() {
        // getActivity is null when the fragment is detached, and then nothing is shown.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof HCBaseActivity) {
            ((HCBaseActivity) activity).showDialogLoading();
        }
    }

    public void hideDialogLoading() {
        // Forwards to the host, which clears the shared dialog whichever activity created it.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof HCBaseActivity) {
            ((HCBaseActivity) activity).hideDialogLoading();
        }
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    public void finish(){
        // Uses the host kept from onAttach rather than calling getActivity.
        mActivity.finish();
    }
}
