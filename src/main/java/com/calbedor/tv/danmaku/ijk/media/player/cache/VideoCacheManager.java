/*
 * Process-wide singleton through which the player reaches the video cache: setCacheConfig picks
 * the root directory and builds the LruDiskUsage, and most other methods delegate to it or to
 * CacheUtils path helpers. Until setCacheConfig runs, mDiskUsage is null and the delegating
 * methods return 0, false or nothing. The key set by setCurrentPlayVideoKey goes to background
 * cleanup so the video being played is spared.
 */
package com.calbedor.tv.danmaku.ijk.media.player.cache;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.tv.danmaku.ijk.media.player.pragma.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 视频缓存总控类
 *
 */
public class VideoCacheManager {
    private Context mContext;
    private String mCacheRootDir;
    private String mCurrentPlayVideoKey;

    private LruDiskUsage mDiskUsage;
    private VideoCacheConfig mVideoCacheConfig;

    // 静态内部类
    private static class VideoCacheManagerHolder {
        /**
         * Created when the holder class is first loaded, on the first getInstance call; class
         * initialization makes this thread-safe without locking.
         */
        public static VideoCacheManager instance = new VideoCacheManager();
    }

    // 通过静态内部类来完成单例
    public static VideoCacheManager getInstance() {
        return VideoCacheManagerHolder.instance;
    }

    private VideoCacheManager() {
    }

    /**
     * Calling again replaces the LruDiskUsage; tasks already queued on the old one's worker still
     * run.
     */
    public void setCacheConfig(VideoCacheConfig videoCacheConfig) {
        mVideoCacheConfig = videoCacheConfig;
        mContext = mVideoCacheConfig.getContext();

        // 设置缓存根目录
        mCacheRootDir = !TextUtils.isEmpty(videoCacheConfig.getCacheRootDir()) ?
                            videoCacheConfig.getCacheRootDir() : getDefaultCacheRootDir(mContext);

        // 设置最大缓存容量
        mDiskUsage = new LruDiskUsage(mCacheRootDir);
        // A limit of zero or below keeps the 1 GB default of the one-argument constructor; if
        // neither the config nor the context gives a root, the LruDiskUsage gets a null root.
        if (videoCacheConfig.getMaxCacheSize() > 0) {
            mDiskUsage.setMaxSize(videoCacheConfig.getMaxCacheSize());
        }
    }

    public boolean isInitedCacheConfig() {
        return mVideoCacheConfig != null;
    }

    public String getProxyAddr() {
        return mVideoCacheConfig != null ? mVideoCacheConfig.getProxyAddr() : null;
    }

    public String getCurrentPlayVideoKey() {
        return mCurrentPlayVideoKey;
    }

    public void setCurrentPlayVideoKey(String currentPlayVideoKey) {
        this.mCurrentPlayVideoKey = currentPlayVideoKey;
    }
    
    /**
     * 清理策略
     */
    public void checkCacheStrategy(String cachekey, long fileSize) throws IOException {
        // The touch and trim run later on the LruDiskUsage worker thread.
        if (!TextUtils.isEmpty(cachekey) && mDiskUsage != null) {
            mDiskUsage.checkCacheStrategy(cachekey, fileSize);
        }
    }

    public void savePreLoadCache(String preLoadLocalUri, String cacheKey,
            long filesize, long preloadSize) {
        // The copy runs on the caller's thread, under the LruDiskUsage lock.
        if (!TextUtils.isEmpty(cacheKey) && !TextUtils.isEmpty(preLoadLocalUri) && mDiskUsage != null) {
            mDiskUsage.addPreLoadCache(preLoadLocalUri, cacheKey, filesize, preloadSize);
        }
    }

    public String getCacheDirectory() {
        return mCacheRootDir;
    }

    /**
     * Returns the video path for the key, creating the video directory if needed, and null if the
     * path is empty or the directory cannot be created.
     */
    public String getCacheAbsolutePath(String cacheKey) {
        String path = CacheUtils.genCacheVideoAbsolutePath(getCacheDirectory(), cacheKey);
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String cacheVideoDir = CacheUtils.genCacheVideoDir(getCacheDirectory());
        if (TextUtils.isEmpty(cacheVideoDir)) {
            return null;
        }
        File file = new File(cacheVideoDir);
        if (!file.exists()) {
            boolean ret = file.mkdirs();
            if (ret) {
                return path;
            } else {
                return null;
            }
        } else {
            return path;
        }
    }

