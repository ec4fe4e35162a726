/*
 * A mutable holder that pairs a pop id with its config and its callback.
 */
package com.calbedor.mainlib.common.panel;

/**
 * One pop request: its id, its config and its callback.
 */
class PopProxy implements Cloneable {
    private int id;
    private PopConfig popConfig;
    private Callback callback;

    int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    PopConfig getPopConfig() {
        return popConfig;
    }

    void setPopConfig(PopConfig popConfig) {
        this.popConfig = popConfig;
    }

    Callback getCallback() {
        return callback;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected PopProxy clone() {
        try {
            // Object.clone copies only the fields, so the copy shares the same PopConfig and
            // Callback objects.
            return (PopProxy) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this cannot be reached; it becomes an error
            // instead of a checked exception.
            throw new AssertionError(e);
        }
    }
}
