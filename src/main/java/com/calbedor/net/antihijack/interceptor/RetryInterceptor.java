package com.calbedor.net.antihijack.interceptor;

/**
 * Called before a failed request is sent again: may change the request's URL or cancel it.
 */
public interface RetryInterceptor {
    InterceptRequest intercept(InterceptRequest interceptRequest);
}
