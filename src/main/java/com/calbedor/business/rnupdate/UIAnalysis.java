/*
 * Decides whether the app is in the foreground by counting started activities of the application
 * given to init. The first start from zero tells every listener the app came to the foreground,
 * and the stop that brings the count back to zero tells them it went to the background. Before
 * init, or while nothing is started, the count stays at zero and the app counts as background.
 */
package com.calbedor.business.rnupdate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 按页面的启动和停止数判断应用在前台还是后台，切换时通知监听者
 */
public class UIAnalysis {

    /**
     * 前后台切换
     */
    public interface AppForeBackSwitchListener {
        void onAppSwitchToForeground();

        void onAppSwitchToBackground();
    }

    private static final UIAnalysis INSTANCE = new UIAnalysis();

    private final List<AppForeBackSwitchListener> mListeners = new ArrayList<>();
    private Application mApplication;
    private int mStartedCount;

    public static UIAnalysis getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        // A second init with the same application is ignored, so its callbacks are registered only
        // once.
        if (application == null || mApplication == application) {
            return;
        }
        mApplication = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment fires only on the 0 to 1 step: A starts (1, foreground), B starts
                // (2), A stops (1), and nothing more fires.
                if (mStartedCount++ == 0) {
                    // Listeners are iterated over a copy, so one can add a listener while being
                    // told.
                    for (AppForeBackSwitchListener listener : new ArrayList<>(mListeners)) {
                        listener.onAppSwitchToForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps the count from going below zero when a stop arrives without a
                // matching start, such as for an activity started before init.
                if (mStartedCount > 0 && --mStartedCount == 0) {
                    for (AppForeBackSwitchListener listener : new ArrayList<>(mListeners)) {
                        listener.onAppSwitchToBackground();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void addAppForeBackSwitchListener(AppForeBackSwitchListener listener) {
        // A listener already added is not added twice, so it is told once per switch.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public boolean isAppBackground() {
        return mStartedCount == 0;
    }
}
