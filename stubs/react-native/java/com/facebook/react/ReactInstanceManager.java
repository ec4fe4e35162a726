/*
 * Stand-in for React Native (com.facebook.react), written from the app's callers. No JavaScript
 * engine runs here: packages hand over their modules and view managers, screens are created, and
 * module methods can be called as the bridge would, answering through Callback and Promise.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One React instance: its packages, and the context created from them. Creating the context
 * collects every package's modules into the instance; without an engine no bundle is run.
 */
public class ReactInstanceManager {

    /** Told when the context has been created. */
    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Application application;
    private final List<ReactPackage> packages;
    private final String jsBundleFile;
    private final String jsMainModulePath;
    private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    private final Set<ReactInstanceEventListener> mReactInstanceEventListeners =
            Collections.synchronizedSet(new LinkedHashSet<ReactInstanceEventListener>());
    private final List<ReactRootView> mAttachedRootViews = Collections.synchronizedList(new ArrayList<ReactRootView>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile ReactContext mCurrentReactContext;
    private boolean hasStartedCreatingInitialContext;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;
    private Activity mCurrentActivity;
    private LifecycleState lifecycleState;

    ReactInstanceManager(Application application, Activity currentActivity, List<ReactPackage> packages,
                         String jsBundleFile, String jsMainModulePath, NativeModuleCallExceptionHandler exceptionHandler,
                         DefaultHardwareBackBtnHandler backBtnHandler, LifecycleState lifecycleState) {
        this.application = application;
        this.mCurrentActivity = currentActivity;
        this.packages = new ArrayList<>(packages);
        this.jsBundleFile = jsBundleFile;
        this.jsMainModulePath = jsMainModulePath;
        this.mNativeModuleCallExceptionHandler = exceptionHandler;
        this.mDefaultBackButtonImpl = backBtnHandler;
        this.lifecycleState = lifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    public List<ReactPackage> getPackages() {
        return packages;
    }

    public String getJSBundleFile() {
        return jsBundleFile;
    }

    public String getJsMainModulePath() {
        return jsMainModulePath;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public boolean hasStartedCreatingInitialContext() {
        return hasStartedCreatingInitialContext;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        mReactInstanceEventListeners.remove(listener);
    }

    /** Creates the context: collects the modules, then tells the listeners on the main thread. */
    public void createReactContextInBackground() {
        // A repeated call just returns here, while React Native asserts that this runs only once
        // and throws otherwise; the modules below are also created and initialized on the calling
        // thread rather than a background one, and only the listener calls are posted to the main
        // thread.
        if (hasStartedCreatingInitialContext) {
            return;
        }
        hasStartedCreatingInitialContext = true;
        ReactApplicationContext context = new ReactApplicationContext(application);
        context.setNativeModuleCallExceptionHandler(mNativeModuleCallExceptionHandler);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        context.initializeWithInstance(new CatalystInstanceImpl(modules, mNativeModuleCallExceptionHandler));
        for (NativeModule module : modules) {
            module.initialize();
        }
        if (mCurrentActivity != null && lifecycleState == LifecycleState.RESUMED) {
            context.onHostResume(mCurrentActivity);
        }
        mCurrentReactContext = context;
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<ReactInstanceEventListener> listeners;
                synchronized (mReactInstanceEventListeners) {
                    listeners = new ArrayList<>(mReactInstanceEventListeners);
                }
                for (ReactInstanceEventListener listener : listeners) {
                    listener.onReactContextInitialized(mCurrentReactContext);
                }
            }
        });
    }

    /**
     * Only records the view, which nothing else here reads; React Native also starts the view's
     * JavaScript app once a context exists.
     */
    public void attachRootView(ReactRootView rootView) {
        if (!mAttachedRootViews.contains(rootView)) {
            mAttachedRootViews.add(rootView);
        }
    }

    public void detachRootView(ReactRootView rootView) {
        mAttachedRootViews.remove(rootView);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mCurrentActivity = activity;
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostResume(Activity activity) {
        onHostResume(activity, mDefaultBackButtonImpl);
    }

    public void onHostPause() {
        lifecycleState = LifecycleState.BEFORE_RESUME;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public void onHostPause(Activity activity) {
        onHostPause();
    }

    public void onHostDestroy() {
        lifecycleState = LifecycleState.BEFORE_CREATE;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            onHostDestroy();
        }
    }

    /** With no JavaScript to handle it, back goes straight to the screen's default. */
    public void onBackPressed() {
        if (mDefaultBackButtonImpl != null) {
            mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (mCurrentReactContext != null && mCurrentActivity != null) {
            mCurrentReactContext.onNewIntent(mCurrentActivity, intent);
        }
    }

    /**
     * A fresh object on each call that always reports developer support off, whatever the builder
     * was given; React Native returns the manager built for the instance, enabled when developer
     * support is on.
     */
    public DevSupportManager getDevSupportManager() {
        return new DevSupportManager() {
            @Override
            public String getSourceUrl() {
                return jsBundleFile;
            }

            @Override
            public boolean getDevSupportEnabled() {
                return false;
            }
        };
    }

    public void destroy() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostDestroy();
            if (mCurrentReactContext.getCatalystInstance() != null) {
                mCurrentReactContext.getCatalystInstance().destroy();
            }
        }
        mCurrentReactContext = null;
        hasStartedCreatingInitialContext = false;
    }
}
