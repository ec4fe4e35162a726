package com.calbedor.mainlib.business.view.videoplayer.model;

/**
 * The video a player is given: its id (mVId), whose definitions and play URLs the player asks
 * for, or a play URL of its own; whether its URLs are protected against hotlinking, how it is
 * played (1 on demand, 3 short video), whether it comes from the cache, and the page's own data.
 */
public class MediaInfo {

    public String mVId;
    private String mUrl;
    private boolean mAntiLeech;
    private int mPlayType;
    private boolean mFromCache;
    private Object mBizData;

    public MediaInfo(String vId) {
        this("", vId, true);
    }

    public MediaInfo(String url, String vId, boolean antiLeech) {
        this(url, vId, antiLeech, 1, false, null);
    }

    public MediaInfo(String url, String vId, boolean antiLeech, int playType, boolean fromCache, Object bizData) {
        mUrl = url;
        mVId = vId;
        mAntiLeech = antiLeech;
        mPlayType = playType;
        mFromCache = fromCache;
        mBizData = bizData;
    }

    public String getUrl() {
        return mUrl;
    }

    /** The id the video is known by: its vid. */
    public String getId() {
        return mVId;
    }

    public boolean isAntiLeech() {
        return mAntiLeech;
    }

    public int getPlayType() {
        return mPlayType;
    }

    public boolean isFromCache() {
        return mFromCache;
    }

    public Object getBizData() {
        return mBizData;
    }
}
