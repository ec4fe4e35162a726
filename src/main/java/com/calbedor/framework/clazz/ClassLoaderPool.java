package com.calbedor.framework.clazz;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Loaders of the plugins loaded so far, keyed by apk file name. Callers hold the lock while they
 * read or change the map.
 */
public class ClassLoaderPool {
    public static final Map<String, ClassLoader> clMap = new HashMap<String, ClassLoader>();
    private static final ReentrantLock LOCK = new ReentrantLock();

    public static void LOCK_CLASSLOADER_POOL() {
        LOCK.lock();
    }

    public static void UNLOCK_CLASSLOADER_POOL() {
        if (LOCK.isHeldByCurrentThread()) {
            LOCK.unlock();
        }
    }

    public static boolean exists(String key) {
        return clMap.containsKey(key);
    }

    public static void destroy() {
        LOCK_CLASSLOADER_POOL();
        try {
            clMap.clear();
        } finally {
            UNLOCK_CLASSLOADER_POOL();
        }
    }
}
