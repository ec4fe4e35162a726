/*
 * Puts a local and a remote VideoDataSource behind one singleton. Network loads go to the remote
 * source, while cache reads, counts, saves and clears go to the local source. Each callback is
 * wrapped and forwarded unchanged, so callers see the same result, operate and tagIds that the
 * source reported. Both sources are fixed by the first getInstance call.
 */
package com.calbedor.main.article.entry;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;

import java.util.List;

/**
 * 视频（小视频）仓库
 */

public class VideosRepository implements VideoDataSource {

    private static VideosRepository INSTANCE = null;

    private VideoDataSource mLocalDataSource;

    private VideoDataSource mRemoteDataSource;

    /**
     * Only the first call's sources are used; once the instance exists, sources passed on later
     * calls are ignored.
     */
    public static VideosRepository getInstance(VideoDataSource localSource, VideoDataSource remoteSource) {
        if (INSTANCE == null) {
            INSTANCE = new VideosRepository(localSource, remoteSource);
        }
        return INSTANCE;
    }

    private VideosRepository(VideoDataSource localSource, VideoDataSource remoteSource) {
        mLocalDataSource = localSource;
        mRemoteDataSource = remoteSource;
    }

    @Override
    public void getLocalVideos(final LoadVideosCallback callback) {
        mLocalDataSource.getLocalVideos(new LoadVideosCallback() {
            @Override
            public void onTasksLoaded(NewsDataResult resultobj, int operate, String tagIds) {
                callback.onTasksLoaded(resultobj, operate, tagIds);
            }

            @Override
            public void onTaskLoadError() {
                callback.onTaskLoadError();
            }
        });
    }

    @Override
    public void getRemoteVideos(final int operate, final LoadVideosCallback callback, int pageIndex, String tagIds) {
        // The inner callback's parameters shadow this method's operate and tagIds, so the caller
        // receives the values the remote source reports, not the ones passed in here.
        mRemoteDataSource.getRemoteVideos(operate, new LoadVideosCallback() {

            @Override
            public void onTasksLoaded(NewsDataResult resultobj, int operate, String tagIds) {
                callback.onTasksLoaded(resultobj, operate, tagIds);
            }

            @Override
            public void onTaskLoadError() {
                callback.onTaskLoadError();
            }
        }, pageIndex, tagIds);
    }

    @Override
    public int getCacheVideosCount() {
        return mLocalDataSource.getCacheVideosCount();
    }

    @Override
    public void clearCacheVideos() {
        mLocalDataSource.clearCacheVideos();
    }

    @Override
    public void saveVideos(List<BaseNewsEntity> baseNewsEntity, int operate) {
        mLocalDataSource.saveVideos(baseNewsEntity, operate);
    }
}
