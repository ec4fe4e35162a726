/*
 * Stand-in for React Native (com.facebook.react), written from the app's callers. No JavaScript
 * engine runs here: packages hand over their modules and view managers, screens are created, and
 * module methods can be called as the bridge would, answering through Callback and Promise.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app context that modules and views share: the current activity, lifecycle and activity
 * result listeners, and the JavaScript modules. With no engine, calls on a JavaScript module are
 * recorded (see getJSModuleCalls) instead of run.
 */
public class ReactContext extends ContextWrapper {

    private final CopyOnWriteArrayList<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<ActivityEventListener> activityListeners = new CopyOnWriteArrayList<>();
    private final List<Object[]> jsModuleCalls = new ArrayList<>();
    private WeakReference<Activity> mCurrentActivity;
    private NativeModuleCallExceptionHandler exceptionHandler;
    private CatalystInstance catalystInstance;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    /**
     * A listener added after the host has resumed is not told so here. React Native calls its
     * onHostResume at once when the context is already resumed.
     */
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.add(listener);
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.remove(listener);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        activityListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        activityListeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener listener : lifecycleListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : lifecycleListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        for (LifecycleEventListener listener : lifecycleListeners) {
            listener.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : activityListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mCurrentActivity = new WeakReference<>(activity);
        for (ActivityEventListener listener : activityListeners) {
            listener.onNewIntent(intent);
        }
    }

    public boolean startActivityForResult(Intent intent, int code, Bundle bundle) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return false;
        }
        activity.startActivityForResult(intent, code, bundle);
        return true;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    synchronized (jsModuleCalls) {
                        jsModuleCalls.add(new Object[]{jsInterface.getSimpleName(), method.getName(), args});
                    }
                    return null;
                });
    }

    /** Calls made on JavaScript modules: {module, method, args}. */
    public List<Object[]> getJSModuleCalls() {
        synchronized (jsModuleCalls) {
            return new ArrayList<>(jsModuleCalls);
        }
    }

    /**
     * This checks only that an instance was set, so a destroyed instance still counts as active
     * here. React Native also requires the instance not to be destroyed.
     */
    public boolean hasActiveCatalystInstance() {
        return catalystInstance != null;
    }

    public CatalystInstance getCatalystInstance() {
        return catalystInstance;
    }

    public void initializeWithInstance(CatalystInstance instance) {
        catalystInstance = instance;
    }

    public void setNativeModuleCallExceptionHandler(NativeModuleCallExceptionHandler handler) {
        exceptionHandler = handler;
    }

    public void handleException(Exception e) {
        if (exceptionHandler == null) {
            throw new RuntimeException(e);
        }
        exceptionHandler.handleException(e);
    }

    public void runOnUiQueueThread(Runnable runnable) {
        UiThreadUtil.runOnUiThread(runnable);
    }

    /**
     * This posts to the main thread, the same as runOnUiQueueThread. React Native runs this work
     * on its own native-modules thread.
     */
    public void runOnNativeModulesQueueThread(Runnable runnable) {
        UiThreadUtil.runOnUiThread(runnable);
    }

    /**
     * This posts to the main thread as well, where React Native uses a separate JavaScript thread,
     * so ordering against UI work differs.
     */
    public void runOnJSQueueThread(Runnable runnable) {
        UiThreadUtil.runOnUiThread(runnable);
    }

    public static class DeviceEvents {
        private DeviceEvents() {
        }
    }

    public DeviceEventManagerModule.RCTDeviceEventEmitter deviceEvents() {
        return getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    }
}
