/*
 * Runs a 30-minute countdown on its own background thread and, when it ends, asks the observer to
 * refresh the first intelligent list. start() creates a HandlerThread, wraps its looper in the
 * inherited mCountDownTimerHandler and posts a task that builds and starts the CountDownTimer
 * there. Ticks every 5 minutes only log the remaining seconds. cancel() undoes start(): it drops
 * pending posts, stops the timer and quits the thread.
 */
package com.calbedor.main.article.homepage;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;

import com.calbedor.main.article.util.LogUtil;

/**
 * 首页智能推荐列表倒计时类
 */
public class FirstIntellListCountDownTimer extends ArticleHomePageCountDownTimer{

    private final String TAG = "FirstIntellListCountDownTimer";

    /**间隔时间（ms）*/
    private long mFirstIntellListInterval = 1000 * 60 * 5;
    /**刷新时间（ms）*/
    private long mRefreshFirstIntellListTime = 1000 * 60 * 30;


    private HandlerThread mIntellListTimerThread;

    private CountDownTimer mFirstIntellListCountDownTimer;

    public FirstIntellListCountDownTimer(CountDownTimerObserver timeObserver) {
        super(timeObserver);
    }

    @Override
    public void start() {
        mIntellListTimerThread = new HandlerThread(TAG);
        mIntellListTimerThread.start();
        mCountDownTimerHandler = new Handler(mIntellListTimerThread.getLooper());
        // Posting, rather than calling directly, builds the CountDownTimer on the new thread, so
        // its internal handler binds to that looper and onTick/onFinish run off the main thread.
        mCountDownTimerHandler.post(new FirstIntellListTimerTask());
    }

    /**
     * 计时，时间到则自动执行刷新操作
     */
    private void startFirstIntellListTimer() {
        mFirstIntellListCountDownTimer = new CountDownTimer(mRefreshFirstIntellListTime, mFirstIntellListInterval){
            @Override
            public void onTick(long millisUntilFinished) {
                // Logs whole seconds left; for example 1,500,000 ms prints 1500.
                LogUtil.i(TAG,"intell list timer tick..." + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                LogUtil.i(TAG,"time's up ! refresh first intell list.");
                // Called on the timer's background thread, not the main thread.
                mTimeObserver.refreshFirstIntellList();
            }
        };

        mFirstIntellListCountDownTimer.start();
    }

    @Override
    public void cancel() {
        // Each part is released if it has been set. If this runs before the posted task has built
        // the timer, the pending task is removed and the thread is still quit.
        if(mCountDownTimerHandler != null){
            // A null token removes every pending callback and message, including a
            // FirstIntellListTimerTask that has not yet run.
            mCountDownTimerHandler.removeCallbacksAndMessages(null);
        }
        if(mFirstIntellListCountDownTimer != null){
            mFirstIntellListCountDownTimer.cancel();
        }
        if(mIntellListTimerThread != null){
            // A quit thread is not reused; the next start() creates a new one.
            mIntellListTimerThread.quit();
        }
    }

    private class FirstIntellListTimerTask implements Runnable{

        @Override
        public void run() {
            startFirstIntellListTimer();
        }
    }
}
