/*
 * Turns scroll events from two React Native screens into bar states for a dynamic search bar and
 * broadcasts them. A single instance registers for the onScroll event only under A/B versions B
 * and C. It moves each event onto the main thread, compares the new vertical offset with the
 * previous one and picks a state. updateSearchBarStatus sends a changed state as a local broadcast
 * at once and holds back repeats of the same state for duration ms. release unregisters and drops
 * the instance.
 */
package com.calbedor.main.article.react;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.mainlib.business.reactnative.module.event.AHRNEventManger;
import com.calbedor.mainlib.business.reactnative.module.event.DispatcherBean;
import com.calbedor.mainlib.business.reactnative.module.event.IRNEventListener;

import java.util.ArrayList;
import java.util.List;

public class DynamicBarStatusUpdater {
    private static final String EVENTID = "onScroll";
    private static final String MODEL_NAME = "CarService_SellCar";//卖车
    private static final String MODEL_NAME_FINANCE = "Financial_Home";//金融
    private long time;
    /**
     * Throttle window, in milliseconds, for repeats of an identical state.
     */
    private long duration = 100;
    private static DynamicBarStatusUpdater mInstance;
    private List<String> rnModuleList = new ArrayList<>();
    private DispatcherBean dispatcherBean = new DispatcherBean();
    /**
     * Read once when the instance is built, so a changed test version takes effect only after
     * release and a new getInstance.
     */
    private String mABVersion = ABTestManager.getVersion("android_article_navigation_test");
    private double lastY = 0;
    /**
     * Starts at -1, so the first state sent always counts as a change.
     */
    private int mStatus = -1;//上一次状态
    /**
     * Version B threshold: a rise in offset of more than 1 since the last event gives state 0.
     */
    private int mDefaultDis = 1;

    public static DynamicBarStatusUpdater getInstance() {
        if (null == mInstance) {
            synchronized (DynamicBarStatusUpdater.class) {
                if (null == mInstance) {
                    mInstance = new DynamicBarStatusUpdater();
                }
            }
        }
        return mInstance;
    }

    private DynamicBarStatusUpdater() {
    }

