/*
 * Stand-in for React Native (com.facebook.react), written from the app's callers. No JavaScript
 * engine runs here: packages hand over their modules and view managers, screens are created, and
 * module methods can be called as the bridge would, answering through Callback and Promise.
 */
package com.facebook.react.bridge;

/** A JavaScript promise that a module resolves or rejects. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);

    void reject(String code, String message, Throwable throwable);

    void reject(Throwable throwable);

    void reject(String message);
}
