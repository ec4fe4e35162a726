/*
 * Holds a process-wide static list of tab-change callbacks; other code adds and removes callbacks
 * here and reads the live list through the getter to notify them.
 */
package com.calbedor.mainlib.listener;

import java.util.ArrayList;

public class TabChangeListener {
    private static ArrayList<OnTabChangeListener> mTabChangeListeners = new ArrayList<OnTabChangeListener>();

    public static ArrayList<OnTabChangeListener> getTabChangeListeners() {
        return mTabChangeListeners;
    }

    /**
     * Null callbacks are ignored; a callback added twice is stored twice, and each removeListener
     * call drops only one copy.
     */
    public static void addTabChangeListener(OnTabChangeListener tabChangeListener) {
        if (mTabChangeListeners != null && tabChangeListener != null) {
            mTabChangeListeners.add(tabChangeListener);
        }
    }

    public static void removeListener(OnTabChangeListener tabChangeListener) {
        if (mTabChangeListeners != null) {
            mTabChangeListeners.remove(tabChangeListener);
        }
    }

    public interface OnTabChangeListener {
        void onTabChange(int tabIndex);
    }
}
