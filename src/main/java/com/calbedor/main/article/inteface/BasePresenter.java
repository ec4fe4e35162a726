package com.calbedor.main.article.inteface;

/**
 * A presenter of the article screens; start() loads what its view shows first, and
 * releaseReference() lets go of what it holds when its screen goes away.
 */
public interface BasePresenter {
    void start();

    void releaseReference();
}