    public String getCacheInfoDirectory() {
        return CacheUtils.genCacheInfoDir(getCacheDirectory());
    }

    public String getCacheInfoAbsolutePath(String cacheKey) {
        String path = CacheUtils.genCacheInfoAbsolutePath(getCacheDirectory(), cacheKey);
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // Same rule as getCacheAbsolutePath, applied to the info directory.
        File file = new File(CacheUtils.genCacheInfoDir(getCacheDirectory()));
        if (file.exists()) {
            return path;
        }
        boolean ret = file.mkdirs();
        if (ret) {
            return path;
        } else {
            return null;
        }
    }

    /**
     * 获取用于视频网络缓存的可用空间
     */
    public long getAvailableCacheCapacity() {
        // A full external storage reports zero whatever the cache's own limit.
        if (CacheUtils.isExternalStorageSpaceExhausted()) {
            return 0; // 外部存储可用空间为0
        }
        return mDiskUsage == null ? 0 : mDiskUsage.getCacheAvailableSize();
    }

    public long getVideoCachedSize() {
        return mDiskUsage == null ? 0 : mDiskUsage.getCachedSize();
    }

    public boolean isCacheFileExist(String cacheKey) {
        boolean exists = false;
        if (!TextUtils.isEmpty(cacheKey)) {
            String cacheFileDir = CacheUtils.genCacheVideoAbsolutePath(
                    mCacheRootDir, cacheKey); // 根据cachekey得到缓存文件
            if (!TextUtils.isEmpty(cacheFileDir)) {
                File file = new File(cacheFileDir);
                exists = file.exists();
            }
        }
        return exists;
    }

    /**
     * Deletes under the LruDiskUsage lock on the caller's thread; true only when the video file
     * itself was removed.
     */
    public boolean deleteByCachekey(String cacheKey) {
        boolean result = false;
        if (TextUtils.isEmpty(cacheKey)) {
            DebugLog.w(CacheConst.LOG_TAG, "deleting by invalid cachekey.");
            return result;
        }

        String rootDir = getCacheDirectory();
        if (TextUtils.isEmpty(rootDir)) {
            DebugLog.w(CacheConst.LOG_TAG,
                    "cache root directory must bu set.");
            return result;
        }

        if (mDiskUsage != null) {
            result = mDiskUsage.deleteCacheFile(cacheKey);
        }

        return result;
    }

    public void deleteByCachekeys(List<String> cachekeys) {
        if (mDiskUsage != null) {
            mDiskUsage.deleteByCachekeys(cachekeys);
        }
    }

    /**
     * Runs on the caller's thread; LruDiskUsage.clearCacheInThread is the queued alternative.
     */
    public void clearCache() {
        if (mDiskUsage != null) {
            mDiskUsage.clearCache();
        }
    }

    public void deleteCacheWhenSwitchBackground() {
        if (mDiskUsage != null) {
            // The playing key is read now, so changing it afterwards does not affect the queued
            // cleanup.
            mDiskUsage.clearCacheOnAppToBackgroundInThread(mCurrentPlayVideoKey);
        }
    }

    public boolean isSupportCacheRequest(String url) {
        return CacheUtils.isSupportCacheResouce(url);
    }

    public boolean isCacheSpaceExhausted() {
        boolean ret = false;
        // Exhausted means less than 30 MB left below the limit; without a LruDiskUsage this
        // reports false.
        if (mDiskUsage != null) {
            ret = mDiskUsage.isCacheSpaceExhausted();
        }

        if (ret) {
            DebugLog.e(CacheConst.LOG_TAG,
                    "storage space is exhaust, can not cache");
        }

        return ret;
    }

    public boolean isExternalStorageSpaceExhausted() {
        return CacheUtils.isExternalStorageSpaceExhausted();
    }

    public String genCacheProtocolUrl(String url) {
        return TextUtils.isEmpty(url) ? null : CacheUtils.getCacheProtocolUrl(url);
    }

    /**
     * 获取缓存目录
     */
    private String getDefaultCacheRootDir(Context context) {
        // Null when there is no context or no external cache directory; otherwise
        // CACHE_DIR_LAST_PART is appended to that directory's absolute path.
        return context == null || context.getExternalCacheDir() == null ?
                null : context.getExternalCacheDir().getAbsolutePath() + CacheConst.CACHE_DIR_LAST_PART; // 外部缓存目录下的视频缓存目录
    }
}
