/*
 * Stand-in for React Native (com.facebook.react), written from the app's callers. No JavaScript
 * engine runs here: packages hand over their modules and view managers, screens are created, and
 * module methods can be called as the bridge would, answering through Callback and Promise.
 */
package com.facebook.react.listeners;

import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners where each bundle was loaded from. */
public class JSBundleLoadObserver {

    public interface JSBundleLoadListener {
        void loadScriptFromAssets(int result, String realSourceURL, boolean loadSynchronously);

        void loadScriptFromFile(int result, String realSourceURL, boolean loadSynchronously);

        void loadScriptFromNetworkLoader(int result, String realSourceURL);

        void loadScriptFromRemoteDebugger(int result, String realSourceURL);
    }

    private static final JSBundleLoadObserver INSTANCE = new JSBundleLoadObserver();
    private final CopyOnWriteArrayList<JSBundleLoadListener> listeners = new CopyOnWriteArrayList<>();

    public static JSBundleLoadObserver getInstance() {
        return INSTANCE;
    }

    public void registerListener(JSBundleLoadListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(JSBundleLoadListener listener) {
        listeners.remove(listener);
    }

    public void notifyLoadScriptFromAssets(int result, String realSourceURL, boolean loadSynchronously) {
        for (JSBundleLoadListener listener : listeners) {
            listener.loadScriptFromAssets(result, realSourceURL, loadSynchronously);
        }
    }

    public void notifyLoadScriptFromFile(int result, String realSourceURL, boolean loadSynchronously) {
        for (JSBundleLoadListener listener : listeners) {
            listener.loadScriptFromFile(result, realSourceURL, loadSynchronously);
        }
    }
}
