/*
 * Holds the cache settings (context, proxy address, cache root and size limit), copied from the
 * Builder by build and with no setters afterwards.
 */
package com.calbedor.tv.danmaku.ijk.media.player.cache;

import android.content.Context;

/**
 * 视频缓存的初始化配置信息
 */
public class VideoCacheConfig {
    private String mProxyAddr;
    /**
     * When this is empty or unset, VideoCacheManager falls back to the external cache directory.
     */
    private String mCacheRootDir;
    /**
     * Zero unless set; VideoCacheManager applies only positive values, so zero keeps the
     * LruDiskUsage default limit.
     */
    private long mMaxCacheSize;
    private Context mContext;

    private VideoCacheConfig(Builder builder) {
        this.mContext = builder.context;
        this.mProxyAddr = builder.proxyAddr;
        this.mMaxCacheSize = builder.maxCacheSize;
        this.mCacheRootDir = builder.cacheRootDirectory;
    }

    public Context getContext() {
        return mContext;
    }

    public String getProxyAddr() {
        return mProxyAddr;
    }

    public String getCacheRootDir() {
        return mCacheRootDir;
    }

    public long getMaxCacheSize() {
        return mMaxCacheSize;
    }

    public static class Builder {

        private String proxyAddr;
        private String cacheRootDirectory; // 缓存根目录
        private long maxCacheSize; //网络缓存占用的磁盘最大空间
        private Context context; // 上下文

        public Builder(Context context) {
            this.context = context;
        }

        public Builder cacheRootDirectory(String cacheDirectory) {
            this.cacheRootDirectory = cacheDirectory;
            return this; // 支持链式调用
        }

        public Builder proxyAddr(String proxyAddr) {
            this.proxyAddr = proxyAddr;
            return this; // 支持链式调用
        }

        public Builder maxCacheSize(long size) {
            this.maxCacheSize = size;
            return this; // 支持链式调用
        }

        /**
         * Each call makes a new config from the builder's current values; nothing is checked, so
         * unset fields stay null or zero.
         */
        public VideoCacheConfig build() {
            return new VideoCacheConfig(this);
        }
    }
}
