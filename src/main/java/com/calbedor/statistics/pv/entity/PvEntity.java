package com.calbedor.statistics.pv.entity;

/**
 * The state of one page's view: whether it is running, since when, and the content id the
 * page's data brought.
 */
public class PvEntity {

    private boolean mStarted;
    private long mStartTime;
    private String mContentId;

    public boolean isStarted() {
        return mStarted;
    }

    public void start(long time) {
        mStarted = true;
        mStartTime = time;
    }

    public void stop() {
        mStarted = false;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public String getContentId() {
        return mContentId;
    }

    public void setContentId(String contentId) {
        mContentId = contentId;
    }
}
