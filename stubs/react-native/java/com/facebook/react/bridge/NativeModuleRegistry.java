/*
 * Stand-in for React Native (com.facebook.react), written from the app's callers. No JavaScript
 * engine runs here: packages hand over their modules and view managers, screens are created, and
 * module methods can be called as the bridge would, answering through Callback and Promise.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The modules one instance holds. */
public class NativeModuleRegistry {
    private final List<NativeModule> modules = new ArrayList<>();

    public NativeModuleRegistry(Collection<NativeModule> modules) {
        this.modules.addAll(modules);
    }

    public Collection<NativeModule> getAllModules() {
        return modules;
    }
}
