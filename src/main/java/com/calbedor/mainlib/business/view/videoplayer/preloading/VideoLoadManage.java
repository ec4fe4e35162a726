/*
 * Preloads videos into the player's cache in the background, one entry at a time on a single
 * worker thread. Callers queue an entry either as a ready VideoInfo with a play URL and id, or as
 * a MediaInfo whose vid must first be resolved into a video list, from which one video is picked
 * for download. Each start call that passes its checks first cancels and clears whatever is still
 * queued, and the app going to background does the same, so only the newest request set stays
 * pending. Resolved lists are kept in a small list that later requests and the find methods reuse
 * by vid or video id. Each download goes to a temporary file, which on success is handed to
 * VideoCacheManager and then deleted.
 */
package com.calbedor.mainlib.business.view.videoplayer.preloading;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.business.view.videoplayer.callback.IRequestPlayDataCallback;
import com.calbedor.mainlib.business.view.videoplayer.callback.IVideoInfoListModifyListener;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoBizViewData;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.main.article.util.FileUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.tv.danmaku.ijk.media.player.cache.VideoCacheManager;
import com.calbedor.uianalysis.AHUIAnalysis;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Description: 视频预加载处理类
 **/
public class VideoLoadManage {
    public static final String TAG="VideoLoadManage";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VideoLoadManage mInstance;
    /**
     * Application context, or the base application's context when none was passed, used for cache
     * paths and for picking the play position.
     */
    Context mContext;
    /**
     * The single worker draining the queue; it is read, replaced and set to null only while
     * holding the queue's monitor.
     */
    Thread preloadingThread;
    /**
     * Pending work in order; index 0 is the entry the worker is currently processing, and it stays
     * in the list until a cache step, a download callback or a stop call removes it. Its monitor
     * also serves as the lock for the worker thread field.
     */
    List<MediaInfoCache> realTimeMediaInfoCacheQueue = new CopyOnWriteArrayList<>();
    /**
     * Completed vid-to-list lookups, appended in completion order and capped by
     * startCacheByMediaInfo, so the newest entries are at the end.
     */
    List<MediaInfoCache> cacheMediaInfoCaches = new CopyOnWriteArrayList<>();
    /**
     * Temporary download directory; built in the constructor and ending with a separator.
     */
    String fileCatchePath="";

    private VideoLoadManage(Context context){
        try {
            if(context!=null){
                mContext = context.getApplicationContext();
            }else{
                mContext = AHBaseApplication.getContext();
            }
            // getExternalCacheDir returns null when external storage is unavailable, so the
            // app-internal files directory is used instead.
            if(mContext.getExternalCacheDir()!=null){
                fileCatchePath = mContext.getExternalCacheDir().getAbsolutePath() + File.separator + "tempCatche" + File.separator;
            }else{
                fileCatchePath = mContext.getFilesDir().getAbsolutePath() + File.separator + "tempCatche" + File.separator;
            }
            AHUIAnalysis.getInstance().addAppForeBackSwitchListener(new AHUIAnalysis.AppForeBackSwitchListener() {
                @Override
                public void onAppSwitchToForeground() {
                }
                @Override
                public void onAppSwitchToBackground() {
                    // Going to background cancels and drops every queued entry, so no download
                    // keeps running for a hidden UI.
                    stopAllMediaInfoCache();
                }
            });
        }catch (Exception e){
            // Any failure here is only printed, so the instance is still created with whatever
            // fields were set.
            e.printStackTrace();
        }
    }

