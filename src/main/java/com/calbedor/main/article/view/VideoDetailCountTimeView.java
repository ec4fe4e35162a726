/*
 * Shows a countdown as text: a java.util.Timer task posts a message to a Handler once per tick,
 * and the Handler formats the remaining seconds, colors them, lowers the remaining milliseconds
 * and calls the listener. Once the time drops below zero, it shows the finish text, stops the
 * Timer and calls onFinish. Setters configure texts, times and colors and return the view for
 * chaining. startTimer begins a run, and pauseTimer and continueTimer only toggle whether ticks
 * are posted; cancelTimer and detaching from the window stop the Timer.
 */
package com.calbedor.main.article.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频详页的倒计时
 */

public class VideoDetailCountTimeView extends TextView {
    private static final int TOTALTIME = 60000;
    private static final int ONETIME = 1000;
    /**
     * -1 marks these as unset, so initData replaces them with TOTALTIME, ONETIME and COLOR; the
     * times are in milliseconds.
     */
    private int mTotaltime=-1;
    private int mOnetime=-1;
    private int mColor=-1;
    private int mAllColor=-1;
    private boolean mHasAllColor;

    private static final int COLOR = Color.RED;
    private static final int COUNTTIME = 1;
    private static final String INITTEXT = "倒计时开始";
    private static final String PREFIXRUNTEXT = "";
    private static final String SUFFIXRUNTEXT = "秒后播放";
    private static final String FINISHTEXT = "倒计时结束";

    private String mInittext;
    private String mPrefixRuntext;
    private String mSuffixRuntext;
    private String mFinishtext;

