/*
 * Counts down five minutes on a thread of its own and, when the time runs out, tells the observer
 * to ask for the tab bar's new-item count again. start() makes a HandlerThread and posts the
 * timer's creation to it, so the timer's callbacks arrive on that thread. cancel() stops the
 * timer, drops queued work and quits the thread.
 */
package com.calbedor.main.article.homepage;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;

import com.calbedor.main.article.util.LogUtil;

/**
 * 首页底部tab刷新数倒计时类: when it ends the observer asks for the count of new items again.
 */
public class TabBarCountDownTimer extends ArticleHomePageCountDownTimer {

    private final String TAG = "TabBarCountDownTimer";

    /** 刷新时间（ms） */
    private long mTabBarRefreshTime = 1000 * 60 * 5;

    private HandlerThread mTimerThread;

    private CountDownTimer mCountDownTimer;

    public TabBarCountDownTimer(CountDownTimerObserver timeObserver) {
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
                mCountDownTimer = new CountDownTimer(mTabBarRefreshTime, mTabBarRefreshTime) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        LogUtil.i(TAG, "time's up ! refresh tab bar.");
                        // Runs on the timer's HandlerThread, not the main thread, so the observer
                        // must move any UI work itself.
                        mTimeObserver.refreshTabBar();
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
            // If cancel() comes before the posted runnable has run, removing the handler's
            // callbacks drops it, so no timer is ever made.
            mCountDownTimerHandler.removeCallbacksAndMessages(null);
        }
        if (mTimerThread != null) {
            mTimerThread.quit();
        }
    }
}
