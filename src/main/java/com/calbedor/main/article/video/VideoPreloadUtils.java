/*
 * Hands the video cards of a news list to the shared VideoLoadManage preloader, and reads whether
 * preloading is switched on. Only the two video card types take part. Each is turned into either a
 * VideoInfo keyed by its play URL or a MediaInfo keyed by its vid. These go to the loader either
 * as one batch array or as one MediaInfoCache at a time. When only a vid is known, the loader also
 * gets a listener that picks a stream through obtainLowQualityPosition, which prefers the lowest
 * quality level present. A preference flag is read lazily and kept in a static field.
 */
package com.calbedor.main.article.video;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.factory.FirstCardFactory;
import com.calbedor.main.article.play.ContinuedPlayUtils;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.mainlib.business.view.videoplayer.callback.IVideoInfoListModifyListener;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.preloading.MediaInfoCache;
import com.calbedor.mainlib.business.view.videoplayer.preloading.VideoLoadManage;
import com.calbedor.mainlib.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯，视频预加载工具类
 */

public class VideoPreloadUtils {

    /**
     * Prefix for ids built by generateVideoId, so URL-derived ids share one recognisable form.
     */
    private static final String VIDEO_ID_PRE = "video_id_pre_";

    /**
     * -1 means the stored flag has not been read yet; any other value is the cached preference,
     * and only 1 means enabled.
     */
    private static int flagPreloadVideo = -1;

    /**
     * Reads the stored flag on the first call and reuses it afterwards, unless the stored value is
     * itself -1, in which case it is read again next time.
     */
    public static boolean isPreload() {
        if (flagPreloadVideo == -1) {
            flagPreloadVideo = SPUtil.getPreloadVideoFlag();
        }
        return (flagPreloadVideo == 1);
    }

    /**
     * 按视频id预加载列表中的视频，选择最低码率
     *
     * @param listData 资讯数据列表
     */
    public static boolean preloadLowQuality(List<BaseNewsEntity> listData) {

        // The listener picks which entry of a video's stream list to preload, here always the
        // position chosen by obtainLowQualityPosition.
        return preloadByVid(listData, new IVideoInfoListModifyListener() {
            @Override
            public int getVideoIndex(List<VideoInfo> videoInfos) {
                // 选择最低码率
                return obtainLowQualityPosition(videoInfos);
            }
        });
    }

    /**
     * Returns false only for a null or empty list; otherwise it returns true even when no entity
     * qualified, and the possibly empty array is still passed to the loader in a single call.
     */
    public static boolean preloadByVideoUrl(List<BaseNewsEntity> listData) {

        if (CollectionUtils.isEmpty(listData)) {
            return false;
        }

        List<VideoInfo> lists = new ArrayList<>();
        int size = listData.size();
        for (int i = 0; i < size; i++) {

            BaseNewsEntity entity = listData.get(i);

            if (canPreloadByVideoUrl(entity)) {

                String videoUrl = ContinuedPlayUtils.obtainVideoUrl(entity);
                if (!TextUtils.isEmpty(videoUrl)) {

                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.setPlayurl(videoUrl);
                    // The id is derived from the URL's hash, so the same URL always yields the
                    // same id.
                    videoInfo.setId(generateVideoId(videoUrl));
                    lists.add(videoInfo);
                }
            }
        }

        VideoInfo[] videoInfos = lists.toArray(new VideoInfo[lists.size()]);
        VideoLoadManage.getInstance(PluginContext.getInstance().getContext()).startPreloadingVideo(videoInfos);

        return true;
    }

    /**
     * A null or empty URL gives an empty id; otherwise the result is the prefix followed by the
     * decimal String.hashCode, which may be negative, e.g. a hash of -42 gives "video_id_pre_-42".
     */
    public static String generateVideoId(String videoUrl) {

        return TextUtils.isEmpty(videoUrl) ? "" : (VIDEO_ID_PRE + videoUrl.hashCode()) + "";
    }

    /**
     * Same list contract as preloadByVideoUrl, but builds MediaInfo records from vids and passes
     * the whole array, together with the stream-choosing listener, in one loader call.
     */
    private static boolean preloadByVid(List<BaseNewsEntity> listData, final IVideoInfoListModifyListener modifyListener) {

        if (CollectionUtils.isEmpty(listData)) {
            return false;
        }

        List<MediaInfo> mediaInfos = new ArrayList<>();
        int size = listData.size();
        for (int i = 0; i < size; i++) {

            BaseNewsEntity entity = listData.get(i);

            if (canPreloadByVid(entity)) {

                final MediaInfo mediaInfo = new MediaInfo(ContinuedPlayUtils.obtainVid(entity));
                mediaInfos.add(mediaInfo);
            }
        }

        MediaInfo[] mediaInfoArray = mediaInfos.toArray(new MediaInfo[mediaInfos.size()]);
        VideoLoadManage.getInstance(PluginContext.getInstance().getContext()).startPreloadingVideo(modifyListener, mediaInfoArray);

        return true;
    }

    /**
     * Rejects an empty list itself, then delegates with an empty batch id and the lowest-quality
     * listener.
     */
    public static boolean preload(List<BaseNewsEntity> data) {

        if (CollectionUtils.isEmpty(data)) {
            return false;
        }

        return preload("", data, new IVideoInfoListModifyListener() {
            @Override
            public int getVideoIndex(List<VideoInfo> videoInfos) {
                // 选择最低码率
                return obtainLowQualityPosition(videoInfos);
            }
        });
    }

