package com.calbedor.mainlib.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The built-in browser pages that are open, oldest first (a checkout flow opens several).
 */
public class BuiltinBrowserActivityStack {
    private static final BuiltinBrowserActivityStack INSTANCE = new BuiltinBrowserActivityStack();
    private final List<Activity> mActivities = new ArrayList<Activity>();

    public static BuiltinBrowserActivityStack getInstance() {
        return INSTANCE;
    }

    public synchronized void pushActivity(Activity activity) {
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    /**
     * Closes the whole flow: every browser page in the stack is finished.
     */
    public synchronized void popActivity() {
        List<Activity> all = new ArrayList<Activity>(mActivities);
        mActivities.clear();
        for (Activity activity : all) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Takes one page off the stack (it is finishing by itself).
     */
    public synchronized void popActivity(Activity activity) {
        mActivities.remove(activity);
    }
}
