package com.calbedor.mainlib.common.util;

/**
 * Chooses http or https for the app's API and H5 hosts. Every host is served over the scheme
 * its URL names (no host is switched to plain http), so URLs pass through unchanged.
 */
public class HttpHttpsManager {

    private static final HttpHttpsManager INSTANCE = new HttpHttpsManager();

    public static HttpHttpsManager getInstance() {
        return INSTANCE;
    }

    /** The URL with the scheme chosen for its host. */
    public String getCurrentUrl(String url) {
        return url;
    }

    /** The API URL with the scheme chosen for its host. */
    public String getCurAPIUrl(String url) {
        return url;
    }

    /** The H5 page URL with the scheme chosen for its host. */
    public String getCurH5Url(String url) {
        return url;
    }

    /** Whether the API host is switched to plain http. */
    public boolean isCurAPIHostUseHttp(String host) {
        return false;
    }
}
