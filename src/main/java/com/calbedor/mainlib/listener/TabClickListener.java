/*
 * Holds at most one tab-click callback in a static slot; each set replaces the previous one, and
 * setting null clears it.
 */
package com.calbedor.mainlib.listener;

public class TabClickListener {
    private static ITabClickListener mTabClickListener;

    public static ITabClickListener getTabChangeListeners() {
        return mTabClickListener;
    }

    public static void setTabClickListener(ITabClickListener tabChangeListener) {
        TabClickListener.mTabClickListener = tabChangeListener;
    }

    public interface ITabClickListener {
        void onTabClick(int tabIndex);
    }
}
