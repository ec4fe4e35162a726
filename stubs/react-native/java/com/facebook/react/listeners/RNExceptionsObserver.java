/*
 * Stand-in for React Native (com.facebook.react), written from the app's callers. No JavaScript
 * engine runs here: packages hand over their modules and view managers, screens are created, and
 * module methods can be called as the bridge would, answering through Callback and Promise.
 */
package com.facebook.react.listeners;

import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners of native exceptions inside the framework. */
public class RNExceptionsObserver {

    public interface RNExceptionsListener {
        void onException(RNExceptionType type, Exception e);
    }

    private static final RNExceptionsObserver INSTANCE = new RNExceptionsObserver();
    private final CopyOnWriteArrayList<RNExceptionsListener> listeners = new CopyOnWriteArrayList<>();

    public static RNExceptionsObserver getInstance() {
        return INSTANCE;
    }

    public void registerListener(RNExceptionsListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(RNExceptionsListener listener) {
        listeners.remove(listener);
    }

    public void notifyException(RNExceptionType type, Exception e) {
        for (RNExceptionsListener listener : listeners) {
            listener.onException(type, e);
        }
    }
}
