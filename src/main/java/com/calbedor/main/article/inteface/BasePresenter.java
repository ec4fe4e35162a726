package com.calbedor.main.article.inteface;

/**
 * A presenter of the article screens; start() loads what its view shows first.
 */
public interface BasePresenter {
    void start();
}
