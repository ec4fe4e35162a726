package com.calbedor.main.article.view.scrollObservable;

/**
 * Told which way the content under a floating button scrolls.
 */
public interface ScrollDirectionListener {

    void onScrollUp();

    void onScrollDown();
}
