/*
 * Process-wide singleton that passes a UI state type, such as ONDESTORY, to each registered
 * UIStateObserver in order of registration.
 */
package com.calbedor.main.article.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the list pages' UI state changes on to the observers.
 */
public class UIStateObserable {

    private static final UIStateObserable INSTANCE = new UIStateObserable();

    private final List<UIStateObserver> mObservers = new ArrayList<>();

    public static UIStateObserable getInstance() {
        return INSTANCE;
    }

    public void registerObserver(UIStateObserver observer) {
        mObservers.add(observer);
    }

    public void unregisterObserver(UIStateObserver observer) {
        mObservers.remove(observer);
    }

    public void notifyUISateChange(UIStateObserver.UIStateType type) {
        // Iterates over a copy, so an observer may unregister itself during the call; an observer
        // registered twice is told twice.
        for (UIStateObserver observer : new ArrayList<>(mObservers)) {
            observer.onUIStateChange(type);
        }
    }
}