    /**
     * Milliseconds left in the running countdown; initTimer and cancelTimer copy it from
     * mTotaltime, and each tick lowers it by mOnetime.
     */
    private int Totaltime;
    private boolean isRun;//是否启动

    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Built with the no-argument constructor, so messages are handled on the thread that
     * constructs the view and not on the Timer thread that posts them.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case COUNTTIME:
                    DecimalFormat df;
                    if(Totaltime>10000){
                        df = new DecimalFormat("#00");
                    }else{
                        df = new DecimalFormat("#0");
                    }
                    // Integer division truncates, so 9500 ms shows as 9, and with the defaults the
                    // ticks show 60, 59 and so on down to 0; above 10000 ms the pattern keeps at
                    // least two digits.
                    String strTotaltime = df.format(Totaltime/1000);
                    String runtimeText = ""+mPrefixRuntext + strTotaltime + mSuffixRuntext;
                    Spannable string = new SpannableString(runtimeText);
                    // Without a whole-text color, only the digits get mColor through a span.
                    if(!mHasAllColor){
                        ForegroundColorSpan span = new ForegroundColorSpan(mColor);
                        string.setSpan(span, mPrefixRuntext.length(), mPrefixRuntext.length()+strTotaltime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }else{
                        setTextColor(mAllColor);
                    }

                    setText(string);
                    // mOnetime is read here on every tick, so changing it mid-run alters the
                    // decrement but not the Timer period already scheduled.
                    Totaltime = Totaltime-mOnetime;

                    mDownTime.onDown(string);

                    // With 60000 and 1000, the tick that shows 0 leaves Totaltime at -1000, so the
                    // finish text replaces "0" in that same tick, after onDown has already
                    // received it.
                    if(Totaltime<0){
                        setText(mFinishtext);
                        isRun=false;
                        clearTimer();
                        mDownTime.onFinish();
                    }
                    break;
            }
        }
    };

    /**
     * 设置倒计时监听
     * @param mDownTime
     */
    public void onDownTime(onDownTime mDownTime){
        this.mDownTime=mDownTime;
    }

    /**
     * No-op default, so handleMessage can call the listener before onDownTime has been used.
     */
    private onDownTime mDownTime = new onDownTime() {
        @Override
        public void onFinish() {
        }
        @Override
        public void onDown(Spannable time) {
        }
    };

    public interface onDownTime{
        void onFinish();
        void onDown(Spannable time);
    }
    public VideoDetailCountTimeView(Context context) {
        super(context);
        init();
    }

    public VideoDetailCountTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoDetailCountTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private boolean pause = false;//是否是暂停
    public boolean isPause() {
        return pause;
    }

    private void init() {
        initData();
    }

    /**
     * Runs from every constructor while the strings are still null and the numbers still -1, so
     * each default applies; setters called later override them, and the initial text is shown at
     * once.
     */
    private void initData() {
        if(TextUtils.isEmpty(mInittext))mInittext=INITTEXT;
        if(TextUtils.isEmpty(mPrefixRuntext))mPrefixRuntext=PREFIXRUNTEXT;
        if(TextUtils.isEmpty(mSuffixRuntext))mSuffixRuntext=SUFFIXRUNTEXT;
        if(TextUtils.isEmpty(mFinishtext))mFinishtext=FINISHTEXT;

        if(mTotaltime<0)mTotaltime=TOTALTIME;
        if(mOnetime<0)mOnetime=ONETIME;
        if(mColor<0)mColor=COLOR;

        setText(mInittext);
    }

    private void initTimer() {
        Totaltime = mTotaltime;
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // While paused, the Timer keeps firing but posts nothing, so Totaltime stays
                // frozen until continueTimer or cancelTimer clears the flag.
                if(!pause){
                    mHandler.sendEmptyMessage(COUNTTIME);
                }
            }
        };
    }

    //开始
    public void startTimer(){
        // Ignored while running; clearTimer first drops any earlier Timer so only one posts ticks,
        // and the first tick comes at once because the delay is 0.
        if (!isRun) {
            clearTimer();
            initTimer();
            mTimer.schedule(mTimerTask, 0, mOnetime);
            isRun = true;
        }
    }

    /**
     * 取消
     */
    public void cancelTimer(){
        pause=false;
        isRun=false;
        clearTimer();
        Totaltime = mTotaltime;
        setText(mInittext);
    }

    /**
     * 是否在运行状态
     * @return
     */
    public boolean isRun(){
        return isRun;
    }

    /**
     * 暂停
     */
    public void pauseTimer(){
        // The Timer keeps running and only the flags change, so continueTimer resumes from the
        // same remaining time.
        pause=true;
        isRun=false;
    }

    /**
     * 继续计时
     */
    public void continueTimer(){
        pause=false;
        isRun=true;
    }


    //结束
    private void clearTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public VideoDetailCountTimeView setInittext(String text){
        this.mInittext=text;
        setText(mInittext);
        return this;
    }
    public VideoDetailCountTimeView setPrefixRuntext(String text){
        this.mPrefixRuntext=text;
        return this;
    }
    public VideoDetailCountTimeView setSuffixRuntext(String text){
        this.mSuffixRuntext=text;
        return this;
    }
    public VideoDetailCountTimeView setFinishtext(String text){
        this.mFinishtext=text;
        return this;
    }
    /**
     * Read only when startTimer builds a new Timer, so it affects the next start, not a countdown
     * already running.
     */
    public VideoDetailCountTimeView setTotaltime(int total){
        this.mTotaltime=total;
        return this;
    }
    public VideoDetailCountTimeView setOnetime(int onetime){
        this.mOnetime=onetime;
        return this;
    }
    public VideoDetailCountTimeView setTimeColor(int color){
        this.mColor=color;
        return this;
    }

    /**
     * 这个是全局的颜色值
     * @param color
     * @return
     */
    public VideoDetailCountTimeView setColor(int color){
        // Once set, mHasAllColor stays true, so every tick colors the whole text and no longer
        // applies the mColor span from setTimeColor.
        this.mAllColor=color;
        this.mHasAllColor=true;
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the ticks when the view leaves the window; the pause flag keeps its value.
        isRun=false;
        clearTimer();
    }
}
