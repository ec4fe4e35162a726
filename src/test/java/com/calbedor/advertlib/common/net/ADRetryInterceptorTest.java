/*
 * Checks how ADRetryInterceptor rewrites a request that is sent again. For a synchronous request,
 * isretry is set to 1 when it was 0 or empty, wherever it stands in the query, and any other url
 * passes unchanged. An asynchronous request comes back cancelled with its url untouched.
 */
package com.calbedor.advertlib.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calbedor.net.antihijack.interceptor.InterceptRequest;

import org.junit.Test;

public class ADRetryInterceptorTest {

    /**
     * Builds a synchronous request (false), runs a fresh interceptor on it and asserts it was not
     * cancelled before returning the new url.
     */
    private static String retried(String url) {
        InterceptRequest request = new InterceptRequest(url, false);
        InterceptRequest out = new ADRetryInterceptor().intercept(request);
        assertFalse(out.isCancled());
        return out.getUrl();
    }

    @Test
    public void syncRetryMarksIsretry() {
        assertEquals("http://adnewnc.example/a?b=1&isretry=1&c=2", retried("http://adnewnc.example/a?b=1&isretry=0&c=2"));
        // An empty value is filled in whether isretry comes first or last in the query.
        assertEquals("http://adnewnc.example/a?isretry=1&c=2", retried("http://adnewnc.example/a?isretry=&c=2"));
        assertEquals("http://adnewnc.example/a?c=2&isretry=1", retried("http://adnewnc.example/a?c=2&isretry="));
        // other values and urls without the parameter are sent again unchanged
        assertEquals("http://adnewnc.example/a?isretry=5", retried("http://adnewnc.example/a?isretry=5"));
        assertEquals("http://adnewnc.example/a?c=2", retried("http://adnewnc.example/a?c=2"));
    }

    @Test
    public void asyncRequestIsCancelledNotRetried() {
        InterceptRequest request = new InterceptRequest("http://adnewnc.example/a?isretry=0", true);
        InterceptRequest out = new ADRetryInterceptor().intercept(request);
        assertTrue(out.isCancled());
        assertEquals("http://adnewnc.example/a?isretry=0", out.getUrl());
    }
}
