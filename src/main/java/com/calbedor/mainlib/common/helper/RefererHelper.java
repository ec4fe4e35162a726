package com.calbedor.mainlib.common.helper;

/**
 * The referer the browser pages send: the page the user came from.
 */
public class RefererHelper {
    private static final RefererHelper INSTANCE = new RefererHelper();
    private String mReferer = "";

    public static RefererHelper instance() {
        return INSTANCE;
    }

    public String getReferer() {
        return mReferer;
    }

    /**
     * Called as a browser page closes: the referer is dropped.
     */
    public void checkAndClearReferer() {
        mReferer = "";
    }
}
