package com.calbedor.mainlib.common.net;

import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.net.antihijack.interceptor.InterceptRequest;
import com.calbedor.net.antihijack.interceptor.StartInterceptor;

/**
 * Runs the servant's own start interceptor (if any), then points the URL at the scheme that
 * HttpHttpsManager has chosen for its host.
 */
public class StartInterceptorWrapper implements StartInterceptor {

    private final StartInterceptor mWrapped;

    public StartInterceptorWrapper(StartInterceptor wrapped) {
        mWrapped = wrapped;
    }

    @Override
    public InterceptRequest intercept(InterceptRequest interceptRequest) {
        InterceptRequest request = mWrapped == null ? interceptRequest : mWrapped.intercept(interceptRequest);
        if (request != null && !request.isCancled()) {
            request.setUrl(HttpHttpsManager.getInstance().getCurAPIUrl(request.getUrl()));
        }
        return request;
    }
}
