package com.calbedor.heycar;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the app's open screens in start order. HCBaseActivity adds each screen once it is set up
 * and takes it out again in onDestroy.
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束指定的Activity，并移出堆栈
     */
    public void finishActivity(Activity activity) {
        if (activity != null && activityStack.remove(activity)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
