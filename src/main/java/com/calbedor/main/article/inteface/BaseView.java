package com.calbedor.main.article.inteface;

/**
 * A view of the article screens, driven by its presenter.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
