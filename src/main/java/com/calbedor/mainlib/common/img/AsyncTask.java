/*
 * Builds one shared executor with named threads: 5 core threads, up to 128 in bursts, with extra
 * threads ending after one idle second.
 */
package com.calbedor.mainlib.common.img;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The image loader's own thread pool (AHBaseApplication hands it to ImageLoaderConfiguration).
 */
public class AsyncTask {
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final int KEEP_ALIVE = 1;

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Names run ImgAsyncTask #1, #2, and so on, one number per thread created.
            return new Thread(r, "ImgAsyncTask #" + mCount.getAndIncrement());
        }
    };

    /**
     * The queue holds 10 tasks, so a sixth thread starts only once 5 are busy and 10 are waiting;
     * with 128 busy and the queue full, the oldest waiting task is silently dropped.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10),
            sThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
}