    /**
     * 注册监听
     */
    public void registerRNDynamicBarStatusReceiver() {
        //只支持B和C
        if (TextUtils.isEmpty(mABVersion) || mABVersion.equals("A")) {
            // An empty or A version registers nothing, so no scroll events reach this class.
            return;
        }
        dispatcherBean.eventListener = new IRNEventListener() {
            @Override
            public void onReceiveEvent(String eventName, Bundle args) {
                // Runs the update on the main thread, whatever thread delivered the event.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateDynamicBarStatus(args);
                    }
                });
            }
        };
        // addRNModuleName skips duplicates, so registering again does not grow the module list.
        addRNModuleName(MODEL_NAME);
        addRNModuleName(MODEL_NAME_FINANCE);
        dispatcherBean.moduleNameList = rnModuleList;
        AHRNEventManger.getInstance().registerMessage(EVENTID, dispatcherBean);
    }

    public void addRNModuleName(String rnModuleName) {
        if (!TextUtils.isEmpty(rnModuleName)) {
            if (rnModuleList != null && !rnModuleList.contains(rnModuleName)) {
                rnModuleList.add(rnModuleName);
            }
        }
    }

    private void updateDynamicBarStatus(Bundle args) {
        boolean onMomentumScrollEnd = obtainBoolean(args, "onMomentumScrollEnd");
        double contentOffsetY = obtainDouble(args, "contentOffsetY");
        double beginScrollY = obtainDouble(args, "beginScrollY");

        double startY = obtainDouble(args, "startY");

        boolean isScrollFromTop = obtainBoolean(args, "isScrollFromTop");

        Log.d("devlog", "scrollend:" + onMomentumScrollEnd + " contentoffsety:" + contentOffsetY  + " beginy:" + beginScrollY + " startY:" + startY +" isscrollfromtop:" + isScrollFromTop + "lastY" + lastY);

        Log.d("devlog", "contentoffsety:" + contentOffsetY + " lastY:" + lastY);

        // Both checks run. From lastY -5 to offset -2, state 1 is sent and then state 0. An event
        // without contentOffsetY reads as -1 and gives state 1.
        if (mABVersion.equals("B")) {
            if (contentOffsetY <= 0) {
                updateSearchBarStatus(true, 1);
                mStatus = 1;
            }

            if (contentOffsetY - lastY > mDefaultDis) {
                updateSearchBarStatus(true, 0);
                mStatus = 0;
            }
        }

        // Version C needs a change of more than 14 either way. For example, lastY 100 to 120 gives
        // state 0, 120 back to 100 gives state 1, and a move of 10 changes nothing.
        if (mABVersion.equals("C")) {
            if (contentOffsetY - lastY > 14) {
                updateSearchBarStatus(true, 0);
                mStatus = 0;
            }

            if (lastY - contentOffsetY > 14) {
                updateSearchBarStatus(true, 1);
                mStatus = 1;
            }
        }

        // Saved on every event, even when no state was sent, so under version C slow scrolling in
        // steps of 14 or less never changes the state.
        lastY = contentOffsetY;
    }

    /**
     * Clearing mInstance lets the next getInstance build a fresh object with lastY 0, mStatus -1
     * and a newly read version.
     */
    public void release() {
        AHRNEventManger.getInstance().unRegisterMessage(EVENTID, dispatcherBean);
        mInstance = null;
    }

    private double obtainDouble(Bundle args, String key) {
        // A missing bundle, empty key or absent value all yield -1.
        double val = -1;
        if ((null != args) && (!TextUtils.isEmpty(key))) {
            val = args.getDouble(key, -1);
        }
        return val;
    }

    private boolean obtainBoolean(Bundle args, String key) {
        boolean val = false;
        if ((null != args) && (!TextUtils.isEmpty(key))) {
            val = args.getBoolean(key, false);
        }
        return val;
    }

    private void reSetTimeTag() {
        time = System.currentTimeMillis();
    }

    /**
     * 更新searchbar的状态
     */
    private void updateSearchBarStatus(boolean isFirstScreen, int curStatus) {
        // 至少不用重复刷新了
        Intent intent = new Intent("dynamic_extention_bar_state");
        intent.putExtra("state", curStatus);
        // Every caller in this class passes true, so this extra is always 1.
        intent.putExtra("isfirstscreen", isFirstScreen ? 1 : 0);

        // mStatus still holds the previous state here, because callers assign it only after this
        // call returns.
        boolean isSame = (mStatus == curStatus);
        Log.i("xxc", "updateSearchBarStatus: isSame=>" + isSame + ",curStatus=>" + curStatus);
        if (isSame) {
            // For a repeated state, if more than duration ms have passed since time was last
            // reset, it is sent now and the window restarts. Otherwise any pending what=1 message
            // is dropped and this one is reposted with a delay of duration, so a burst ends in one
            // trailing broadcast. time starts at 0, so the first repeat goes out at once.
            boolean isJustSend = (System.currentTimeMillis() - time) > duration;
            Log.i("xxc", "updateSearchBarStatus: isJustSend=>" + isJustSend);
            if (isJustSend) {
                handler.obtainMessage(1, intent).sendToTarget();
                reSetTimeTag();
            } else {
                handler.removeMessages(1);
                Message msg = handler.obtainMessage(1, intent);
                handler.sendMessageDelayed(msg, duration);
            }
        } else {
            // A new state restarts the window, cancels any delayed repeat and is sent immediately
            // with what=0.
            reSetTimeTag();
            handler.removeMessages(1);
            handler.obtainMessage(0, intent).sendToTarget();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that built the instance; both what
     * codes end in the same broadcast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = (Intent) msg.obj;
            updateSearchBarStatusFunc(intent);
        }
    };

    private void updateSearchBarStatusFunc(Intent intent) {
        LocalBroadcastManager.getInstance(PluginContext.getInstance().getContext()).sendBroadcast(intent);
    }
}
