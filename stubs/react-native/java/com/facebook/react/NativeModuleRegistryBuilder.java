/*
 * Stand-in for React Native (com.facebook.react), written from the app's callers. No JavaScript
 * engine runs here: packages hand over their modules and view managers, screens are created, and
 * module methods can be called as the bridge would, answering through Callback and Promise.
 */
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/** Collects the modules of the packages it is given. */
public class NativeModuleRegistryBuilder {
    private final ReactApplicationContext reactApplicationContext;
    private final List<NativeModule> modules = new ArrayList<>();
    private NativeModuleRegistry registry;

    public NativeModuleRegistryBuilder(ReactApplicationContext reactApplicationContext, ReactInstanceManager reactInstanceManager, boolean lazyNativeModulesEnabled) {
        this.reactApplicationContext = reactApplicationContext;
    }

    public void processPackage(ReactPackage reactPackage) {
        modules.addAll(reactPackage.createNativeModules(reactApplicationContext));
        if (registry != null) {
            registry.getAllModules().clear();
            registry.getAllModules().addAll(modules);
        }
    }

    public NativeModuleRegistry build() {
        registry = new NativeModuleRegistry(modules);
        return registry;
    }
}
