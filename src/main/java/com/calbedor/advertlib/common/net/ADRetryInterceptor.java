/*
 * Rewrites an advertising request before the network layer retries it, so the server can tell a
 * retry from a first attempt. Asynchronous requests are flagged as cancelled instead of being
 * changed. Synchronous ones get the value of the first isretry= parameter set to 1, the new URL is
 * written back onto the same request object, and that object is returned.
 */
package com.calbedor.advertlib.common.net;

import com.calbedor.advertsdk.common.util.L;
import com.calbedor.net.antihijack.interceptor.InterceptRequest;
import com.calbedor.net.antihijack.interceptor.RetryInterceptor;

public class ADRetryInterceptor implements RetryInterceptor {

    private static final String RETRY_PARAMETER = "isretry=";

    @Override
    public InterceptRequest intercept(InterceptRequest interceptRequest) {
        if (interceptRequest == null)
            return null;

        // The request is still returned after being flagged as cancelled; only null input yields
        // null.
        if (interceptRequest.isAsync()) {
            // 异步请求不重试，直接取消
            L.v("ADRetryInterceptor,isAsync,setCancled(true):" + interceptRequest.getUrl());
            interceptRequest.setCancled(true);
        } else {
            // 修改isretry参数后重试
            String url = interceptRequest.getUrl();
            L.v("ADRetryInterceptor,before mofidy:" + url);
            if (url != null && !"".equals(url)) {
                // Only the first occurrence is examined, and the value starts right after the
                // equals sign, as in a?isretry=0&b=2.
                int index = url.indexOf(RETRY_PARAMETER);
                if (index != -1) {
                    int indexReal = index + RETRY_PARAMETER.length();
                    if (url.length() > indexReal) {
                        // One character is read. 0 becomes 1, so a?isretry=0&b=2 turns into
                        // a?isretry=1&b=2. An ampersand means an empty value, so 1 is inserted
                        // before it. Any other character, such as an existing 1, leaves the URL
                        // unchanged.
                        String paraStr = url.substring(indexReal, indexReal + 1);
                        if ("0".equals(paraStr)) {
                            String prefix = url.substring(0, indexReal);
                            String subfix = url.substring(indexReal + 1, url.length());
                            url = prefix + "1" + subfix;
                        } else if ("&".equals(paraStr)) {
                            String prefix = url.substring(0, indexReal);
                            String subfix = url.substring(indexReal, url.length());
                            url = prefix + "1" + subfix;
                        }
                    } else if (url.length() == indexReal) {
                        url += "1";
                    }
                }
            }
            L.v("ADRetryInterceptor,after mofidy:" + url);
            interceptRequest.setUrl(url);
        }
        return interceptRequest;
    }
}
