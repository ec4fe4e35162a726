/*
 * Runs background tasks on one shared, lazily created cached thread pool. The first getInstance
 * call builds the pool, and addTask hands each task to it to run on a pool thread. Pool threads
 * run at one step below normal priority.
 */
package com.calbedor.abtest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步任务线程池
 */

public class ABAsyncTaskExecutor {

    /**
     * volatile is what makes the double-checked locking in getInstance work: without it, a thread
     * could see a non-null reference to an instance that is only partly built.
     */
    private static volatile ABAsyncTaskExecutor mInstance;
    private ExecutorService mSingleService;

    private ABAsyncTaskExecutor() {
        mSingleService = Executors.newCachedThreadPool(new TaskThreadFactory());
    }

    public static ABAsyncTaskExecutor getInstance() {
        if (mInstance == null) {
            synchronized (ABAsyncTaskExecutor.class) {
                if (mInstance == null) {
                    mInstance = new ABAsyncTaskExecutor();
                }
            }
        }
        return mInstance;
    }

    public void addTask(ABAsyncTask task) {
        mSingleService.execute(task);
    }

    /**
     * Creates plain threads at NORM_PRIORITY - 1, so background work yields to normal-priority
     * threads.
     */
    static class TaskThreadFactory implements ThreadFactory {

        public TaskThreadFactory() {
        }

        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    }
}
