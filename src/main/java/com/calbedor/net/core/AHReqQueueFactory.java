/*
 * Hands out one shared AHRequestQueue per tag, created on first request and kept for the life of
 * the process.
 */
package com.calbedor.net.core;

import com.calbedor.net.AHRequestQueue;

import java.util.HashMap;
import java.util.Map;

/**
 * One AHRequestQueue per tag; the default queue is used when a servant names none.
 */
public class AHReqQueueFactory {

    private static final String DEFAULT_TAG = "default";
    private static final Map<String, AHRequestQueue> QUEUES = new HashMap<String, AHRequestQueue>();

    /**
     * Synchronized so concurrent callers asking for a new tag share one queue; a null tag means
     * the default tag, like the no-argument form.
     */
    public static synchronized AHRequestQueue getRequestQueue(String tag) {
        String key = tag == null ? DEFAULT_TAG : tag;
        AHRequestQueue queue = QUEUES.get(key);
        if (queue == null) {
            queue = new AHRequestQueue(key);
            QUEUES.put(key, queue);
        }
        return queue;
    }

    public static AHRequestQueue getRequestQueue() {
        return getRequestQueue(DEFAULT_TAG);
    }
}
