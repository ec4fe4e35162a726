/*
 * Holds process-wide player settings in a single eagerly created instance. The setters return that
 * instance so calls can be chained, e.g. getInstance().debug(true).setCacheConfig(config).
 */
package com.calbedor.mediaplayer.widget;

import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheConfig;

/**
 * The app's player settings: debug logging, hardware decoding and the video cache.
 */
public class AHMediaPlayerConfig {

    /**
     * Created at class load, so getInstance never returns null.
     */
    private static final AHMediaPlayerConfig INSTANCE = new AHMediaPlayerConfig();

    private boolean mDebug;
    private boolean mMediaCodec;
    /**
     * Null until setCacheConfig is called; getCacheConfig then returns it exactly as given.
     */
    private VideoCacheConfig mCacheConfig;

    public static AHMediaPlayerConfig getInstance() {
        return INSTANCE;
    }

    public AHMediaPlayerConfig debug(boolean debug) {
        mDebug = debug;
        return this;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public AHMediaPlayerConfig enableMediaCodec(boolean enable) {
        mMediaCodec = enable;
        return this;
    }

    public AHMediaPlayerConfig setCacheConfig(VideoCacheConfig cacheConfig) {
        mCacheConfig = cacheConfig;
        return this;
    }

    public VideoCacheConfig getCacheConfig() {
        return mCacheConfig;
    }
}