    /**
     * Returns false when not on Wi-Fi or when the list is empty, otherwise true however many items
     * were queued. Each entity is preloaded on its own; the URL path is tried first, so the
     * listener applies only to entities that have a vid but no play URL.
     */
    public static boolean preload(String batchId, List<BaseNewsEntity> listData, final IVideoInfoListModifyListener modifyListener) {

        if (!NetUtil.isWifi()
                || CollectionUtils.isEmpty(listData)) {

            return false;
        }

        int size = listData.size();
        for (int i = 0; i < size; i++) {

            BaseNewsEntity entity = listData.get(i);
            if (canPreloadByVideoUrl(entity)) {

                String videoUrl = ContinuedPlayUtils.obtainVideoUrl(entity);
                VideoInfo info = new VideoInfo();
                info.setPlayurl(videoUrl);
                info.setId(generateVideoId(videoUrl));
                // Yields null when the URL or id is empty; tryPreload then skips the entity.
                MediaInfoCache mediaInfoCache = generateMediaInfoCache(batchId, info);
                tryPreload(mediaInfoCache);

            } else if (canPreloadByVid(entity)) {

                MediaInfo info = new MediaInfo(ContinuedPlayUtils.obtainVid(entity));
                MediaInfoCache mediaInfoCache = generateMediaInfoCache(batchId, modifyListener, info);
                tryPreload(mediaInfoCache);
            }
        }

        return true;
    }

    /**
     * Null caches are ignored, so callers may pass the result of generateMediaInfoCache unchecked.
     */
    private static void tryPreload(MediaInfoCache mediaInfoCache) {

        if (mediaInfoCache != null) {
            // 开始预加载
            VideoLoadManage.getInstance(PluginContext.getInstance().getContext()).preloadingVideo(mediaInfoCache);
        }
    }

    /**
     * Built only for a non-empty vid; marked CACHE_MEDIAINFO and carries the listener that later
     * picks the stream.
     */
    @Nullable
    private static MediaInfoCache generateMediaInfoCache(String batchId, IVideoInfoListModifyListener modifyListener, MediaInfo info) {

        MediaInfoCache mediaInfoCache = null;

        if (info != null && !TextUtils.isEmpty(info.mVId)) {
            mediaInfoCache = new MediaInfoCache();
            mediaInfoCache.setMediaInfo(info);
            mediaInfoCache.setCacheType(MediaInfoCache.CACHE_MEDIAINFO);
            mediaInfoCache.setBatchId(batchId);
            mediaInfoCache.setVideoInfoListModifyListener(modifyListener);
        }
        return mediaInfoCache;
    }

    /**
     * Built only when both play URL and id are non-empty; marked CACHE_VIDEOINFO and carries no
     * listener, since the URL already names one stream.
     */
    @Nullable
    private static MediaInfoCache generateMediaInfoCache(String batchId, VideoInfo info) {

        MediaInfoCache mediaInfoCache = null;
        if (info != null && !TextUtils.isEmpty(info.getPlayurl()) && !TextUtils.isEmpty(info.getId())) {
            mediaInfoCache = new MediaInfoCache();
            mediaInfoCache.setCacheType(MediaInfoCache.CACHE_VIDEOINFO);
            mediaInfoCache.setVideoInfo(info);
            mediaInfoCache.setBatchId(batchId);
        }
        return mediaInfoCache;
    }

    /**
     * Only the two video card types qualify, and only when a vid can be read from the entity.
     */
    private static boolean canPreloadByVid(BaseNewsEntity entity) {

        return (entity != null
                    && (entity.cardtype == FirstCardFactory.CARD_VIDEO_IMAGE_LIST || entity.cardtype == FirstCardFactory.CARD_VIDEO_IMAGE)
                    && !TextUtils.isEmpty(ContinuedPlayUtils.obtainVid(entity)));
    }

    private static boolean canPreloadByVideoUrl(BaseNewsEntity entity) {

        return (entity != null
                    && (entity.cardtype == FirstCardFactory.CARD_VIDEO_IMAGE_LIST || entity.cardtype == FirstCardFactory.CARD_VIDEO_IMAGE)
                    && !TextUtils.isEmpty(ContinuedPlayUtils.obtainVideoUrl(entity)));
    }

    /**
     * Records, for each of the four known quality levels, the last index at which it occurs; null
     * entries are read as quality 0 and unmatched qualities are ignored. A null or empty list
     * returns 0.
     */
    public static int obtainLowQualityPosition(List<VideoInfo> infoList) {

        int length = CollectionUtils.isEmpty(infoList) ? 0 : infoList.size();
        int sdPos = -1, hdtPos = -1, uhdPos = -1, fhdPos = -1;

        for (int i = 0; i < length; i++) {

            VideoInfo info = infoList.get(i);
            int quality = info == null ? 0 : info.getQuality();

            switch (quality) {
                case VideoInfo.VIDEO_RESOLUTION_RATIO_SD_100:
                    sdPos = i;
                    break;
                case VideoInfo.VIDEO_RESOLUTION_RATIO_HD_200:
                    hdtPos = i;
                    break;
                case VideoInfo.VIDEO_RESOLUTION_RATIO_LIVE_300:
                    uhdPos = i;
                    break;
                case VideoInfo.VIDEO_RESOLUTION_RATIO_1080P_400:
                    fhdPos = i;
                    break;
                default:
            }
        }

        // Fallback order is SD, then HD, then LIVE_300, then 1080P, else index 0. Example:
        // qualities [400, 200, 200] leave sdPos at -1 and hdtPos at 2, so 2 is returned.
        int result = sdPos;
        if (result == -1) {
            result = (hdtPos != -1 ? hdtPos : (uhdPos != -1 ? uhdPos : (fhdPos != -1 ? fhdPos : 0)));
        }

        return result;
    }
}
