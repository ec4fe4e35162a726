package com.calbedor.main.article.listener;

/**
 * Told of the list pages' UI state changes.
 */
public interface UIStateObserver {

    enum UIStateType {
        ONDESTORY
    }

    void onUIStateChange(UIStateType type);
}
