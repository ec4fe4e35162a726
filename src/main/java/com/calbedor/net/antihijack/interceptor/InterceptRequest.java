package com.calbedor.net.antihijack.interceptor;

/**
 * A request as the interceptors see it: its URL, whether it runs asynchronously, and whether an
 * interceptor has cancelled it.
 */
public class InterceptRequest {

    private String url;
    private final boolean async;
    private boolean cancled;

    public InterceptRequest(String url, boolean async) {
        this.url = url;
        this.async = async;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAsync() {
        return async;
    }

    public boolean isCancled() {
        return cancled;
    }

    public void setCancled(boolean cancled) {
        this.cancled = cancled;
    }
}
