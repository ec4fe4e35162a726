/*
 * Watches the web view's scroll in a browser fragment and broadcasts through LocalBroadcastManager
 * whether the navigation bar should collapse (state 0) or expand (state 1). Which scroll events
 * count depends on the A/B version read at construction. Repeated same-state updates are throttled
 * through a Handler, while a change of state is sent at once. The fragment also serves as a
 * scrollable container, exposing its web view and a 44dp offset.
 */
package com.calbedor.main.article.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.view.scrollview.ScrollableHelper;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserWebView.OnScrollChangedListener;

public class ArticleCommonBrowerFragment extends CommonBrowserFragment
        implements ScrollableHelper.ScrollableContainer {
    private boolean isFirstScreen = false;
    /**
     * The state last requested, where -1 means none yet. It is compared with the new state in
     * updateSearchBarStatus.
     */
    private int mStatus = -1;
    /**
     * The previous callback's top. Version C compares it with oldTop to act only on consecutive
     * events.
     */
    private int mLastY = -1;
    /**
     * 是否执行车系导航条动画
     */
    public boolean isPerfromSearchAnimation = true;
    /**
     * 车系导航版本
     */
    private String mNavABVersion = ABTestManager.getVersion("android_article_navigation_test");

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBrowserWebView().setOnScrollChangeListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
                Log.d("devuser2", "top:" + top + " oldtop:" + oldTop + " lastY:" + mLastY);
                // In version C, scrolling toward larger top collapses the bar and any other
                // direction expands it.
                if (mLastY == oldTop && mNavABVersion != null && mNavABVersion.equals("C")) {
                    if (top > oldTop) {//上滑
                        isFirstScreen = true;
                        updateSearchBarStatus(isFirstScreen,0);
                        mStatus = 0;
                    } else {//下滑
                        isFirstScreen = true;
                        updateSearchBarStatus(isFirstScreen,1);
                        mStatus = 1;
                    }
                }
                // In version B, only crossing the very top matters. Reaching 0 from below expands
                // the bar, and leaving 0 collapses it.
                if (mNavABVersion != null && mNavABVersion.equals("B")){
                    if (top == 0 && oldTop > 0){
                        isFirstScreen = true;
                        updateSearchBarStatus(isFirstScreen,1);
                        mStatus = 1;
                    }
                    if (oldTop == 0 && top > 0){
                        isFirstScreen = true;
                        updateSearchBarStatus(isFirstScreen,0);
                        mStatus = 0;
                    }
                }
                mLastY = top;
            }
        });
    }

    /**
     * The time of the last immediate send, which the repeat throttle measures against.
     */
    private long time = 0l; //时间标记

    /**
     * 切换车系导航条样式状态通用方法
     *
     * @param isFirstScreen 是否第一屏
     * @param curStatus     当前状态，0-收起车系导航，1-展开车系导航
     */
    private void updateSearchBarStatus(boolean isFirstScreen, int curStatus) {
        if (isPerfromSearchAnimation) {
            final Intent intent = new Intent("dynamic_extention_bar_state");
            intent.putExtra("state", curStatus);
            intent.putExtra("isfirstscreen", isFirstScreen ? 1 : 0);
            //比较当前状态与最新状态是相等
            boolean isSame = mStatus == curStatus;
            Log.i("devuser3", "updateSearchBarStatus: isSame=>" + isSame + ",curStatus=>" + curStatus);
            if (isSame) {
                boolean isJustSend = System.currentTimeMillis() - time > duration;
                Log.i("devuser3", "updateSearchBarStatus: isJustSend=>" + isJustSend);
                if (isJustSend) {
                    handler.obtainMessage(1, intent).sendToTarget();
                    reSetTimeTag();
                } else {
                    handler.removeMessages(1);
                    Message msg = handler.obtainMessage(1, intent);
                    handler.sendMessageDelayed(msg, duration);
                }
            } else {
                reSetTimeTag();
                handler.removeMessages(1);
                handler.obtainMessage(0, intent).sendToTarget();
            }
        }
    }

    private long duration = 100l;
    /**
     * Messages of both what 0 and what 1 end in the same broadcast. The what value only lets
     * pending repeats be cancelled separately.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = (Intent) msg.obj;
            updateSearchBarStatusFunc(intent);
        }
    };

    private void reSetTimeTag() {
        //将当前时间赋值给时间标记
        time = System.currentTimeMillis();
    }

    private void updateSearchBarStatusFunc(Intent intent) {
        Log.i("devuser3", "updateSearchBarStatusFunc: !!!!!!");
        // A message that arrives after detachment is dropped, because the broadcast needs the
        // Activity as its context.
        if (getActivity() == null) {
            return;
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Clears pending delayed broadcasts so none is sent after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public View getScrollableView() {
        return getBrowserWebView();
    }

    @Override
    public int getScrollOffsexY() {
        // A fixed 44dp offset converted to pixels for the current screen.
        return ScreenUtils.dpToPxInt(getContext(), 44);
    }

}
