package com.calbedor.main.article.play;

/**
 * Whether the article home listens for continued-play notices: the home registers while it lives
 * (onCreate to onDestroy). Nothing in the module sends such a notice yet, so registering only
 * marks the home as listening.
 */
public class ContinuePlayNotifyObserver {

    private static final ContinuePlayNotifyObserver INSTANCE = new ContinuePlayNotifyObserver();

    private boolean mRegistered;

    public static ContinuePlayNotifyObserver getInstance() {
        return INSTANCE;
    }

    public void registerListener() {
        mRegistered = true;
    }

    public void unRegisterListener() {
        mRegistered = false;
    }
}
