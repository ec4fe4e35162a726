/*
 * Fixes the order in which a screen is built. onCreate calls the pre-bind hook, inflates the
 * layout from getLayoutResId and clears the window background, then runs the post-content, bundle,
 * view and data steps in that order. It also keeps at most one loading dialog per activity,
 * dismissed on hide or destroy, and offers a back-to-home helper.
 */
package com.calbedor.heycar.commonbase.component;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calbedor.heycar.activity.HCMainTabsActivity;
import com.calbedor.heycar.utils.DialogUtils;

/**
 * 基类
 */
public abstract class IBaseActivity extends BaseActivity implements View.OnClickListener{

    protected Context mContext;
    /**
     * Each activity has its own loading dialog. While it exists,
     * showDialogLoading from this activity does nothing.
     */
    public Dialog mLoadingDialog;

    public Context getContext() {
        return mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any hook runs, so subclasses can use getContext inside initView and initData.
        mContext = this;
        onBindViewBefore();
        setContentView(getLayoutResId());
        // Removes the window background drawable, leaving the inflated layout to draw the whole
        // screen.
        getWindow().setBackgroundDrawable(null);
        onAfterSetContentView();
        initBundle();
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any showing loading dialog before the activity is torn down.
        hideDialogLoading();
        super.onDestroy();
    }

    public void onBindViewBefore() {}

    public void initBundle() {}

    public void onAfterSetContentView() {}

    protected <T extends View> T findView(int viewResID) {
        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment.
        return (T) findViewById(viewResID);
    }

    @Override
    public void onClick(View v) {}

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 数据加载
     */
    protected abstract void initData();

    protected abstract int getLayoutResId();


    /**
     * 显示加载框
     *
     */
    public void showDialogLoading() {
        if(mLoadingDialog == null){
            // The guard makes repeat calls no-ops until hideDialogLoading clears the field.
            mLoadingDialog = DialogUtils.showLoading(this);
        }
    }

    /**
     * 隐藏加载框
     *
     */
    public void hideDialogLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            // Clearing the field lets the next showDialogLoading create a new dialog.
            mLoadingDialog = null;
        }
    }

    protected void onBackToHomePage(){
        // When this is the task's only activity, finishing alone would leave no screen, so the
        // main tabs screen is started first.
        if(this.isTaskRoot()){
            Intent intent = new Intent(this, HCMainTabsActivity.class);
            startActivity(intent);
            finish();
        }else{
            finish();
        }
    }

}
