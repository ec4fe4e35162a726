package com.calbedor.heycar.commonbase.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mainlib.common.view.BaseFragment;

/**
 * 基类：布局由 getLayoutId 给出；创建视图时依次调用 initBundle、initView、initData
 */
public abstract class IBaseFragment extends BaseFragment {

    @Override
    public void onSkinChangedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initBundle();
        // initView runs after the layout is inflated, so it can look up the layout's views.
        initView(view);
        initData();
        return view;
    }

    public void initBundle() {
    }

    /**
     * 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    public abstract void initView(View view);

    /**
     * 数据加载
     */
    public abstract void initData();
}
