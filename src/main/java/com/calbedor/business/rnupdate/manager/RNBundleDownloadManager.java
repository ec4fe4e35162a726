/*
 * Queues React Native bundle downloads and runs them on at most two worker threads, reporting each
 * result to one registered callback. Entities join realTimeBundleInfoQueue at the tail
 * (startDownBundle, preloadingVideo) or at the head (preloadingVideoTop and the priority methods).
 * Every enqueue calls startThread, which starts a worker only when one of the two thread slots is
 * empty or dead. A worker keeps taking the head of the queue and hands it to
 * startCacheByVideoInfo, which records the entity in nowDownBundleInfoList while its
 * HttpBundleDownloader runs. The downloader's listener removes it again and forwards size, success
 * or failure to the callback, so setBundleLoadCallback must be called before downloads start or
 * their results are dropped.
 */
package com.calbedor.business.rnupdate.manager;

import android.content.Context;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;
import com.calbedor.business.rnupdate.util.LogUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Bundle Download
 */
public class RNBundleDownloadManager {

    /**
     * 用户拒绝
     */
    public final static int LOAD_REERR_NETWORK_REFUSAL = 0;
    /**
     * 网络原因
     */
    public final static int LOAD_REERR_NETWORK = 1;
    /**
     * 用户取消
     */
    public final static int LOAD_REERR_USER_CANCEL = 2;
    /**
     * 下载日志
     */
    public final static String TAG = "RnUpdate";

    /**
     * Single receiver of all outcomes; every call site checks it for null, so with no callback
     * set, results are silently discarded.
     */
    private BundleLoadCallback mBundleLoadCallback;

    Context mContext;

    /**
     * Pending downloads in order, where index 0 is taken next. This list is also the lock for
     * queue edits, thread-slot changes and threadCount.
     */
    List<RNUpdateBundleEntity> realTimeBundleInfoQueue = new CopyOnWriteArrayList<RNUpdateBundleEntity>();
    /**
     * Two worker slots. A worker clears its own slot when it finds the queue empty, so startThread
     * can fill that slot again.
     */
    Thread preloadingThread1, preloadingThread2;
    /**
     * Entities whose download has started. They are added just before the downloader is called and
     * removed in onSucceed or onFailed.
     */
    List<RNUpdateBundleEntity> nowDownBundleInfoList = new CopyOnWriteArrayList<RNUpdateBundleEntity>();
    /**
     * Target directory, ending in a separator; it stays the empty string if the cache-directory
     * lookup in the constructor throws.
     */
    String fileCatchePath = "";

    /**
     * Number of running workers. startThread increments it, and a worker decrements it when its
     * loop ends; the listener reads it to detect the last worker.
     */
    volatile int threadCount = 0;

