/*
 * Stand-in for React Native (com.facebook.react), written from the app's callers. No JavaScript
 * engine runs here: packages hand over their modules and view managers, screens are created, and
 * module methods can be called as the bridge would, answering through Callback and Promise.
 */
package com.facebook.react.bridge;

import android.content.res.AssetManager;

import java.util.Collection;

/** The bridge instance: the modules it holds. */
public interface CatalystInstance {
    <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface);

    Collection<NativeModule> getNativeModules();

    boolean isDestroyed();

    void destroy();

    void extendNativeModules(NativeModuleRegistry registry);

    /** A JavaScript module's proxy; with no engine its calls are recorded, not run. */
    <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface);

    /** Loads a script from the app's assets on top of what is loaded (no engine runs it here). */
    void loadScriptFromAssets(AssetManager assetManager, String assetURL, boolean loadSynchronously, boolean isBusiness);

    /** Loads a script file on top of what is loaded (no engine runs it here). */
    void loadScriptFromFile(String fileName, String sourceURL, boolean loadSynchronously, boolean isBusiness);
}
