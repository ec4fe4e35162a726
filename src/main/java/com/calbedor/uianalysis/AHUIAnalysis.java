/*
 * Tracks which screen the user is on and whether the app is in the foreground. Callers write the
 * current and previous activity, fragment, component and plugin names through plain setters.
 * getInstance lazily hooks the application's activity lifecycle and counts started activities.
 * When the count goes from zero to one, every listener hears onAppSwitchToForeground; when it
 * drops back to zero, they hear onAppSwitchToBackground. Plugin lookup is a package-prefix match,
 * and the visit path comes from VisitPathQueue.
 */
package com.calbedor.uianalysis;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calbedor.ahcrashanalysis.tracer.VisitPathQueue;
import com.calbedor.framework.tools.PluginConstant;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the user is: the current and previous activity, fragment, component and plugin (kept up
 * to date by AHUIInjector), the visit path, and whether the app has gone to the background or come
 * back (told to the AppForeBackSwitchListeners; the app is in the foreground while one of its
 * activities is started).
 */
public class AHUIAnalysis {

    /** Told when the app goes to the background and when it comes back. */
    public interface AppForeBackSwitchListener {
        void onAppSwitchToForeground();

        void onAppSwitchToBackground();
    }

    /** Finds which plugin a component's class belongs to. */
    public static class PluginParser {

        public enum ComponentType {
            ACTIVITY, FRAGMENT, NULL
        }

        /** The plugin package the class name lies in, or null when it is in none. */
        String parse(ComponentType type, String className) {
            // The type argument is not consulted; only the class name is matched against the one
            // known plugin package.
            String plugin = PluginConstant.packageName;
            // The added dot makes this a whole-segment match. With plugin "a.b", "a.b.Main"
            // returns "a.b", but "a.bc.Main" returns null.
            if (className != null && plugin != null && className.startsWith(plugin + ".")) {
                return plugin;
            }
            return null;
        }
    }

    /**
     * Created eagerly, but it only starts following activities once registerLifecycle succeeds.
     */
    private static final AHUIAnalysis INSTANCE = new AHUIAnalysis();

    private final PluginParser mPluginParser = new PluginParser();
    /**
     * Copy-on-write lets a listener add or remove listeners while a switch is being announced,
     * without breaking the loop.
     */
    private final List<AppForeBackSwitchListener> mSwitchListeners = new CopyOnWriteArrayList<AppForeBackSwitchListener>();
    private volatile String mCurrComponentName;
    private volatile String mPrevComponentName;
    private volatile String mCurrActivityName;
    private volatile String mPrevActivityName;
    private volatile String mCurrFragmentName;
    private volatile String mPrevFragmentName;
    private volatile String mCurrPluginPackageName;
    private volatile String mPrevPluginPackageName;
    private boolean mLifecycleRegistered;
    /**
     * The number of this app's activities now between start and stop; it is touched only from the
     * lifecycle callbacks.
     */
    private int mStartedActivities;

    public static AHUIAnalysis getInstance() {
        // Registration is retried on every call until an application is found, so early callers
        // still get the instance.
        INSTANCE.registerLifecycle();
        return INSTANCE;
    }

    /** Follows the app's activities once an application exists. */
    private synchronized void registerLifecycle() {
        if (mLifecycleRegistered) {
            return;
        }
        Application app;
        try {
            // Reads the current Application through reflection, so no context has to be passed in.
            // If this fails, nothing is registered and a later getInstance tries again.
            app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return;
        }
        if (app == null) {
            return;
        }
        // Set under the method's lock before registering, so later calls cannot add a second set
        // of callbacks.
        mLifecycleRegistered = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment: only the start that takes the count from 0 to 1 announces the
                // foreground.
                if (mStartedActivities++ == 0) {
                    for (AppForeBackSwitchListener l : mSwitchListeners) {
                        l.onAppSwitchToForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The positive check keeps the count at zero when a stop arrives for an activity
                // that started before registration. Only the drop from 1 to 0 announces the
                // background.
                if (mStartedActivities > 0 && --mStartedActivities == 0) {
                    for (AppForeBackSwitchListener l : mSwitchListeners) {
                        l.onAppSwitchToBackground();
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
        // A null listener, or one already in the list, is ignored, so each listener hears a switch
        // once.
        if (listener != null && !mSwitchListeners.contains(listener)) {
            mSwitchListeners.add(listener);
        }
    }

    public void remAppForeBackSwitchListener(AppForeBackSwitchListener listener) {
        mSwitchListeners.remove(listener);
    }

    public String parsePlugin(PluginParser.ComponentType type, String className) {
        return mPluginParser.parse(type, className);
    }

    public String getCurrVisitPath() {
        return VisitPathQueue.getInstance().getVisitPathString();
    }

    public String getCurrComponentName() {
        return mCurrComponentName;
    }

    public void setCurrComponentName(String name) {
        // The setters do not move the old current value into the previous one; callers set each
        // field themselves.
        mCurrComponentName = name;
    }

    public String getPrevComponentName() {
        return mPrevComponentName;
    }

    public void setPrevComponentName(String name) {
        mPrevComponentName = name;
    }

    public String getCurrActivityName() {
        return mCurrActivityName;
    }

    public void setCurrActivityName(String name) {
        mCurrActivityName = name;
    }

    public String getPrevActivityName() {
        return mPrevActivityName;
    }

    public void setPrevActivityName(String name) {
        mPrevActivityName = name;
    }

    public String getCurrFragmentName() {
        return mCurrFragmentName;
    }

    public void setCurrFragmentName(String name) {
        mCurrFragmentName = name;
    }

    public String getPrevFragmentName() {
        return mPrevFragmentName;
    }

    public void setPrevFragmentName(String name) {
        mPrevFragmentName = name;
    }

    public String getCurrPluginPackageName() {
        return mCurrPluginPackageName;
    }

    public void setCurrPluginPackageName(String name) {
        mCurrPluginPackageName = name;
    }

    public String getPrevPluginPackageName() {
        return mPrevPluginPackageName;
    }

    public void setPrevPluginPackageName(String name) {
        mPrevPluginPackageName = name;
    }
}
