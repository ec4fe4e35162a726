/*
 * Stand-in for React Native (com.facebook.react), written from the app's callers. No JavaScript
 * engine runs here: packages hand over their modules and view managers, screens are created, and
 * module methods can be called as the bridge would, answering through Callback and Promise.
 */
package com.facebook.react.listeners;

/** Where an exception came from. */
public enum RNExceptionType {
    ERROR_TYPE_JS(1), ERROR_TYPE_NATIVE(2), ERROR_TYPE_OTHER(3);

    private final int errorType;

    RNExceptionType(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }
}
