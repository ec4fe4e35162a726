package com.calbedor.mainlib.business.view.videoplayer.preloading;

import com.calbedor.mainlib.business.view.videoplayer.callback.IRequestPlayDataCallback;
import com.calbedor.mainlib.business.view.videoplayer.callback.IVideoInfoListModifyListener;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizViewModelImpl;

import java.util.List;

/**
 * One video waiting to be preloaded: either a definition known already (CACHE_VIDEOINFO) or a
 * video known by its vid (CACHE_MEDIAINFO), whose definitions are asked for first and one of them
 * chosen; its batch, whether it was cancelled, and its downloader.
 */
public class MediaInfoCache {

    public static final int CACHE_VIDEOINFO = 1;
    public static final int CACHE_MEDIAINFO = 2;

    private int mCacheType;
    private MediaInfo mMediaInfo;
    private VideoInfo mVideoInfo;
    private List<VideoInfo> mLoadVideoInfos;
    private String mBatchId;
    private volatile boolean mCancel;
    private IVideoInfoListModifyListener mVideoInfoListModifyListener;
    private final HttpVideoDownloader mHttpVideoDownloader = new HttpVideoDownloader();

    public int getCacheType() {
        return mCacheType;
    }

    public void setCacheType(int cacheType) {
        mCacheType = cacheType;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        mMediaInfo = mediaInfo;
    }

    public VideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        mVideoInfo = videoInfo;
    }

    /** The definitions the video's play data gave. */
    public List<VideoInfo> getLoadVideoInfos() {
        return mLoadVideoInfos;
    }

    public void setLoadVideoInfos(List<VideoInfo> loadVideoInfos) {
        mLoadVideoInfos = loadVideoInfos;
    }

    public String getBatchId() {
        return mBatchId;
    }

    public void setBatchId(String batchId) {
        mBatchId = batchId;
    }

    public boolean isCancel() {
        return mCancel;
    }

    public void setCancel(boolean cancel) {
        mCancel = cancel;
    }

    public IVideoInfoListModifyListener getVideoInfoListModifyListener() {
        return mVideoInfoListModifyListener;
    }

    public void setVideoInfoListModifyListener(IVideoInfoListModifyListener listener) {
        mVideoInfoListModifyListener = listener;
    }

    public HttpVideoDownloader getHttpVideoDownloader() {
        return mHttpVideoDownloader;
    }

    /** Asks for the video's definitions by its vid, the way the player does. */
    public void startVideoServant(IRequestPlayDataCallback callback) {
        AHVideoBizViewModelImpl model = new AHVideoBizViewModelImpl();
        model.setMediaInfo(mMediaInfo);
        model.startVideoServant(mMediaInfo == null ? null : mMediaInfo.mVId, callback);
    }
}
