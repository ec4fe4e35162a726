/*
 * Keeps a size-limited disk cache of video files named by cache key, each paired with an index
 * file in a separate info directory, with both directories derived from one root. touch refreshes
 * a file's modified time, then trim deletes other files in the order CacheUtils.getLruListFiles
 * lists them until the total fits mMaxSize. checkCacheStrategy, clearCacheInThread and
 * clearCacheOnAppToBackgroundInThread queue their work on one single-thread executor, so those
 * tasks run one at a time in submission order. Per-key deletions go through deleteVideoAndInfo,
 * and its callers hold the shared lock so that copies and deletions do not interleave.
 */
package com.calbedor.tv.danmaku.ijk.media.player.cache;

import android.text.TextUtils;

import com.calbedor.tv.danmaku.ijk.media.player.pragma.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 视频缓存管理类
 *
 */
public class LruDiskUsage implements DiskUsage {
    private String mCacheRootDir; // 缓存的根目录
    /**
     * Upper bound in bytes checked by accept; setMaxSize can change it later.
     */
    private long mMaxSize; // 网络缓存占用存储最大容量，默认1G

    private static final long DISK_USAGE_MAX_CACHE_SIZE_DEFAULT = 1024l * 1024l * 1024l; // 1G

    // 当切换到后台时需要清理的文件大小大于1M
    private final int DELETE_FILE_SIZE_WHEN_SWITCH_BACKGROUD = 1 * 1024 * 1024;
    // 当切换到后台时保留缓存的视频个数
    private final int DELETE_FILE_KEEP_MAX_COUNT_WHEN_SWITCH_BACKGROUD = 20;

    protected String mCacheVideoDir; // 网络视频缓存文件目录
    protected String mCacheInfoDir; // 网络视频缓存索引文件目录

    /**
     * Guards file copies and deletions; deleteVideoAndInfo does not lock by itself, so its callers
     * must hold this.
     */
    private Object lock = new Object();

    /**
     * With a single thread, a queued trim and a queued background cleanup never overlap each
     * other, though direct calls from other threads can still run alongside them, which is what
     * lock covers.
     */
    private final ExecutorService workerThread = Executors.newSingleThreadExecutor();

    public LruDiskUsage(String cacheRootDir) {
        this(cacheRootDir, DISK_USAGE_MAX_CACHE_SIZE_DEFAULT);
    }

    public LruDiskUsage(String cacheRootDir, long maxSize) {
        this.mCacheRootDir = cacheRootDir;
        this.mMaxSize = maxSize; // 网络缓存占用的磁盘最大空间

        mCacheVideoDir = CacheUtils.genCacheVideoDir(mCacheRootDir);
        mCacheInfoDir = CacheUtils.genCacheInfoDir(mCacheRootDir);
    }

    public void setMaxSize(long maxSize) {
        this.mMaxSize = maxSize;
    }

    @Override
    public void touch(String cachekey) throws IOException {
        if (TextUtils.isEmpty(mCacheVideoDir)
                || TextUtils.isEmpty(cachekey)) {
            DebugLog.w(CacheConst.LOG_TAG, "touch fail, invalite params");
            return;
        }

        File targetCacheFile = new File(mCacheVideoDir, cachekey);
        CacheUtils.setLastModifiedNow(targetCacheFile);
    }

