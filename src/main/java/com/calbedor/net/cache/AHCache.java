package com.calbedor.net.cache;

import com.calbedor.net.cache.db.AHNetDBManager;

/**
 * Response bodies cached by key (a servant's getCacheKey, or a key the caller chooses).
 */
public class AHCache {

    public static String readCache(String key) {
        return AHNetDBManager.read(key);
    }

    /** expire: seconds the entry stays valid, or -1 for no limit. */
    public static void writeCache(String key, String content, long expire) {
        AHNetDBManager.write(key, content, expire);
    }
}
