package com.calbedor.statisticsanalytics.tasks;

import android.content.Context;

/**
 * One job of the statistics SDK, run on its worker: when checkTask allows, doTask, then cache.
 */
public abstract class TaskRunnable implements Runnable {

    protected final Context mAppContext;

    public TaskRunnable(Context context) {
        mAppContext = context.getApplicationContext();
    }

    @Override
    public void run() {
        if (checkTask()) {
            doTask();
            cache();
        }
    }

    protected abstract void doTask();

    public abstract void cache();

    protected abstract boolean checkTask();
}
