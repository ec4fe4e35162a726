/*
 * Stand-in for Fresco's com.facebook.common.internal.Supplier (the served Fresco 1.13.0 does not start under Robolectric: its
 * SoLoader needs a native library folder). Images are not fetched or decoded here: a drawee view
 * shows its placeholder, and a controller listener is told that the load failed.
 */
package com.facebook.common.internal;

public interface Supplier<T> {
    T get();
}
