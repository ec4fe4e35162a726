package com.miravex.autohome.ahlogreportsystem.bean;

/**
 * One log handed to the report system, waiting to be written to its database: where it goes, the
 * log text, its type and how reliably it must be delivered.
 */
public class InsertQueueBean {

    private final String mUrl;
    private final String mLog;
    private final int mType;
    private final int mReliable;

    public InsertQueueBean(String url, String log, int type, int reliable) {
        mUrl = url;
        mLog = log;
        mType = type;
        mReliable = reliable;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getLog() {
        return mLog;
    }

    public int getType() {
        return mType;
    }

    public int getReliable() {
        return mReliable;
    }
}
