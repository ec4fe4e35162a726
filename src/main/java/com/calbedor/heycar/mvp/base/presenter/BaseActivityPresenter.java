/*
 * Activity-side presenter base: it keeps the BaseActivityView given at construction for subclasses
 * to reach through getView(). The load, reload and both loadMore variants are empty defaults that
 * subclasses may override.
 */
package com.calbedor.heycar.mvp.base.presenter;

import com.calbedor.heycar.mvp.base.view.BaseActivityView;

/**
 * @Description Activity的presenter层，继承该类可以方便地做一些Activity需要做的基本事
 */
public class BaseActivityPresenter<V extends BaseActivityView> implements BasePresenter{

    private V baseView;

    public V getView() {
        return baseView;
    }

    public BaseActivityPresenter(V baseView) {
        this.baseView = baseView;
    }

    @Override
    public void load() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void loadMore(int page, int pageCount) {

    }

    @Override
    public void loadMore(String lastCursor, int pageCount) {

    }
}
