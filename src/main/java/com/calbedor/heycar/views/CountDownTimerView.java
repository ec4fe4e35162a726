/*
 * Shows a countdown as day, hour, minute and second text views, driven by an
 * android.os.CountDownTimer that ticks every second. initLeftTime starts it from a number of
 * seconds, and each tick splits the remaining milliseconds into fields. When the timer finishes,
 * it zeroes the clock and notifies an optional Handler and LimitTimeListener. Detaching from the
 * window pauses the timer, and reattaching resumes it with the detached time subtracted, unless
 * stopTimeCount was called.
 */
package com.calbedor.heycar.views;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;

import java.text.DecimalFormat;

public class CountDownTimerView extends LinearLayout {
    public CountDownTimerView(Context context) {
        super(context);
        initView(context);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // init layout
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflates the countdown layout into this LinearLayout before the four text views are
        // looked up.
        inflate(context, R.layout.layout_countdown_layout, this);
        hourView = (TextView) findViewById(R.id.tv_hour);
        minuteView = (TextView) findViewById(R.id.tv_minute);
        secondView = (TextView) findViewById(R.id.tv_second);
        dayView = (TextView) findViewById(R.id.tv_day);

    }

    private LimitTimer mTimer;
    /**
     * current left time
     */
    private long leftTime;
    /**
     * the default left time
     */
    private long endTime;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private TextView dayView;
    private Handler handler;
    /**
     * Set only when onDetachedFromWindow cancels a running timer; cleared by stopTimeCount and on
     * every attach.
     */
    private boolean resumeOnAttach;
    /**
     * elapsedRealtime at detach, used on attach to subtract the time spent off-window.
     */
    private long detachedAt;

    public static final int START_LIMIT_TIME_MSG = 0x111;  // 开始计时
    public static final int END_LIMIT_TIME_MSG = 0x112;  // 结束计时

    /**
     * 倒计时器
     */
    private class LimitTimer extends CountDownTimer {

        /**
         * @param millisInFuture
         * @param countDownInterval
         */
        public LimitTimer(long millisInFuture, long countDownInterval) {
            // The duration is millisInFuture, in ms.
            super(millisInFuture, countDownInterval); // time : ms
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // leftTime keeps the last tick's value, which onAttachedToWindow uses as its resume
            // point.
            leftTime = millisUntilFinished;
            // Whole seconds are split into fields. For example, 90061000 ms gives 90061 s, so
            // second 1, minute 1501 % 60 = 1, hour 25 % 24 = 1 and day 1.
            long left = millisUntilFinished / 1000;
            int second = (int) (left % 60);
            int minute = (int) (left / 60 % 60);
            int hour = (int) (left / 3600 % 24);
            int day = (int) (left / 3600 / 24);

            formatView(hourView, hour);
            formatView(minuteView, minute);
            formatView(secondView, second);
            formatView1(dayView, day);
        }

        @Override
        public void onFinish() {
            hourView.setText("00");
            minuteView.setText("00");
            secondView.setText("00");
            if (handler != null) {
                handler.sendEmptyMessage(END_LIMIT_TIME_MSG);
            }
            if (listener != null) {
                listener.onTimeOver(true);
            }
        }

        /**
         * 格式化View
         *
         * @param view
         * @param time
         */
        private void formatView(TextView view, int time) {
            // The pattern #00 pads to two digits, so 5 shows as 05; the day view uses #0 and shows
            // 5 unpadded.
            DecimalFormat df = new DecimalFormat("#00");
            view.setText(df.format(time));

        }

        private void formatView1(TextView view, int time) {
            DecimalFormat df = new DecimalFormat("#0");
            view.setText(df.format(time));

        }
    }

    public long getLeftTime() {
        return leftTime;
    }

    /**
     * init the left time
     *
     * @param endTime
     */
    public void initLeftTime(long endTime) {
        // The argument is in seconds, so 3600 becomes a 3600000 ms timer ticking every 1000 ms.
        // Any running timer is cancelled first, so only one timer drives the views.
        long time = endTime * 1000;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;

        }
        this.endTime = time;
        mTimer = new LimitTimer(time, 1000);
        mTimer.start();
        if (handler != null)
            handler.sendEmptyMessage(START_LIMIT_TIME_MSG);
    }

    public void stopTimeCount() {
        resumeOnAttach = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Overrides View.getHandler to return the caller-supplied Handler, which is null until
     * setHandler is called, instead of the view's own.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private LimitTimeListener listener = null;

    public void setOnLimitTimeListener(LimitTimeListener listener) {
        this.listener = listener;
    }

    public interface LimitTimeListener {
        void onTimeOver(boolean hasOver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only a pending START message is removed; an END message already posted is left in place.
        if (handler != null)
            handler.removeMessages(START_LIMIT_TIME_MSG);
        // resumeOnAttach is set only if a timer was running, so a view stopped with stopTimeCount
        // stays stopped after reattaching.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            resumeOnAttach = true;
            detachedAt = SystemClock.elapsedRealtime();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (resumeOnAttach && mTimer == null) {
            // Resumes from the last tick minus the time off-window; for example, leftTime 60000
            // with 15000 ms detached restarts at 45000 ms. The result is clamped at 0, and a
            // zero-length CountDownTimer calls onFinish right away.
            long remaining = leftTime - (SystemClock.elapsedRealtime() - detachedAt);
            leftTime = Math.max(remaining, 0);
            mTimer = new LimitTimer(leftTime, 1000);
            mTimer.start();
        }
        resumeOnAttach = false;
    }
}