    public RNBundleDownloadManager(Context context) {
        super();
        // Holds the application context, so a passed-in Activity is not kept by this manager.
        this.mContext = context.getApplicationContext();
        try {
            String cachePath = mContext.getCacheDir().getAbsolutePath();
            // Prefers the external cache, because getExternalCacheDir returns null when external
            // storage is unavailable; the result looks like "<cache>/temp/".
            if (this.mContext.getExternalCacheDir() != null) {
                cachePath = this.mContext.getExternalCacheDir().getAbsolutePath();
            }
            this.fileCatchePath = cachePath + File.separator + "temp" + File.separator;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止所有下载
     */
    public void stopAllBundleInfo() {
        LogUtil.d(TAG, "停止所有Bundle文件下载");
        // Cancels and drops every queued entity; downloads already listed in nowDownBundleInfoList
        // are not cancelled here.
        synchronized (this.realTimeBundleInfoQueue) {
            for (RNUpdateBundleEntity mediaInfoCache : realTimeBundleInfoQueue) {
                mediaInfoCache.cancel();
            }
            realTimeBundleInfoQueue.clear();
        }
    }


    /**
     * 判断队列中是否有该任务，
     *
     * @param module
     * @return
     */
    public boolean findQueueByModuleName(String module) {
        boolean isQueue = false;
        try {
            synchronized (this.realTimeBundleInfoQueue) {
                // Linear match on module name; an exception here, such as a queued entity with a
                // null module, is caught and the method returns false.
                for (int i = 0; i < realTimeBundleInfoQueue.size(); i++) {
                    if (realTimeBundleInfoQueue.get(i).getModule().equals(module)) {
                        isQueue = true;
                        LogUtil.d(TAG, "队列中【找到】正在下载的模块");
                        return isQueue;
                    }
                }
                LogUtil.d(TAG, "队列中【未找到】正在下载的模块");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isQueue;
    }

    /**
     * 提高当前下载文件的下载优先级
     *
     * @param rnUpdateBundleEntity
     */
    public void increasePriorityDownBundle(RNUpdateBundleEntity rnUpdateBundleEntity) {
        if (rnUpdateBundleEntity == null) {
            return;
        }
        try {
            //判断是否为正在下载的任务
            for (RNUpdateBundleEntity nowRNUpdateBundleEntity : nowDownBundleInfoList) {
                if (rnUpdateBundleEntity.getModule().equals(nowRNUpdateBundleEntity.getModule())) {
                    //如果已经是正在下载的就不提高优先级了
                    return;
                }
            }
            //判断下载任务的队列中是否包含该任务
            synchronized (this.realTimeBundleInfoQueue) {
                boolean isQueue = false;
                // Only the first queued match is moved. The observable gets the queue size before
                // removal and the value 1, and the entity is then re-added at the head.
                for (int i = 0; i < realTimeBundleInfoQueue.size(); i++) {
                    if (realTimeBundleInfoQueue.get(i).getModule().equals(rnUpdateBundleEntity.getModule())) {
                        RNUpdateBundleEntity mediaInfoCache = realTimeBundleInfoQueue.get(i);
                        LogUtil.d(TAG, "下载优先级提高" + mediaInfoCache.getModule());
                        //能到这个里面来说明队列中是包有该任务
                        isQueue = true;
                        RNBundleUpdateManager.getInstance().getBundelUpdateStatusObservable().queueAdjustment(realTimeBundleInfoQueue.size(), 1);
                        realTimeBundleInfoQueue.remove(mediaInfoCache);
                        preloadingVideoTop(rnUpdateBundleEntity);
                        break;
                    }
                }
                //如果加入队列中没有保存队列，直接把该视频插入队列顶部，说明已经下载完了，再直接下载一次
                if (!isQueue) {
                    // With no queued match, the entity is still pushed to the head, so it is
                    // downloaded again even if it finished earlier.
                    preloadingVideoTop(rnUpdateBundleEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 立即马上开始下载
     *
     * @param rnUpdateBundleEntity
     */
    public void urgentStartDownBundle(RNUpdateBundleEntity rnUpdateBundleEntity) {
        if (rnUpdateBundleEntity == null) {
            return;
        }
        try {
            //判断是否为正在下载的任务
            synchronized (this.nowDownBundleInfoList) {
                for (RNUpdateBundleEntity nowRNUpdateBundleEntity : nowDownBundleInfoList) {
                    if (rnUpdateBundleEntity.getModule().equals(nowRNUpdateBundleEntity.getModule())) {
                        //如果已经是正在下载的就不提高优先级了
                        LogUtil.i(TAG, "如果已经是正在下载的就不提高优先级了" + rnUpdateBundleEntity.getModule());
                        return;
                    }
                }
                //判断下载任务的队列中是否包含该任务
                synchronized (this.realTimeBundleInfoQueue) {
                    // Iterates backwards so removals don't shift indices still to be visited;
                    // every queued copy of the module is removed.
                    for (int i = realTimeBundleInfoQueue.size() - 1; i >= 0; i--) {
                        if (realTimeBundleInfoQueue.get(i).getModule().equals(rnUpdateBundleEntity.getModule())) {
                            realTimeBundleInfoQueue.remove(realTimeBundleInfoQueue.get(i));
                        }
                    }
                    //多个任务同时下载时，取消第一个并放回队列顶部
                    if (nowDownBundleInfoList.size() > 1) {
                        LogUtil.d(TAG, "【立即马上】开始下载优先的数据" + rnUpdateBundleEntity.getModule());
                        RNUpdateBundleEntity mediaInfoCache = nowDownBundleInfoList.get(0);
                        mediaInfoCache.cancel();
                        preloadingVideoTop(mediaInfoCache);
                        RNBundleUpdateManager.getInstance().getBundelUpdateStatusObservable().queueAdjustment(realTimeBundleInfoQueue.size(), 0);
                    }
                    // With zero or one download running, nothing is cancelled; the urgent entity
                    // just takes the head, and startThread may add a second worker.
                    preloadingVideoTop(rnUpdateBundleEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始下载Bundle文件
     *
     * @param rnUpdateBundleEntitys
     */
    public void startDownBundle(RNUpdateBundleEntity... rnUpdateBundleEntitys) {
        if (rnUpdateBundleEntitys != null) {
            synchronized (this.realTimeBundleInfoQueue) {
                // Two passes append entities whose update type is "1" before all others, keeping
                // argument order within each group. Example: a(type 2), b(1), c(1) are appended as
                // b, c, a.
                for (RNUpdateBundleEntity rnUpdateBundleEntity : rnUpdateBundleEntitys) {
                    if ("1".equals(rnUpdateBundleEntity.getUpdatetype())) {
                        preloadingVideo(rnUpdateBundleEntity);
                    }
                }
                for (RNUpdateBundleEntity rnUpdateBundleEntity : rnUpdateBundleEntitys) {
                    if (!"1".equals(rnUpdateBundleEntity.getUpdatetype())) {
                        preloadingVideo(rnUpdateBundleEntity);
                    }
                }
            }
        }
    }

    /**
     * 停止下载Bundle文件
     *
     * @param rnUpdateBundleEntitys
     */
    public void stopDownBundle(RNUpdateBundleEntity... rnUpdateBundleEntitys) {
        if (rnUpdateBundleEntitys != null) {
            try {
                synchronized (this.realTimeBundleInfoQueue) {
                    for (RNUpdateBundleEntity rnUpdateBundleEntity : rnUpdateBundleEntitys) {
                        // For each argument, at most one queued entry is removed (the match
                        // nearest the tail) and reported as LOAD_REERR_USER_CANCEL; running
                        // downloads are untouched.
                        for (int i = realTimeBundleInfoQueue.size() - 1; i >= 0; i--) {
                            RNUpdateBundleEntity mediaInfoCache = realTimeBundleInfoQueue.get(i);
                            if (rnUpdateBundleEntity != null && rnUpdateBundleEntity.getModule() != null
                                    && rnUpdateBundleEntity.getModule().equals(mediaInfoCache.getModule())) {
                                realTimeBundleInfoQueue.remove(mediaInfoCache);
                                if (mBundleLoadCallback != null) {
                                    mBundleLoadCallback.onError(mediaInfoCache, LOAD_REERR_USER_CANCEL, "用户取消下载");
                                }
                                break;
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 将Bundle插入队列顶部并开始下载
     */
    public void preloadingVideoTop(RNUpdateBundleEntity rnUpdateBundleEntity) {
        synchronized (this.realTimeBundleInfoQueue) {
            // Index 0 makes this entity the next one a worker takes.
            realTimeBundleInfoQueue.add(0, rnUpdateBundleEntity);
        }
        startThread();
    }

    /**
     * 将Bundle加入队列并开始下载
     */
    public void preloadingVideo(RNUpdateBundleEntity rnUpdateBundleEntity) {
        synchronized (this.realTimeBundleInfoQueue) {
            realTimeBundleInfoQueue.add(rnUpdateBundleEntity);
        }
        startThread();
    }

    /**
     * Starts at most one thread per call: slot 1 if it is free or dead, else slot 2, else none,
     * because live workers keep draining the queue. threadCount grows only when a thread is
     * actually started.
     */
    private void startThread() {
        synchronized (this.realTimeBundleInfoQueue) {
            if (preloadingThread1 == null || !preloadingThread1.isAlive()) {
                preloadingThread1 = new Thread(new DownRunnable());
                preloadingThread1.start();
                threadCount++;
            } else if (preloadingThread2 == null || !preloadingThread2.isAlive()) {
                preloadingThread2 = new Thread(new DownRunnable());
                preloadingThread2.start();
                threadCount++;
            }
        }
    }

    /**
     * 下载回调
     */
    public interface BundleLoadCallback {
        public void onLoad(RNUpdateBundleEntity rnUpdateBundleEntity,
                           long fileSize);

        public void onSuccess(RNUpdateBundleEntity rnUpdateBundleEntity,
                              String path, long loadTime);

        public void onError(RNUpdateBundleEntity rnUpdateBundleEntity,
                            int error, String mes);

        public void complete();
    }

    private class DownRunnable implements Runnable {

        @Override
        public void run() {
            RNUpdateBundleEntity rnUpdateBundleEntity;
            try {
                // The head is taken and removed under the lock, but the download runs outside the
                // lock, so other threads can enqueue meanwhile. The loop continues when
                // startCacheByVideoInfo returns.
                do {
                    synchronized (realTimeBundleInfoQueue) {
                        if (realTimeBundleInfoQueue.size() > 0) {
                            rnUpdateBundleEntity = realTimeBundleInfoQueue.get(0);
                        } else {
                            // On an empty queue, the worker clears its own slot inside the same
                            // locked section, so any later enqueue starts a fresh worker.
                            rnUpdateBundleEntity = null;
                            if (preloadingThread1 == Thread.currentThread()) {
                                preloadingThread1 = null;
                            } else if (preloadingThread2 == Thread.currentThread()) {
                                preloadingThread2 = null;
                            }
                        }
                        // When the queue is empty, this removes null, which leaves the list
                        // unchanged.
                        realTimeBundleInfoQueue.remove(rnUpdateBundleEntity);
                    }
                    if (rnUpdateBundleEntity != null) {
                        startCacheByVideoInfo(rnUpdateBundleEntity);
                    }
                } while (rnUpdateBundleEntity != null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            synchronized (realTimeBundleInfoQueue) {
                // Decremented under the same lock that guards the increments in startThread.
                threadCount--;
            }
            LogUtil.i(TAG, "下载线程已经全部结束-------");
        }

    }


    private void startCacheByVideoInfo(final RNUpdateBundleEntity rnUpdateBundleEntity) {
        // A null URL never enters nowDownBundleInfoList; it is reported at once as
        // LOAD_REERR_NETWORK.
        if (rnUpdateBundleEntity.getDownLoadUrl() != null) {
            nowDownBundleInfoList.add(rnUpdateBundleEntity);
            LogUtil.i(TAG, "开始下载Bundle文件： " + rnUpdateBundleEntity.getModule() + " updatetype:" + rnUpdateBundleEntity.getUpdatetype() + "priority:" + rnUpdateBundleEntity.getPriority());
            // The final argument is false only for a non-patch entity whose isDownloadCache() is
            // true; in every other case it is true.
            rnUpdateBundleEntity.getHttpBundleDownloader().download(
                    RNBundleUpdateManager.getInstance().getApplication(),
                    rnUpdateBundleEntity.getDownLoadUrl(),
                    getBundleInfoAbsolutePath(rnUpdateBundleEntity),
                    new HttpBundleDownloader.HttpDownloaderListener() {

                        @Override
                        public void onSucceed(
                                String filePath, long fileContentLength, long localFileLength, long loadTime) {
                            // Listener callbacks lock the manager instance, not the queue.
                            synchronized (RNBundleDownloadManager.this) {
                                try {
                                    nowDownBundleInfoList.remove(rnUpdateBundleEntity);
                                    LogUtil.i(TAG, "下载Bundle文件--成功" + rnUpdateBundleEntity.getModule());
                                    if (mBundleLoadCallback != null) {
                                        mBundleLoadCallback.onSuccess(
                                                rnUpdateBundleEntity, filePath,
                                                loadTime);
                                    }
                                    // complete() fires only when the queue is empty and exactly
                                    // one worker is counted. Example: with two workers alive,
                                    // threadCount is 2, so this callback skips it.
                                    if (realTimeBundleInfoQueue.size() == 0 && threadCount == 1 && mBundleLoadCallback != null) {
                                        mBundleLoadCallback.complete();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onProgress(String url, int mProgressValue, float mFileProgressCurrent, float fileContentLength) {
                        }

                        @Override
                        public void onFailed(String url, int errorCode) {
                            synchronized (RNBundleDownloadManager.this) {
                                try {
                                    nowDownBundleInfoList.remove(rnUpdateBundleEntity);
                                    LogUtil.i(TAG, "下载Bundle文件--失败:" + errorCode + "module: " + rnUpdateBundleEntity.getModule());
                                    if (mBundleLoadCallback != null) {
                                        //21：下载被取消
                                        if (errorCode == HttpBundleDownloader.ERROR_CODE_STOP_DOWNLOAD) {
                                            mBundleLoadCallback.onError(rnUpdateBundleEntity, LOAD_REERR_USER_CANCEL, "用户取消下载");
                                        } else {
                                            mBundleLoadCallback.onError(rnUpdateBundleEntity, LOAD_REERR_NETWORK, "网络错误");
                                        }
                                    }
                                    if (realTimeBundleInfoQueue.size() == 0 && threadCount == 1 && mBundleLoadCallback != null) {
                                        mBundleLoadCallback.complete();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public boolean onLoad(long l) {
                            synchronized (RNBundleDownloadManager.this) {
                                if (mBundleLoadCallback != null) {
                                    mBundleLoadCallback.onLoad(
                                            rnUpdateBundleEntity, l);
                                }
                                // Always returns false to the downloader after forwarding the
                                // size.
                                return false;
                            }
                        }

                    },!(!rnUpdateBundleEntity.isPatch()&&rnUpdateBundleEntity.isDownloadCache()));
        } else {
            if (mBundleLoadCallback != null) {
                mBundleLoadCallback.onError(rnUpdateBundleEntity, LOAD_REERR_NETWORK, "下载地址为空");
            }
        }
    }

    /**
     * Creates the temp directory on each call if it is missing; a failure is only printed, and the
     * path is returned anyway.
     */
    public String getBundleInfoAbsolutePath(RNUpdateBundleEntity rnUpdateBundleEntity) {
        try {
            //先创建该目录
            File f = new File(this.fileCatchePath);
            if (!f.exists()) {
                f.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: cache path "/c/temp/", module "home" and version "3" give "/c/temp//home&-V3",
        // since the base already ends with a separator.
        return this.fileCatchePath + File.separator + rnUpdateBundleEntity.getModule() + "&-V" + rnUpdateBundleEntity.getRnVersion();
    }

    public BundleLoadCallback getBundleLoadCallback() {
        return mBundleLoadCallback;
    }

    /**
     * Replaces any earlier callback, because only one receiver is kept.
     */
    public void setBundleLoadCallback(BundleLoadCallback mediaLoaderListener) {
        this.mBundleLoadCallback = mediaLoaderListener;
    }

}
