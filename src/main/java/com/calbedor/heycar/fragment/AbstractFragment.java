/*
 * Base fragment that asks its subclass for a presenter once, in initPresenter, and hands it out
 * through getPresenter. It routes the view callbacks for showing and hiding errors to a layout
 * supplied by the subclass, and routes toast calls to AHToastUtil.
 */
package com.calbedor.heycar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.heycar.mvp.base.presenter.BasePresenter;
import com.calbedor.heycar.mvp.base.view.BaseView;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;

public abstract class AbstractFragment<T extends BasePresenter> extends BaseFragment implements BaseView {

    /**
     * Null until onCreate. After that it is kept for the lifetime of this fragment instance.
     */
    private T mPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the presenter already exists during the superclass's
        // own creation work. It is created only when null, so a second onCreate on the same
        // instance reuses it.
        if (mPresenter == null) {
            mPresenter = initPresenter();
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSkinChangedFragment() {

    }

    public abstract T initPresenter();

    public T getPresenter() {
        return mPresenter;
    }


    /**
     * 展示错误，如网络错误，页面加载错误
     */
    @Override
    public void showErrorLayout(int visibleType) {
        if (getErrorLayout() != null) {
            getHCErrorLayout().setErrorType(visibleType);
            getHCErrorLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏错误提示
     */
    @Override
    public void hideErrorLayout() {
        // There is no null check here, so getHCErrorLayout() must return a view whenever this
        // runs.
        getHCErrorLayout().setVisibility(View.GONE);
    }

    public abstract AHErrorLayout getHCErrorLayout();

    @Override
    public void networkError() {
    }

    @Override
    public void toast(int type, String message, int time) {
        AHToastUtil.makeText(getContext(), type, message, time).show();
    }


}