    /**
     * Marks each queued entry cancelled before clearing, so the entry the worker already holds
     * sees the flag and stops, even though it is no longer in the list.
     */
    private void stopAllMediaInfoCache(){
        synchronized (realTimeMediaInfoCacheQueue){
            for (MediaInfoCache mediaInfoCache : realTimeMediaInfoCacheQueue) {
                mediaInfoCache.setCancel(true);
            }
            realTimeMediaInfoCacheQueue.clear();
        }
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * the argument.
     */
    public static VideoLoadManage getInstance(Context context){
        if(mInstance==null){
            synchronized (VideoLoadManage.class){
                if(mInstance==null){
                    mInstance = new VideoLoadManage(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 预加载视频（不需要获取列表）
     * @param videoInfos 需要预缓存的视频列表
     */
    public void startPreloadingVideo(VideoInfo... videoInfos) {
        // An empty batch ID means these entries cannot be removed later by
        // stopPreloadingVideo(String).
        startPreloadingVideo("",videoInfos);
    }

    /**
     * 预加载视频（不需要获取列表）
     * @param batchId  批次ID 例如此批次是首页视频 batchId=首页视频；batchId可以快速取消整个批次的缓存队列
     * @param videoInfos 需要预缓存的视频列表
     */
    public void startPreloadingVideo(String batchId,VideoInfo... videoInfos) {
        // Runs only on Wi-Fi; otherwise the call does nothing and the current queue stays
        // untouched.
        if (NetUtil.isWifi() && videoInfos != null) {
            // Each accepted call replaces the queue instead of appending to it.
            stopAllMediaInfoCache();
            for (VideoInfo videoInfo : videoInfos) {
                // Entries without a play URL or id are skipped, because the download needs the URL
                // and the cache file is keyed by the id.
                if(!TextUtils.isEmpty(videoInfo.getPlayurl())&&!TextUtils.isEmpty(videoInfo.getId())) {
                    MediaInfoCache mediaInfoCache = new MediaInfoCache();
                    mediaInfoCache.setCacheType(MediaInfoCache.CACHE_VIDEOINFO);
                    mediaInfoCache.setVideoInfo(videoInfo);
                    mediaInfoCache.setBatchId(batchId);
                    preloadingVideo(mediaInfoCache);
                }
            }
        }
    }

    /**
     * Same as the Wi-Fi variant but without the network check, so it also queues downloads on
     * mobile data.
     */
    public void startPreloadingVideoToMobile(String batchId, VideoInfo... videoInfos) {
        if (videoInfos != null) {
            stopAllMediaInfoCache();
            for (VideoInfo videoInfo : videoInfos) {
                if(!TextUtils.isEmpty(videoInfo.getPlayurl())&&!TextUtils.isEmpty(videoInfo.getId())) {
                    MediaInfoCache mediaInfoCache = new MediaInfoCache();
                    mediaInfoCache.setCacheType(MediaInfoCache.CACHE_VIDEOINFO);
                    mediaInfoCache.setVideoInfo(videoInfo);
                    mediaInfoCache.setBatchId(batchId);
                    preloadingVideo(mediaInfoCache);
                }
            }
        }
    }

    /**
     * 预加载视频 根据VID单个
     * @param mediaInfo 需要预缓存的视频
     */
    public void startPreloadingVideo(MediaInfo... mediaInfo) {
        startPreloadingVideo("",null, mediaInfo);
    }

    /**
     * 预加载视频 根据VID单个
     * @param videoInfoListModifyListener 视频列表修改回调接口 可以根据此接口处理播放列表，也可以在内部解析检测
     * @param mediaInfo 需要预缓存的视频
     */
    public void startPreloadingVideo(IVideoInfoListModifyListener videoInfoListModifyListener, MediaInfo... mediaInfo) {
        startPreloadingVideo("",videoInfoListModifyListener,mediaInfo);
    }

    /**
     * 预加载视频 （需要获取视频列表）
     * @param batchId 批次ID 例如此批次是首页视频 batchId=首页视频；batchId可以快速取消整个批次的缓存队列
     * @param mediaInfo 需要预缓存的视频
     */
    public void startPreloadingVideo(String batchId, MediaInfo... mediaInfo) {
        startPreloadingVideo(batchId, null, mediaInfo);
    }

    /**
     * 预加载视频 （需要获取视频列表）
     * @param batchId 批次ID 例如此批次是首页视频 batchId=首页视频；batchId可以快速取消整个批次的缓存队列
     * @param videoInfoListModifyListener 视频列表修改回调接口 可以根据此接口处理播放列表，也可以在内部解析检测
     * @param mediaInfos 需要预缓存的视频
     */
    public void startPreloadingVideo(String batchId, IVideoInfoListModifyListener videoInfoListModifyListener, MediaInfo... mediaInfos) {
        // Wi-Fi only, like the VideoInfo variant; the queue is cleared first and then refilled.
        if (NetUtil.isWifi() && mediaInfos != null) {
            stopAllMediaInfoCache();
            for (MediaInfo mediaInfo : mediaInfos) {
                // A vid is required, because the video list is requested by vid and the
                // resolved-list cache is matched on it.
                if(!TextUtils.isEmpty(mediaInfo.mVId)){
                    MediaInfoCache mediaInfoCache = new MediaInfoCache();
                    mediaInfoCache.setMediaInfo(mediaInfo);
                    mediaInfoCache.setCacheType(MediaInfoCache.CACHE_MEDIAINFO);
                    mediaInfoCache.setBatchId(batchId);
                    // The listener may be null, in which case the play index is picked with
                    // VideoBizViewData.getPlayPosition.
                    mediaInfoCache.setVideoInfoListModifyListener(videoInfoListModifyListener);
                    preloadingVideo(mediaInfoCache);
                }
            }
        }
    }

    /**
     * Mobile-data variant of the MediaInfo start call; it has no network check.
     */
    public void startPreloadingVideoToMobile(String batchId, IVideoInfoListModifyListener videoInfoListModifyListener, MediaInfo... mediaInfos) {
        if (mediaInfos != null) {
            stopAllMediaInfoCache();
            for (MediaInfo mediaInfo : mediaInfos) {
                if(!TextUtils.isEmpty(mediaInfo.mVId)){
                    MediaInfoCache mediaInfoCache = new MediaInfoCache();
                    mediaInfoCache.setMediaInfo(mediaInfo);
                    mediaInfoCache.setCacheType(MediaInfoCache.CACHE_MEDIAINFO);
                    mediaInfoCache.setBatchId(batchId);
                    mediaInfoCache.setVideoInfoListModifyListener(videoInfoListModifyListener);
                    preloadingVideo(mediaInfoCache);
                }
            }
        }
    }

    /**
     * 取消下载 （不需要获取列表）
     */
    public void stopPreloadingVideo(VideoInfo... videoInfos) {
        // Exceptions are only printed, so a partly processed array leaves the earlier removals in
        // place.
        try {
            if (videoInfos != null) {
                synchronized (realTimeMediaInfoCacheQueue) {
                    for (VideoInfo videoInfo : videoInfos) {
                        for (int i = realTimeMediaInfoCacheQueue.size()-1; i >=0; i--) {
                            MediaInfoCache mediaInfoCache = realTimeMediaInfoCacheQueue.get(i);
                            // Only direct VideoInfo entries are matched, and the break removes at
                            // most one entry per given id; entries queued by vid are left alone
                            // even if they resolve to the same video.
                            if (mediaInfoCache.getCacheType() == MediaInfoCache.CACHE_VIDEOINFO && videoInfo.getId().equals(mediaInfoCache.getVideoInfo().getId())) {
                                mediaInfoCache.setCancel(true);
                                realTimeMediaInfoCacheQueue.remove(mediaInfoCache);
                                break;
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 取消下载 （需要获取列表）
     */
    public void stopPreloadingVideo(MediaInfo... videoInfos) {
        // Removes the matching vids from both the pending queue and the resolved-list cache, so a
        // later request for the same vid fetches its list again.
        try {
            if (videoInfos != null) {
                synchronized (realTimeMediaInfoCacheQueue) {
                    for (MediaInfo mediaInfo : videoInfos) {
                        for (int i = realTimeMediaInfoCacheQueue.size() - 1; i >= 0; i--) {
                            MediaInfoCache mediaInfoCache = realTimeMediaInfoCacheQueue.get(i);
                            // The null check is needed because entries queued from a VideoInfo
                            // carry no MediaInfo.
                            if (mediaInfoCache.getMediaInfo() != null && mediaInfo.mVId.equals(mediaInfoCache.getMediaInfo().mVId)) {
                                mediaInfoCache.setCancel(true);
                                // Iterating from the end keeps the indexes still to be visited
                                // valid after a removal, so every match is removed, not just the
                                // first.
                                realTimeMediaInfoCacheQueue.remove(mediaInfoCache);
                            }
                        }
                    }
                }
                // Cached entries are finished lookups, so they are only dropped and not marked
                // cancelled.
                synchronized (cacheMediaInfoCaches) {
                    for (MediaInfo mediaInfo : videoInfos) {
                        for (int i = cacheMediaInfoCaches.size() - 1; i >= 0; i--) {
                            MediaInfoCache mediaInfoCache = cacheMediaInfoCaches.get(i);
                            // Every entry in this list has a MediaInfo, since
                            // startCacheByMediaInfo adds only entries that passed its MediaInfo
                            // check.
                            if (mediaInfo.mVId.equals(mediaInfoCache.getMediaInfo().mVId)) {
                                cacheMediaInfoCaches.remove(mediaInfoCache);
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 按批次ID移除下载队列和列表缓存
     */
    public void stopPreloadingVideo(String batchId) {
        try {
            // An empty batch ID is ignored, so entries queued through the overloads that pass ""
            // cannot be removed by batch. Matching entries are removed from both lists, and queued
            // ones are marked cancelled.
            if (!TextUtils.isEmpty(batchId)) {
                synchronized (realTimeMediaInfoCacheQueue) {
                    // The scan runs from the end so that removals do not shift the entries still
                    // to be checked.
                    for (int i = realTimeMediaInfoCacheQueue.size()-1; i >=0; i--) {
                        MediaInfoCache mediaInfoCache = realTimeMediaInfoCacheQueue.get(i);
                        if (batchId.equals(mediaInfoCache.getBatchId())) {
                            mediaInfoCache.setCancel(true);
                            realTimeMediaInfoCacheQueue.remove(mediaInfoCache);
                        }
                    }
                }
                synchronized (cacheMediaInfoCaches) {
                    for (int i = cacheMediaInfoCaches.size()-1; i >=0; i--) {
                        MediaInfoCache mediaInfoCache = cacheMediaInfoCaches.get(i);
                        if (batchId.equals(mediaInfoCache.getBatchId())) {
                            cacheMediaInfoCaches.remove(mediaInfoCache);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Appends one entry and makes sure a worker is running; unlike the start methods it does not
     * clear the queue.
     */
    public void preloadingVideo(final MediaInfoCache mediaInfoCache) {
        synchronized (realTimeMediaInfoCacheQueue) {
        realTimeMediaInfoCacheQueue.add(mediaInfoCache);
        // Both this check and the worker's empty-queue exit run under the same lock, so an entry
        // added just as the worker finishes sees a null thread and starts a new worker instead of
        // being stranded.
        if (preloadingThread == null || !preloadingThread.isAlive()) {
            preloadingThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MediaInfoCache nowMediaInfoCache;
                        do {
                            nowMediaInfoCache = null;
                            synchronized (realTimeMediaInfoCacheQueue){
                                if (realTimeMediaInfoCacheQueue.size() > 0) {
                                    // The head is only read, not removed; the loop relies on each
                                    // pass removing it, either by a cache step or by a stop call,
                                    // or else the same entry is taken again.
                                    nowMediaInfoCache = realTimeMediaInfoCacheQueue.get(0);
                                } else {
                                    // Cleared inside the lock so the next preloadingVideo call
                                    // starts a fresh thread even though this one has not ended
                                    // yet.
                                    preloadingThread = null;
                                }
                            }
                            if(nowMediaInfoCache != null){
                                // Order matters: the vid lookup may fill in the entry's VideoInfo,
                                // which the download step then uses. For a VideoInfo entry the
                                // first call does nothing.
                                startCacheByMediaInfo(nowMediaInfoCache);
                                startCacheByVideoInfo(nowMediaInfoCache);
                            }
                        }while (nowMediaInfoCache!=null);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Reached when the queue is empty or after an exception ends the loop.
                    LogUtil.i(TAG, "下载队列已经全部结束-------");
                }
            });
            preloadingThread.start();
        }
        }
    }

    /**
     * Downloads the entry's video unless it is already cached, and removes the entry from the
     * queue in every path: when it is already cached, when there is no VideoInfo, or in the
     * success and failure callbacks.
     */
    private void startCacheByVideoInfo(MediaInfoCache nowMediaInfoCache){
        if(nowMediaInfoCache.getVideoInfo()!=null){
            // The check is keyed by video id, the same key used when the file is saved below, so a
            // finished preload is never fetched twice.
            if (VideoCacheManager.getInstance().isCacheFileExist(nowMediaInfoCache.getVideoInfo().getId())) {
                LogUtil.i(TAG, "视频已经缓存不用下载："+nowMediaInfoCache.getVideoInfo().getId());
                realTimeMediaInfoCacheQueue.remove(nowMediaInfoCache);
            }else {
                LogUtil.i(TAG, "开始下载视频缓存："+nowMediaInfoCache.getVideoInfo().getId());
                final MediaInfoCache finalNowMediaInfoCache = nowMediaInfoCache;
                // The temporary file sits under the temp directory and is named after the video
                // id.
                nowMediaInfoCache.getHttpVideoDownloader().download(nowMediaInfoCache.getVideoInfo().getPlayurl(), getCacheAbsolutePath(nowMediaInfoCache.getVideoInfo().getId()), new HttpVideoDownloader.HttpDownloaderListener() {
                    @Override
                    public void onProgress(String filename, int progress, float totalSize, float speed) {
                        // Cancellation is checked only when progress is reported, so a cancelled
                        // download stops at its next progress update.
                        if (finalNowMediaInfoCache.isCancel()) {
                            finalNowMediaInfoCache.getHttpVideoDownloader().stop();
                        }
                    }
                    @Override
                    public void onSucceed(String filename, long fileSize, long totalSize) {
                        try {
                            LogUtil.i(TAG, "下载视频缓存--成功" + filename);
                            // Removed before the cache is saved, so the entry is off the queue
                            // even if saving or deleting the file throws.
                            realTimeMediaInfoCacheQueue.remove(finalNowMediaInfoCache);
                            VideoCacheManager.getInstance().savePreLoadCache(filename, finalNowMediaInfoCache.getVideoInfo().getId(), totalSize, fileSize);
                            // The temporary file is deleted once VideoCacheManager has taken its
                            // data.
                            FileUtil.deleteFile(filename);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailed(String filename, int errCode) {
                        try {
                            LogUtil.i(TAG, "下载视频缓存--失败" + errCode);
                            // A failed download is dropped and not retried.
                            realTimeMediaInfoCacheQueue.remove(finalNowMediaInfoCache);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }else{
            // Reached by vid entries whose list request failed, timed out or gave no play index;
            // they carry no video and are just dropped.
            realTimeMediaInfoCacheQueue.remove(nowMediaInfoCache);
        }
    }

    /**
     * Resolves a vid into a video list and picks the video to preload, blocking the worker until
     * the callback arrives, 15 seconds pass, or the entry is cancelled. It does nothing for
     * entries queued from a VideoInfo.
     */
    private void startCacheByMediaInfo(MediaInfoCache nowMediaInfoCache){
        final MediaInfoCache finalNowMediaInfoCache = nowMediaInfoCache;
        if(nowMediaInfoCache.getCacheType()==MediaInfoCache.CACHE_MEDIAINFO&&nowMediaInfoCache.getMediaInfo()!=null&&!TextUtils.isEmpty(nowMediaInfoCache.getMediaInfo().mVId)) {
            // A vid already resolved is reused from the cache with no new request; its chosen
            // VideoInfo, possibly null, is then used by the download step.
            for (MediaInfoCache mediaInfoCache : cacheMediaInfoCaches) {
                if (mediaInfoCache.getMediaInfo()!=null&&mediaInfoCache.getMediaInfo().mVId.equals(nowMediaInfoCache.getMediaInfo().mVId)) {
                    nowMediaInfoCache.setVideoInfo(mediaInfoCache.getVideoInfo());
                    nowMediaInfoCache.setLoadVideoInfos(mediaInfoCache.getLoadVideoInfos());
                    LogUtil.i(TAG, "此VID获取视频列表已经缓存直接放过："+nowMediaInfoCache.getMediaInfo().mVId);
                    return;
                }
            }
            // Checked before the request, so an entry cancelled while queued never starts a list
            // request.
            if (nowMediaInfoCache.isCancel()) {
                LogUtil.i(TAG, "此VID获取缓存已经取消" +nowMediaInfoCache.getMediaInfo().mVId);
                realTimeMediaInfoCacheQueue.remove(nowMediaInfoCache);
                return;
            }
            LogUtil.i(TAG, "开始通过VID获取视频列表 剩余大小："+realTimeMediaInfoCacheQueue.size());
            // One-element array so the anonymous callback can clear the wait flag that this thread
            // polls.
            final boolean[] lookThread = {true};
            nowMediaInfoCache.startVideoServant(new IRequestPlayDataCallback() {
                @Override
                public void onSuccess(List<VideoInfo> videoInfos) {
                    LogUtil.i(TAG, "开始通过VID获取视频列表-成功："+finalNowMediaInfoCache.getMediaInfo().mVId);
                    // A cancelled entry leaves the flag set; the wait loop below then exits
                    // through its own cancel check.
                    if (!finalNowMediaInfoCache.isCancel()) {
                        finalNowMediaInfoCache.setLoadVideoInfos(videoInfos);
                        int palyIndex;
                        if(finalNowMediaInfoCache.getVideoInfoListModifyListener()!=null){
                            // The listener chooses the index itself; without one, the position is
                            // taken from VideoBizViewData using the app context.
                            palyIndex = finalNowMediaInfoCache.getVideoInfoListModifyListener().getVideoIndex(videoInfos);
                        }else{
                            palyIndex = VideoBizViewData.getPlayPosition(mContext, videoInfos);
                        }
                        // A negative index leaves VideoInfo null, and the download step then drops
                        // the entry.
                        if(palyIndex>=0) {
                            finalNowMediaInfoCache.setVideoInfo(finalNowMediaInfoCache.getLoadVideoInfos().get(palyIndex));
                        }
                        lookThread[0] =false;
                        synchronized (cacheMediaInfoCaches){
                            // Evicts the oldest entry only when more than 20 are held, so the list
                            // grows to at most 21: at 21 one is removed and the new one added,
                            // giving 21 again.
                            if(cacheMediaInfoCaches.size()>20){
                                cacheMediaInfoCaches.remove(0);
                            }
                            cacheMediaInfoCaches.add(finalNowMediaInfoCache);
                        }
                    }
                }

                @Override
                public void onError(String meg) {
                    LogUtil.i(TAG, "开始通过VID获取视频列表-失败"+meg);
                    // An error only releases the wait, so the entry keeps no VideoInfo and is
                    // dropped by the download step.
                    lookThread[0] =false;
                }
            });
            // 阻塞等待列表请求结果，超时15秒或被取消时退出
            long nowTime = System.currentTimeMillis();
            while (lookThread[0]) {
                try {
                    Thread.sleep(100);
                    // Polled every 100 ms, so the 15000 ms limit allows about 150 sleeps; the
                    // worker then still calls startCacheByVideoInfo on the already removed entry.
                    if(System.currentTimeMillis()-nowTime>15000){
                        LogUtil.i(TAG, "开始通过VID获取视频列表-下载超时："+nowMediaInfoCache.getMediaInfo().mVId);
                        realTimeMediaInfoCacheQueue.remove(nowMediaInfoCache);
                        return;
                    }
                    if (nowMediaInfoCache.isCancel()) {
                        LogUtil.i(TAG, "开始通过VID获取视频列表-外部取消："+nowMediaInfoCache.getMediaInfo().mVId);
                        realTimeMediaInfoCacheQueue.remove(nowMediaInfoCache);
                        return;
                    }
                } catch (InterruptedException e) {
                    // An interrupt is only printed, and the loop keeps waiting until the result,
                    // the timeout or a cancel.
                    e.printStackTrace();
                }
            }
            // Reached after success or error; on success the chosen VideoInfo is now set for the
            // download step.
            return;
        }
    }

    /**
     * Creates the temp directory if needed and returns the path for the key; a failed mkdirs is
     * not reported, and the path is returned anyway.
     */
    public String getCacheAbsolutePath(String cacheKey) {
        try {
            File file = new File(fileCatchePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // fileCatchePath already ends with a separator, so for key "123" the result is that path
        // followed by another separator and "123".
        return fileCatchePath + File.separator + cacheKey;
    }

    /**
     * Searches the resolved-list cache from the newest end and returns the first entry with this
     * vid, or null for an empty vid or no match.
     */
    public MediaInfoCache findCacheByMediaInfo(String vid){
        MediaInfoCache findMediaInfoCache = null;
        if(!TextUtils.isEmpty(vid)){
            for (int i = cacheMediaInfoCaches.size() - 1; i >=0; i--) {
                MediaInfoCache mediaInfoCache = cacheMediaInfoCaches.get(i);
                if (vid.equals(mediaInfoCache.getMediaInfo().mVId)) {
                    findMediaInfoCache =  mediaInfoCache;
                    break;
                }
            }
        }
        return findMediaInfoCache;
    }

    /**
     * Same newest-first search, but by the id of each entry's chosen VideoInfo; entries with no
     * chosen video are skipped.
     */
    public MediaInfoCache findCacheByVideoId(String id){
        MediaInfoCache findMediaInfoCache = null;
        if(!TextUtils.isEmpty(id)){
            for (int i = cacheMediaInfoCaches.size() - 1; i >=0; i--) {
                MediaInfoCache mediaInfoCache = cacheMediaInfoCaches.get(i);
                if(mediaInfoCache.getVideoInfo()!=null) {
                    if (id.equals(mediaInfoCache.getVideoInfo().getId())) {
                        findMediaInfoCache =  mediaInfoCache;
                        break;
                    }
                }
            }
        }
        return findMediaInfoCache;
    }

}
