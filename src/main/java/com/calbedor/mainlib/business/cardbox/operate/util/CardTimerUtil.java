/*
 * Starts a background Timer that sends an empty message with what 0 to a Handler, first after
 * delay milliseconds and then every period milliseconds. cancelTimer stops it and accepts null.
 */
package com.calbedor.mainlib.business.cardbox.operate.util;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时用的计时器：每个周期给 handler 发一条空消息
 */
public class CardTimerUtil {

    public static Timer startTimer(final Handler handler, long delay, long period) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; the Handler carries each tick over to its own looper.
                handler.sendEmptyMessage(0);
            }
        }, delay, period);
        return timer;
    }

    public static void cancelTimer(Timer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }
}
