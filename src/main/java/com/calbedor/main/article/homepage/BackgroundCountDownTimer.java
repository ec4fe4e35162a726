/*
 * Counts down thirty minutes on a thread of its own and, when the time runs out, tells the
 * observer to reset the tab bar's refresh count. start() makes a HandlerThread and posts the
 * timer's creation to it, so the timer's callbacks arrive on that thread rather than the main one.
 * cancel() stops the timer, drops anything still queued and quits the thread.
 */
package com.calbedor.main.article.homepage;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;

import com.calbedor.main.article.util.LogUtil;

/**
 * 后台倒计时类: once the app has stayed in the background this long, the tab bar's refresh
 * count starts over.
 */
public class BackgroundCountDownTimer extends ArticleHomePageCountDownTimer {

    private final String TAG = "BackgroundCountDownTimer";

    /** 后台时间（ms） */
    private long mBackgroundTime = 1000 * 60 * 30;

    private HandlerThread mTimerThread;

    private CountDownTimer mCountDownTimer;

    public BackgroundCountDownTimer(CountDownTimerObserver timeObserver) {
        super(timeObserver);
    }

    @Override
    public void start() {
        mTimerThread = new HandlerThread(TAG);
        mTimerThread.start();
        mCountDownTimerHandler = new Handler(mTimerThread.getLooper());
        mCountDownTimerHandler.post(new Runnable() {
            @Override
            public void run() {
                // Built inside the posted runnable because a CountDownTimer binds to the looper of
                // the thread that constructs it; the interval equals the whole time and onTick is
                // empty, so only onFinish matters.
                mCountDownTimer = new CountDownTimer(mBackgroundTime, mBackgroundTime) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        LogUtil.i(TAG, "time's up ! reset tab bar refresh count.");
                        mTimeObserver.resetTabBarRefreshCount();
                    }
                };
                mCountDownTimer.start();
            }
        });
    }

    @Override
    public void cancel() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mCountDownTimerHandler != null) {
            mCountDownTimerHandler.removeCallbacksAndMessages(null);
        }
        if (mTimerThread != null) {
            mTimerThread.quit();
        }
    }
}
