package com.calbedor.main.article.homepage;

import android.os.Handler;

/**
 * A countdown of the home page that runs on its own handler and tells its observer when it ends.
 */
public abstract class ArticleHomePageCountDownTimer {

    protected CountDownTimerObserver mTimeObserver;

    protected Handler mCountDownTimerHandler;

    public ArticleHomePageCountDownTimer(CountDownTimerObserver timeObserver) {
        mTimeObserver = timeObserver;
    }

    public abstract void start();

    public abstract void cancel();
}
