package com.calbedor.mainlib.common.skin;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the registered skin observers (activities, fragments, dialogs register while they live)
 * and tells them all when the skin changes.
 */
public class AtSkinObserable {
    private static final AtSkinObserable INSTANCE = new AtSkinObserable();
    private final List<ISkinUIObserver> mObservers = new ArrayList<ISkinUIObserver>();

    public static AtSkinObserable getInstance() {
        return INSTANCE;
    }

    public synchronized void registered(ISkinUIObserver observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public synchronized void unregistered(ISkinUIObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyChanged() {
        List<ISkinUIObserver> copy;
        synchronized (this) {
            copy = new ArrayList<ISkinUIObserver>(mObservers);
        }
        for (ISkinUIObserver observer : copy) {
            observer.onSkinChanged();
        }
    }
}
