package com.calbedor.mainlib.common.net;

import com.calbedor.net.cache.AHCache;
import com.calbedor.net.cache.db.AHNetDBManager;

/**
 * Direct access to the network cache (the same entries a servant reads under getCacheKey).
 */
public class HttpCacheDb {

    private static final HttpCacheDb INSTANCE = new HttpCacheDb();

    public static HttpCacheDb getInstance() {
        return INSTANCE;
    }

    public void delete(String key) {
        AHNetDBManager.executeWrite("delete from httpCache where keyword=?", new String[]{key});
    }

    /**
     * Stores content under key with no expiry. timestamp is the data's version, which the caller
     * keeps itself; the cache does not need it.
     */
    public void add(String key, String content, String timestamp) {
        AHCache.writeCache(key, content, -1);
    }
}
