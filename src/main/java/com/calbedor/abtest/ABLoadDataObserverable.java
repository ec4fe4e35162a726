/*
 * Keeps one shared list of configuration-download observers and calls each of them when a load is
 * reported as stored or failed; ABTestDbManager.init calls notifySuccess after it stores a
 * download.
 */
package com.calbedor.abtest;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of configuration downloads.
 */
public class ABLoadDataObserverable {

    private static final ABLoadDataObserverable INSTANCE = new ABLoadDataObserverable();
    /**
     * Copy-on-write, so an observer may register or unregister from inside a callback without
     * disturbing the loop that is calling it.
     */
    private final List<ABLoadDataObserver> mObservers = new CopyOnWriteArrayList<ABLoadDataObserver>();

    public static ABLoadDataObserverable getInstance() {
        return INSTANCE;
    }

    public void registerObserver(ABLoadDataObserver observer) {
        // An observer already in the list is not added again, so it is called once per
        // notification.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterObserver(ABLoadDataObserver observer) {
        mObservers.remove(observer);
    }

    public void notifySuccess() {
        for (ABLoadDataObserver o : mObservers) {
            o.onLoadSuccess();
        }
    }

    public void notifyFailed() {
        for (ABLoadDataObserver o : mObservers) {
            o.onLoadFailed();
        }
    }
}
