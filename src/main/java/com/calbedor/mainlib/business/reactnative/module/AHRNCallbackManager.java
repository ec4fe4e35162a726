/*
 * Singleton registry that maps string keys to callbacks; adding and removing are synchronized on
 * the singleton.
 */
package com.calbedor.mainlib.business.reactnative.module;

import java.util.HashMap;
import java.util.Map;

/**
 * 以 key 保存 RN 页面的回调，key 作为启动参数 CALLBACK_KEY 传给 JS
 */
public class AHRNCallbackManager {

    private static final AHRNCallbackManager sInstance = new AHRNCallbackManager();

    private final Map<String, AHRNCallback> mCallbacks = new HashMap<>();

    public static AHRNCallbackManager getInstance() {
        return sInstance;
    }

    public synchronized String addRNCallback(AHRNCallback callback) {
        // The key is the callback's identity hash in decimal, so registering the same object twice
        // yields the same key and one entry.
        String key = String.valueOf(System.identityHashCode(callback));
        mCallbacks.put(key, callback);
        return key;
    }

    public synchronized void remRNCallback(String key) {
        // A null key is ignored, and an unknown key is a no-op.
        if (key != null) {
            mCallbacks.remove(key);
        }
    }
}
