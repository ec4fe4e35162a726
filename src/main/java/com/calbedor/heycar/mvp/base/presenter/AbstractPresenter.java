/*
 * Generic presenter that stores the view passed to its constructor and returns it from getView().
 * Its four BasePresenter operations are empty defaults, so a subclass overrides only the ones it
 * needs.
 */
package com.calbedor.heycar.mvp.base.presenter;

import com.calbedor.heycar.mvp.base.view.BaseView;

public class AbstractPresenter<V extends BaseView> implements BasePresenter {

    private V baseView;

    public V getView() {
        return baseView;
    }

    public AbstractPresenter(V baseView) {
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
