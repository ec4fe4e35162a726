package com.calbedor.main.article.entry;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;

import java.util.List;

public interface VideoDataSource {

    /**
     * Results echo back operate and tagIds so the caller can tell which request a load answers.
     */
    interface LoadVideosCallback {

        void onTasksLoaded(NewsDataResult resultobj, int operate, String tagIds);

        /**
         * Carries no error detail; the caller only learns that the load failed.
         */
        void onTaskLoadError();
    }

    /**
     * 获取本地缓存
     * @param callback 回调
     */
    void getLocalVideos(LoadVideosCallback callback);

    /**
     * 启动网络请求获取视频内容
     * @param callback 回调
     */
    void getRemoteVideos(int operate, LoadVideosCallback callback, int pageIndex, String tagIds);

    /**
     * 保存视频内容
     * @param baseNewsEntity 视频
     */
    void saveVideos(List<BaseNewsEntity> baseNewsEntity, int operate);

    /**
     * 获取缓存数量
     * @return int 缓存列表大小
     */
    int getCacheVideosCount();

    /**
     * 清除视频缓存
     */
    void clearCacheVideos();
}
