package com.calbedor.abtest;

/**
 * A job for ABAsyncTaskExecutor; a failure is reported, not thrown.
 */
public abstract class ABAsyncTask implements Runnable {

    @Override
    public final void run() {
        try {
            doTask();
        } catch (Throwable e) {
            ABLogReporter.getInstance().reportAHSystemLog(140122, e);
        }
    }

    protected abstract void doTask();
}