    @Override
    public void checkCacheStrategy(final String cachekey, final long targetFileSize) {
        workerThread.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                touch(cachekey);
                trim(cachekey, targetFileSize);
                return null;
            }
        });
    }

    /**
     * Copies a preload file into the cache under cacheKey and writes an index for it only when the
     * copy succeeds; a missing source file or empty arguments make it a silent no-op.
     */
    public void addPreLoadCache(String preLoadFilePath, String cacheKey,
                                long filesize, long preloadSize) {
        if (TextUtils.isEmpty(preLoadFilePath)
                || TextUtils.isEmpty(cacheKey)) {
            return;
        }

        File preloadFile = new File(preLoadFilePath);
        if (!preloadFile.exists()) {
            return;
        }

        synchronized (lock) {
            String cacheFileAbsolutePath = CacheUtils.genCacheVideoAbsolutePath(
                    mCacheRootDir, cacheKey);
            if (TextUtils.isEmpty(mCacheVideoDir)
                    || TextUtils.isEmpty(cacheFileAbsolutePath)) {
                return;
            }
            File file = new File(mCacheVideoDir);
            // The copy target's parent directory may not exist yet on first use.
            if (!file.exists()) {
                file.mkdirs();
            }

            // 将预播放文件拷贝至缓存目录
            boolean ret = CacheUtils.coptyFileTo(preLoadFilePath,
                    cacheFileAbsolutePath);
            if (ret) {
                addCacheTreeInfo(cacheKey, filesize, preloadSize);
            }
        }
    }

    /**
     * Writes an index only when none exists, so an existing index for the key is never
     * overwritten. The text is a tree header (index 0, physical start 0, physical size
     * preloadSize, file size filesize) and one entry mapping logical offset 0 to physical offset 0
     * for preloadSize bytes; e.g. 500 KB preloaded of a 10 MB video records physical size 500 KB
     * and file size 10 MB.
     */
    private void addCacheTreeInfo(String cacheKey, long filesize, long preloadSize) {
        if (TextUtils.isEmpty(cacheKey)) {
            return;
        }

        String cacheFileAbsolutePath = CacheUtils.genCacheVideoAbsolutePath(
                mCacheRootDir, cacheKey);
        if (TextUtils.isEmpty(cacheFileAbsolutePath)) {
            return;
        }
        File cacheFilePath = new File(cacheFileAbsolutePath);
        if (!cacheFilePath.exists()) {
            return;
        }

        String cacheInfoAbsolutePath = CacheUtils.genCacheInfoAbsolutePath(
                mCacheRootDir, cacheKey);
        if (TextUtils.isEmpty(cacheInfoAbsolutePath)) {
            return;
        }

        File infodir = new File(mCacheInfoDir);
        if (!infodir.exists()) {
            infodir.mkdirs();
        }

        File cacheInfoFile = new File(cacheInfoAbsolutePath);
        if (!cacheInfoFile.exists()) {
            StringBuffer sb = new StringBuffer();
            sb.append(CacheConst.TREE_INDEX).append(0)
                    .append(CacheUtils.getLineSeparator());
            sb.append(CacheConst.TREE_PHYSICAL_INIT_POS).append(0)
                    .append(CacheUtils.getLineSeparator());
            sb.append(CacheConst.TREE_PHYSICAL_SIZE).append(preloadSize)
                    .append(CacheUtils.getLineSeparator());
            sb.append(CacheConst.TREE_FILE_SIZE).append(filesize)
                    .append(CacheUtils.getLineSeparator());
            sb.append(CacheConst.TREE_INFO_FLUSH).append(
                    CacheUtils.getLineSeparator());

            sb.append(CacheConst.ENTRY_LOGICAL_POS).append(0)
                    .append(CacheUtils.getLineSeparator());
            sb.append(CacheConst.ENTRY_PHYSICAL_POS).append(0)
                    .append(CacheUtils.getLineSeparator());
            sb.append(CacheConst.ENTRY_SIZE).append(preloadSize)
                    .append(CacheUtils.getLineSeparator());
            sb.append(CacheConst.ENTRY_INFO_FLUSH).append(
                    CacheUtils.getLineSeparator());

            CacheUtils.writeLocalCacheInfo(cacheInfoAbsolutePath,
                    sb.toString());
        }
    }

    /**
     * Removes the index file, then the video file; the result reports only whether the video file
     * was deleted, so a key with just an index gives false. Callers use this value to adjust their
     * size and count totals.
     */
    private boolean deleteVideoAndInfo(String cachekey) {
        boolean deleted = false;
        if (TextUtils.isEmpty(cachekey)) {
            return deleted;
        }

        // 删除缓存索引文件
        String cacheInfoAbsolutePath = CacheUtils.genCacheInfoAbsolutePath(
                mCacheRootDir, cachekey);
        if (!TextUtils.isEmpty(cacheInfoAbsolutePath)) {
            File cacheInfoPath = new File(cacheInfoAbsolutePath);
            if (cacheInfoPath.exists()) {
                cacheInfoPath.delete();
                DebugLog.d(CacheConst.LOG_TAG, "deleted cache info:" + cachekey);
            }
        }

        // 删除缓存文件
        String cacheVideoAbsolutePath = CacheUtils.genCacheVideoAbsolutePath(
                mCacheRootDir, cachekey);

        if (!TextUtils.isEmpty(cacheVideoAbsolutePath)) {
            File cacheFile = new File(cacheVideoAbsolutePath);
            if (cacheFile.exists()) {
                deleted = cacheFile.delete();
                DebugLog.d(CacheConst.LOG_TAG, "deleted cache video:" + cachekey);
            }
        }
        return deleted;
    }

    public boolean deleteCacheFile(String cachekey) {
        synchronized (lock) {
            return deleteVideoAndInfo(cachekey);
        }
    }

    /**
     * A null or empty list returns before taking the lock; failures on single keys are ignored.
     */
    public void deleteByCachekeys(List<String> cachekeys) {
        if (cachekeys == null || 0 == cachekeys.size()) {
            return;
        }
        synchronized (lock) {
            for (int i = 0; i < cachekeys.size(); ++i) {
                deleteVideoAndInfo(cachekeys.get(i));
            }
        }
    }

    /**
     * Empties both directories under lock on the caller's thread; clearCacheInThread does the same
     * on the worker.
     */
    public void clearCache() {
        synchronized (lock) {
            if (!TextUtils.isEmpty(mCacheVideoDir)) {
                CacheUtils.clearFiles(new File(mCacheVideoDir));
            }

            if (!TextUtils.isEmpty(mCacheInfoDir)) {
                CacheUtils.clearFiles(new File(mCacheInfoDir));
            }

            DebugLog.d(CacheConst.LOG_TAG, "clean all video cache");
        }
    }

    public void clearCacheInThread() {
        workerThread.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                clearCache();
                return null;
            }
        });
    }

    /**
     * Three passes, run under lock by clearCacheOnAppToBackgroundInThread: first every file over 1
     * MB, then enough files to leave at most 20, then every index whose video file is gone. The
     * playing key is skipped in all three. For example, with 25 small files including the playing
     * one, pass two deletes the first five other files in getLruListFiles order that delete
     * successfully, leaving 20.
     */
    private void clearCacheOnAppToBackground(String currentPlayeVideoKey) {
        DebugLog.i(CacheConst.LOG_TAG,
                "clean video cache when switch to background");
        if (TextUtils.isEmpty(mCacheVideoDir)) {
            return;
        }

        File cacheFileDir = new File(mCacheVideoDir);
        if (!cacheFileDir.exists()) {
            return;
        }

        File[] fileList = cacheFileDir.listFiles();
        // 大于1M时删除
        for (File file : fileList) { // 1.以缓存文件来计算，多余的缓存文件也会被删除
            if (!TextUtils.isEmpty(currentPlayeVideoKey)
                    && file.getName().equals(currentPlayeVideoKey)) {
                DebugLog.i(
                        CacheConst.LOG_TAG,
                        "1: clean video cache when switch to background, but keep current play video:"
                                + currentPlayeVideoKey);
                continue;
            }

            if (file.isFile()
                    && file.length() > DELETE_FILE_SIZE_WHEN_SWITCH_BACKGROUD) {
                deleteVideoAndInfo(file.getName());
            }
        }

        // 缓存文件的有效个数大于20个时
        if (cacheFileDir.listFiles() != null
                && cacheFileDir.listFiles().length > DELETE_FILE_KEEP_MAX_COUNT_WHEN_SWITCH_BACKGROUD) {
            List<File> files = CacheUtils.getLruListFiles(cacheFileDir);
            int totalCount = files.size();
            for (File file : files) { // 2.以缓存文件来计算，多余的缓存文件也会被删除
                if (!TextUtils.isEmpty(currentPlayeVideoKey)
                        && file.getName().equals(currentPlayeVideoKey)) {
                    DebugLog.i(
                            CacheConst.LOG_TAG,
                            "2: clean video cache when switch to background, but keep current play video:"
                                    + currentPlayeVideoKey);
                    continue;
                }

                // totalCount drops only on a successful delete, so a failed delete moves on to the
                // next file without lowering the count.
                if (totalCount > DELETE_FILE_KEEP_MAX_COUNT_WHEN_SWITCH_BACKGROUD) {
                    boolean ret = deleteVideoAndInfo(file.getName());
                    if (ret) {
                        totalCount--;
                    }
                } else {
                    break;
                }
            }
        }

        List<File> infoFiles = CacheUtils.getListFiles(new File(mCacheInfoDir));
        if (infoFiles == null) {
            return;
        }

        // Pass three removes indexes left without a video file, but keeps the playing key's index
        // even when its video file is absent.
        for (File infoFile : infoFiles) { // 3.最后遍历一次索引文件
            if (!TextUtils.isEmpty(currentPlayeVideoKey)
                    && currentPlayeVideoKey.equals(infoFile.getName())) { // 当前正在播放的视频若无缓存文件，不删除索引文件
                DebugLog.i(
                        CacheConst.LOG_TAG,
                        "3: clean video cache when switch to background, but keep current play video:"
                                + currentPlayeVideoKey);
                continue;
            }

            String cacheVideoAbsolutePath = CacheUtils
                    .genCacheVideoAbsolutePath(mCacheRootDir,
                            infoFile.getName());
            if (TextUtils.isEmpty(cacheVideoAbsolutePath)
                    || !new File(cacheVideoAbsolutePath).exists()) {// 缓存文件不存在，删除索引文件
                deleteVideoAndInfo(infoFile.getName());
            }
        }
    }

    public void clearCacheOnAppToBackgroundInThread(final String currentPlayeVideoKey) {
        workerThread.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                synchronized (lock) {
                    clearCacheOnAppToBackground(currentPlayeVideoKey);
                    return null;
                }
            }
        });
    }

    /**
     * Uses what getDirTotalSize counts under the root directory and clamps at zero; e.g. a 1 GB
     * limit with 1.2 GB used gives 0, not a negative number.
     */
    public long getCacheAvailableSize() {
        long currentCacheSize = CacheUtils.getDirTotalSize(mCacheRootDir);
        return mMaxSize <= currentCacheSize ? 0 : mMaxSize - currentCacheSize;
    }

    public long getCachedSize() {
        long currentCacheSize = CacheUtils.getDirTotalSize(mCacheRootDir);
        return currentCacheSize;
    }

    public boolean isCacheSpaceExhausted() {
        long availableCacheSize = getCacheAvailableSize();
        // 30 × 1024 × 1024 = 31,457,280 bytes; with less headroom than that the cache counts as
        // full.
        if (availableCacheSize < (30 * 1024 * 1024)) {
            return true;
        }
        return false;
    }

    /**
     * Inclusive, so a total exactly equal to mMaxSize fits; a subclass can override this to change
     * when eviction stops.
     */
    protected boolean accept(long totalSize) {
        return totalSize <= mMaxSize;
    }

    /**
     * Sums all other files plus targetFileSize, then deletes files other than the target in list
     * order until accept passes. E.g. limit 1024 MB, others 900 MB, target 200 MB: 1100 MB fails,
     * deleting a 150 MB first file leaves 950 MB and the loop stops. A failed delete leaves the
     * total unchanged and the next file is tried.
     */
    protected void trim(String cachekey, long targetFileSize) {
        if (TextUtils.isEmpty(mCacheVideoDir) || TextUtils.isEmpty(cachekey)) {
            return;
        }

        File target = new File(mCacheVideoDir, cachekey);
        if (target == null) {
            return;
        }

        List<File> files = CacheUtils.getLruListFiles(new File(mCacheVideoDir));
        // The target's current on-disk length is left out and targetFileSize is counted in its
        // place, so the check uses the size the caller gives.
        long totalSize = countTotalSizeWithoutTarget(files, target);

        totalSize += targetFileSize;

        DebugLog.d(CacheConst.LOG_TAG,
                "Total size in cache-directory(include target file):"
                        + totalSize);
        for (File file : files) {
            if (file.getAbsolutePath().equals(target.getAbsolutePath())) {
                continue;
            }
            boolean accepted = accept(totalSize);
            if (!accepted) {
                // Read before deleting, since File.length() gives 0 once the file is gone.
                long fileSize = file.length();
                boolean deleted = deleteCacheFile(file.getName());
                if (deleted) {
                    totalSize -= fileSize;
                    DebugLog.i(CacheConst.LOG_TAG, "Cache file " + file.getName()
                            + " is deleted because it exceeds cache limit");
                }
            } else {
                break;
            }
        }
    }

    /**
     * Skips null entries and the entry whose absolute path matches the target.
     */
    private long countTotalSizeWithoutTarget(List<File> files, File target) {
        long totalSize = 0;
        for (File file : files) {
            if (file != null
                    && !file.getAbsolutePath().equals(target.getAbsolutePath())) {
                totalSize += file.length();
            }
        }
        return totalSize;
    }

}
