package com.calbedor.tv.danmaku.ijk.media.player.cache;

import java.io.IOException;

/**
 * How the cache keeps its size: a cached video is touched when used, and the cache is checked
 * against its limit when a video is about to be added.
 */
interface DiskUsage {

    void touch(String cachekey) throws IOException;

    void checkCacheStrategy(String cachekey, long targetFileSize);
}
