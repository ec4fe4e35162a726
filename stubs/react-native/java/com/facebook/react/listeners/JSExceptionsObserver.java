/*
 * Stand-in for React Native (com.facebook.react), written from the app's callers. No JavaScript
 * engine runs here: packages hand over their modules and view managers, screens are created, and
 * module methods can be called as the bridge would, answering through Callback and Promise.
 */
package com.facebook.react.listeners;

import com.facebook.react.bridge.ReadableArray;

import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners of exceptions that JavaScript reports. */
public class JSExceptionsObserver {

    public interface JSExceptionsListener {
        void reportFatalAndSoftException(String title, ReadableArray details, int exceptionId);
    }

    private static final JSExceptionsObserver INSTANCE = new JSExceptionsObserver();
    private final CopyOnWriteArrayList<JSExceptionsListener> listeners = new CopyOnWriteArrayList<>();

    public static JSExceptionsObserver getInstance() {
        return INSTANCE;
    }

    public void registerListener(JSExceptionsListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(JSExceptionsListener listener) {
        listeners.remove(listener);
    }

    public void notifyException(String title, ReadableArray details, int exceptionId) {
        for (JSExceptionsListener listener : listeners) {
            listener.reportFatalAndSoftException(title, details, exceptionId);
        }
    }
}
