package com.calbedor.net.antihijack.interceptor;

/**
 * Called before a request is sent: may change its URL or cancel it.
 */
public interface StartInterceptor {
    InterceptRequest intercept(InterceptRequest interceptRequest);
}
