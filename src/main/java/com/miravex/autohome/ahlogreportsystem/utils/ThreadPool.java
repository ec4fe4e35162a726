/*
 * Runs tasks on one shared, fixed-size pool with one thread per available processor; each thread
 * is named Report_Thread and runs at priority 1, and surplus tasks wait in an unbounded queue.
 */
package com.miravex.autohome.ahlogreportsystem.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Core size equals maximum size, so the pool never grows; keep-alive is 0, and because the
     * queue has no bound, execute does not reject a task for lack of room.
     */
    private static final Executor THREAD_POOL = new ThreadPoolExecutor(CPU_COUNT, CPU_COUNT, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {

        @Override
        public Thread newThread(Runnable runnable) {

            Thread thread = new Thread(runnable);
            thread.setName("Report_Thread");
            // Priority 1 equals Thread.MIN_PRIORITY, so report work yields to the app's
            // normal-priority threads.
            thread.setPriority(1);
            return thread;
        }
    });

    private static ThreadPool sThreadPool = new ThreadPool();


    public static ThreadPool getInstance(){

        return sThreadPool;
    }


    public static int getCpuCount(){

        return CPU_COUNT;
    }


    public void execute(Runnable runnable){

        THREAD_POOL.execute(runnable);
    }
}
