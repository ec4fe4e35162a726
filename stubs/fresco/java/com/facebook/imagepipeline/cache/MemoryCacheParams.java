// Stand-in for Fresco's MemoryCacheParams: the memory cache limits.
package com.facebook.imagepipeline.cache;

public class MemoryCacheParams {

    public MemoryCacheParams(int maxCacheSize, int maxCacheEntries, int maxEvictionQueueSize,
                             int maxEvictionQueueEntries, int maxCacheEntrySize) {
    }
}
