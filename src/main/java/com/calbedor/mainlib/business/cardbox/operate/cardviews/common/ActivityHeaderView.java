/*
 * Renders a card header with a title on the left and an optional right-side control taken from the
 * entity's rightbtn: either a "more" arrow with text that opens a link, or a countdown to a date
 * string. bindLogicData resets the views and any running timer, works out visibility, then
 * initHeaderView picks the right-side mode from rightbtn.type. For countdowns, calculateLeftTime
 * parses the end date, startTimer compares it with server time from the card box interface, and
 * MyHandler recomputes the remaining time on each message. mCurrentCountDownState is shared by
 * these steps and by onWindowVisibilityChanged, which uses it to decide whether to restart the
 * timer.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.cardbox.R;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.CardBoxInterface;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardView;
import com.calbedor.mainlib.business.cardbox.operate.cardviews.flexview.FlexCardViewHotDotListener;
import com.calbedor.mainlib.business.cardbox.operate.factory.CardFactory;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.RightEntity;
import com.calbedor.mainlib.business.cardbox.operate.util.CardBoxUtil;
import com.calbedor.mainlib.business.cardbox.operate.util.CardTimerUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

public class ActivityHeaderView extends CardViewHolder{

    /**
     * Right-side "more" text view; the arrow drawable is attached to its right edge during bind.
     */
    private TextView mArrowView;
    private TimeTextView mTimeTextView;
    /**
     * Notified on clicks of either right-side control, before the link is opened.
     */
    private ActivityHeaderListener mActivityHeaderListener;
    
    private FlexCardView attachView;
    /**
     * Entity from the last bind; it is passed to the hot-dot listener and to onTimeDismiss.
     */
    private BaseCardEntity entity;
    
    /**
     * Red dot over the right button; it stays null until the first bind with a non-null entity, so
     * showRightRedHot does nothing before then.
     */
    private ImageView mRightBtnReddot;
    
    /**
     * Countdown timer; it is cancelled on every rebind, on start and when hidden, so that at most
     * one runs for this view.
     */
    private Timer mTimer;
    /**
     * Countdown end as epoch milliseconds, parsed from rightbtn.data.
     */
    private long finishTime;
    /**
     * Server time in milliseconds as last read by isCountDown.
     */
    private long currentServerTime;
    
    private TimeListener mTimeListener;
    
    /**
     * True when the title view was left visible by the last bind; set in initVisibility.
     */
    public boolean leftShow = false;
    
    /**
     * True only for right-button type "1" or "2" with non-blank data; a date that fails to parse
     * resets it to false.
     */
    public boolean rightShow = false;
    
    private Context mContext;
    
    private FlexCardViewHotDotListener mHeaderHotDotListener;
    
    public enum CountDownState {
        /**空闲*/
        NULL,
        /**倒计时中*/
        COUNTDOWNING,
        /**倒计时结束*/
        COUNTDOWNOVER
    }
    
    /**
     * Starts as NULL and goes to COUNTDOWNING only through startTimer, then to COUNTDOWNOVER when
     * time runs out.
     */
    private CountDownState mCurrentCountDownState = CountDownState.NULL;

    public ActivityHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ActivityHeaderView(Context context) {
        super(context);
        mContext = context;
    }
    
    public void setAttachView(FlexCardView attachView) {
        this.attachView = attachView;
    }
    
    public CountDownState getCurrentCountDownState() {
        return mCurrentCountDownState;
    }
    
    /**
     * Has no effect until a bind has looked up the red dot view.
     */
    public void showRightRedHot(boolean isShow){
        if(mRightBtnReddot != null){
            if (isShow) {
                mRightBtnReddot.setVisibility(VISIBLE);
            } else {
                mRightBtnReddot.setVisibility(GONE);
            }
        }
    }
        
    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_activity_header_layout;
    }
    
    /**
     * 获取标题文本控件
     * @return
     */
    public TextView getTitleView() {
        // Turns on fake bold on the title's paint each time it is fetched.
        TextView titleView = (TextView) findView(R.id.activity_header_title);
        titleView.getPaint().setFakeBoldText(true);
        return titleView;
    }
    
    /**
     * 
     * @param data 
     *              [0]--BaseCardEntity
     */
    @Override
    public void bindLogicData(Object... data) {
        // Only data[0] is read, and it must be a BaseCardEntity or null; a null entity leaves the
        // view unchanged.
        entity = (BaseCardEntity) data[0];
        if(entity != null){
            TextView titleView = (TextView) findView(R.id.activity_header_title);
            titleView.setText(entity.title);
            titleView.setVisibility(View.VISIBLE);
            
            // Blank or whitespace-only titles hide the title view.
            if ( TextUtils.isEmpty(entity.title)) {
                 titleView.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(entity.title.trim())) {
                 titleView.setVisibility(View.GONE);
            }
           
            
            View rightLayout = findView(R.id.activity_header_right_layout);
            mRightBtnReddot = (ImageView) findView(R.id.header_rightbtn_reddot);
            
            mArrowView = (TextView) findView(R.id.activity_header_right_arrow);
            mArrowView.setVisibility(View.GONE);
            Drawable arrowDrawable = getResources().getDrawable(R.drawable.ahcardbox_right_arrow);
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
            mArrowView.setCompoundDrawables(null, null, arrowDrawable, null);
            
            // Puts the red dot 5dp plus the arrow icon's width from the right, so it sits just
            // left of the arrow; for example, a 24px arrow at density 2 gives 10 + 24 = 34px.
            FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams) mRightBtnReddot.getLayoutParams();
            mParams.rightMargin = (int) (ScreenUtils.dpToPx(mContext, 5) + arrowDrawable.getMinimumWidth());
            mRightBtnReddot.setLayoutParams(mParams);
            
            mTimeTextView = (TimeTextView) findView(R.id.activity_header_right_timer);
            mTimeTextView.setVisibility(View.GONE);
            // Stops a countdown left over from a previous entity before this view is reused.
            if(mTimer != null){
                CardTimerUtil.cancelTimer(mTimer);
            }
            
            rightLayout.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
            
            final RightEntity rightBtn = entity.rightbtn;
            // With no right button the right side is hidden, and the whole header is hidden too
            // when the title is null or empty.
            if (rightBtn == null) {
                rightLayout.setVisibility(View.GONE);
                if(TextUtils.isEmpty(entity.title)){
                    setVisibility(View.GONE);
                }
            }
            
            // initVisibility must run after the title visibility is set, and before initHeaderView
            // so that a date parse failure can still clear rightShow.
            initVisibility();
            
            initHeaderView(rightBtn);
        }
    }
    

    /**
     * 
     * @param rightBtn 更多按钮实体类
     */
    private void initHeaderView(final RightEntity rightBtn) {
        if (rightBtn == null) {
            mCurrentCountDownState = CountDownState.NULL;
        } else{
            // An empty type skips the hot-dot listener and leaves both right-side controls hidden.
            if (TextUtils.isEmpty(rightBtn.type)) {
                mCurrentCountDownState = CountDownState.NULL;
                return;
            }
            
            if(mHeaderHotDotListener != null){
                mHeaderHotDotListener.headerRightHotDotLogic(mRightBtnReddot, entity);
            }
            
            switch (rightBtn.type) {
                case "0":
                    mCurrentCountDownState = CountDownState.NULL;
                    break;
                case "1"://更多，带箭头+文字
                    // The arrow stays hidden when the text is blank, but its click listener is
                    // still attached.
                    if (TextUtils.isEmpty(rightBtn.data) || TextUtils.isEmpty(rightBtn.data.trim())) {
                        mArrowView.setVisibility(View.GONE);
                    } else {
                        mArrowView.setVisibility(View.VISIBLE);
                    }
                    mCurrentCountDownState = CountDownState.NULL;
                    mArrowView.setText(rightBtn.data);
                    mArrowView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (mActivityHeaderListener != null) {
                                mActivityHeaderListener.onHeaderRightClick();
                            }
                            
                            if(mHeaderHotDotListener != null){
                                mHeaderHotDotListener.onHeaderRightHotDotViewClicked(mRightBtnReddot, entity);
                            }
                            CardBoxUtil.startScheme(mContext, rightBtn.link, rightBtn.statistics);
                        }
                    });
                    break;
                case "2"://倒计时
                    // Visibility and state are decided inside calculateLeftTime; the click handler
                    // below opens the link without notifying the hot-dot listener.
                    calculateLeftTime( rightBtn.data);
                    mTimeTextView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mActivityHeaderListener != null) {
                                mActivityHeaderListener.onHeaderRightClick();
                            }
                            CardBoxUtil.startScheme(mContext, rightBtn.link, rightBtn.statistics);
                        }
                    });
                    break;
                }
        }
    }
    
    /**
     * 计算时间差
     * @param data
     */
    private void calculateLeftTime(String data) {
        // A blank date leaves the timer view hidden and the state NULL.
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(data.trim())) {
            mCurrentCountDownState = CountDownState.NULL;
           return;
        }
        
        mTimeTextView.setVisibility(VISIBLE);
        
        try {
            // The date is parsed in the device's default time zone; for example, "2024-01-01
            // 12:00:00" becomes that local instant in milliseconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date finishDate = format.parse(data);
            
            Calendar cal = Calendar.getInstance();
            cal.setTime(finishDate);
            finishTime = cal.getTime().getTime();
            
            startTimer();
            
        } catch (Exception e) {
            rightShow = false;
            mCurrentCountDownState = CountDownState.NULL;
            mTimeTextView.setVisibility(View.GONE);
            e.printStackTrace();
        } 
    }
    
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // The timer is cancelled while hidden and restarted when visible again if still counting down.
        if(visibility != View.VISIBLE){
            CardTimerUtil.cancelTimer(mTimer);
        } else if(mCurrentCountDownState == CountDownState.COUNTDOWNING){
            // The old timer is cancelled before a new one starts, so repeated visibility changes
            // do not stack timers.
            CardTimerUtil.cancelTimer(mTimer);
            mTimer = CardTimerUtil.startTimer(new MyHandler(), 0, 1000);
        }
    }

    private void startTimer() {
        try {
            if(mTimer != null){
                CardTimerUtil.cancelTimer(mTimer);
            }
            
            // If less than one second remains at start, the countdown is marked over and no timer
            // is created or onTimeDismiss called.
            if(isCountDown()){
                mCurrentCountDownState = CountDownState.COUNTDOWNING;
                mTimer =  CardTimerUtil.startTimer(new MyHandler(), 0, 1000);
            }else{
                mCurrentCountDownState = CountDownState.COUNTDOWNOVER;
                mTimeTextView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
     
    
    private void initVisibility() {
        TextView titleView = (TextView) findView(R.id.activity_header_title);
        // leftShow copies the title visibility that bindLogicData just set.
        if(titleView.getVisibility() == VISIBLE){
            leftShow = true;
        } else{
            leftShow = false;
        }
        if(entity != null && entity.rightbtn != null){
            if( "1".equals(entity.rightbtn.type) || "2".equals(entity.rightbtn.type)){
                if(TextUtils.isEmpty(entity.rightbtn.data) || TextUtils.isEmpty(entity.rightbtn.data.trim())) {
                    rightShow = false;
                } else{
                    rightShow = true;
                }
            } else{
                rightShow = false;
            }
        } else{
            rightShow = false;
        }
    }
    

    /**
     * Recomputes the remaining time from server time on every message instead of counting ticks,
     * so missed or late messages do not add up to drift.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CardBoxInterface interface1 = CardFactory.getInstance().getCardBoxInterface();
            if (interface1 != null) {
                // The server timestamp is multiplied by 1000 to compare it with finishTime in
                // milliseconds; if no card box interface is available, the message is ignored.
                long currentServerTime = interface1.getCurrentServerTimeStamp(0) * 1000;
                long leftTime = finishTime - currentServerTime;
                // For example, 65,000 ms left updates the text, while 500 ms ends the countdown.
                if (leftTime >= 1000) {
                    mTimeTextView.setTime(mTimeTextView.convertSurplusTime(leftTime));
                } else { //倒计时结束
                    mCurrentCountDownState = CountDownState.COUNTDOWNOVER;
                    // onTimeDismiss fires only if the end is within one second in either
                    // direction, so a countdown found long expired (for example, -5,000 ms after
                    // returning to the screen) ends without the callback.
                    if(leftTime > -1000 && mTimeListener != null){
                        mTimeListener.onTimeDismiss(entity);
                    }
                    CardTimerUtil.cancelTimer(mTimer);
                    mTimeTextView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Returns true only when the interface exists and at least 1000 ms remain; as a side effect it
     * stores currentServerTime.
     */
    private boolean isCountDown(){
        boolean result = false;
        CardBoxInterface cardInterface = CardFactory.getInstance().getCardBoxInterface();
        if (cardInterface != null) {
            currentServerTime = cardInterface.getCurrentServerTimeStamp(0) * 1000;
            
            long leftTime = finishTime - currentServerTime;
            
            if(leftTime >= 1000){
                result = true;
            }
        } 
        return result;
    }
    
    public void setTimeListener(TimeListener timeListener){
        mTimeListener = timeListener;
    }
    
    public void setActivityHeaderListener(ActivityHeaderListener activityHeaderListener){
        mActivityHeaderListener = activityHeaderListener;
    }
    
    public void setHeaderHotDotListener(FlexCardViewHotDotListener headerHotDotListener){
        mHeaderHotDotListener = headerHotDotListener;
    }
    
    public TextView getArrowView(){
        return mArrowView;
    }
    
    public TimeTextView getTimeTextView(){
        return mTimeTextView;
    }
}
