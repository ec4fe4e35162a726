/*
 * Stand-in for React Native (com.facebook.react), written from the app's callers. No JavaScript
 * engine runs here: packages hand over their modules and view managers, screens are created, and
 * module methods can be called as the bridge would, answering through Callback and Promise.
 */
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import com.facebook.react.listeners.JSBundleLoadObserver;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Holds an instance's modules; with no engine there is no JavaScript side. */
public class CatalystInstanceImpl implements CatalystInstance {

    private final List<NativeModule> modules = new ArrayList<>();
    private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
    private final List<Object[]> jsModuleCalls = new ArrayList<>();
    private boolean destroyed;

    public CatalystInstanceImpl(Collection<NativeModule> modules, NativeModuleCallExceptionHandler handler) {
        this.modules.addAll(modules);
        mNativeModuleCallExceptionHandler = handler;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : modules) {
            if (nativeModuleInterface.isInstance(module)) {
                return (T) module;
            }
        }
        return null;
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        return modules;
    }

    public void extendNativeModules(NativeModuleRegistry registry) {
        modules.addAll(registry.getAllModules());
    }

    @Override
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

    /** Tells the load observers; the result is 0 when the asset can be opened, else -1. */
    @Override
    public void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously, boolean isBusiness) {
        int result = -1;
        try {
            assetManager.open(assetURL).close();
            result = 0;
        } catch (Exception ignored) {
        }
        JSBundleLoadObserver.getInstance().notifyLoadScriptFromAssets(result, assetURL, loadSynchronously);
    }

    /** Tells the load observers; the result is 0 when the file exists, else -1. */
    @Override
    public void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously, boolean isBusiness) {
        int result = new File(fileName).isFile() ? 0 : -1;
        JSBundleLoadObserver.getInstance().notifyLoadScriptFromFile(result, sourceURL, loadSynchronously);
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void destroy() {
        destroyed = true;
        for (NativeModule module : modules) {
            module.onCatalystInstanceDestroy();
        }
    }
}
