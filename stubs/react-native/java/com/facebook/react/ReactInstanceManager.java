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
    private final NativeModuleCallExceptionHandler exceptionHandler;
    private final Set<ReactInstanceEventListener> mReactInstanceEventListeners =
            Collections.synchronizedSet(new LinkedHashSet<ReactInstanceEventListener>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile ReactContext currentReactContext;
    private boolean hasStartedCreatingInitialContext;
    private DefaultHardwareBackBtnHandler backBtnHandler;
    private Activity currentActivity;
    private LifecycleState lifecycleState;

    ReactInstanceManager(Application application, Activity currentActivity, List<ReactPackage> packages,
                         String jsBundleFile, String jsMainModulePath, NativeModuleCallExceptionHandler exceptionHandler,
                         DefaultHardwareBackBtnHandler backBtnHandler, LifecycleState lifecycleState) {
        this.application = application;
        this.currentActivity = currentActivity;
        this.packages = new ArrayList<>(packages);
        this.jsBundleFile = jsBundleFile;
        this.jsMainModulePath = jsMainModulePath;
        this.exceptionHandler = exceptionHandler;
        this.backBtnHandler = backBtnHandler;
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
        return currentReactContext;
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
        if (hasStartedCreatingInitialContext) {
            return;
        }
        hasStartedCreatingInitialContext = true;
        ReactApplicationContext context = new ReactApplicationContext(application);
        context.setNativeModuleCallExceptionHandler(exceptionHandler);
        List<NativeModule> modules = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            modules.addAll(reactPackage.createNativeModules(context));
        }
        context.initializeWithInstance(new CatalystInstanceImpl(modules, exceptionHandler));
        for (NativeModule module : modules) {
            module.initialize();
        }
        if (currentActivity != null && lifecycleState == LifecycleState.RESUMED) {
            context.onHostResume(currentActivity);
        }
        currentReactContext = context;
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<ReactInstanceEventListener> listeners;
                synchronized (mReactInstanceEventListeners) {
                    listeners = new ArrayList<>(mReactInstanceEventListeners);
                }
                for (ReactInstanceEventListener listener : listeners) {
                    listener.onReactContextInitialized(currentReactContext);
                }
            }
        });
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        currentActivity = activity;
        backBtnHandler = defaultBackButtonImpl;
        lifecycleState = LifecycleState.RESUMED;
        if (currentReactContext != null) {
            currentReactContext.onHostResume(activity);
        }
    }

    public void onHostResume(Activity activity) {
        onHostResume(activity, backBtnHandler);
    }

    public void onHostPause() {
        lifecycleState = LifecycleState.BEFORE_RESUME;
        if (currentReactContext != null) {
            currentReactContext.onHostPause();
        }
    }

    public void onHostPause(Activity activity) {
        onHostPause();
    }

    public void onHostDestroy() {
        lifecycleState = LifecycleState.BEFORE_CREATE;
        if (currentReactContext != null) {
            currentReactContext.onHostDestroy();
        }
        currentActivity = null;
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            onHostDestroy();
        }
    }

    /** With no JavaScript to handle it, back goes straight to the screen's default. */
    public void onBackPressed() {
        if (backBtnHandler != null) {
            backBtnHandler.invokeDefaultOnBackPressed();
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (currentReactContext != null) {
            currentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        if (currentReactContext != null && currentActivity != null) {
            currentReactContext.onNewIntent(currentActivity, intent);
        }
    }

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
        if (currentReactContext != null) {
            currentReactContext.onHostDestroy();
            if (currentReactContext.getCatalystInstance() != null) {
                currentReactContext.getCatalystInstance().destroy();
            }
        }
        currentReactContext = null;
        hasStartedCreatingInitialContext = false;
    }
}
