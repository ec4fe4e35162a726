/*
 * Stand-in for React Native (com.facebook.react), written from the app's callers. No JavaScript
 * engine runs here: packages hand over their modules and view managers, screens are created, and
 * module methods can be called as the bridge would, answering through Callback and Promise.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Holds an instance's modules; with no engine there is no JavaScript side. */
public class CatalystInstanceImpl implements CatalystInstance {

    private final List<NativeModule> modules = new ArrayList<>();
    private NativeModuleCallExceptionHandler mNativeModuleCallExceptionHandler;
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
