package com.calbedor.main.article.storage.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the module's storage work one task at a time off the main thread, and tells the listener
 * on the main thread when a task is done.
 */
public class ArticleAsyncTask {

    public interface OnCompleteListener {
        void onComplete();
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void executeOnExecutor(final Runnable task, final OnCompleteListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    if (listener != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onComplete();
                            }
                        });
                    }
                }
            }
        });
    }
}
