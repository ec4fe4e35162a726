/*
 * Turns vertical drags on a list into show/hide broadcasts for a header bar. ACTION_DOWN records
 * the finger's Y position, each ACTION_MOVE compares it against the previous event, and a
 * qualifying move sends a broadcast through the activity. Only one broadcast goes out per gesture,
 * because a flag set when sending is cleared only on ACTION_UP. Under AB version "B", the first
 * broadcast also clears the first-screen flag until setIsFirstScreen sets it again.
 */
package com.calbedor.main.article.view.listener;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calbedor.main.article.abtest.ABTestManager;
import com.calbedor.main.article.util.LogUtil;

public class ChannelListTouchListener implements View.OnTouchListener {
	private Activity mActivity;
	public ListView mListView;
	private float mLastY = 0;
	/**
	 * Stays 0, so any nonzero movement passes the threshold check.
	 */
	private int mSlop = 0;
	private boolean isAnimationPlaying = false;
	private boolean isFirstScreen = true; // 下导航栏首屏策略的状态标识
	private String mBarABVersion;
	
	public ChannelListTouchListener(Activity activity, ListView view) {
		mListView = view;
		mActivity = activity;
		if(LogUtil.isDebug()) LogUtil.d("touchdbg", "slop:" + mSlop);
		mBarABVersion = ABTestManager.getVersion("android_article_navigation_test");
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float delta = event.getRawY() - mLastY;
			// Updated on every move, so delta is the distance since the previous event. For
			// example, raw Y 500 then 512 gives +12, a downward finger move that sends state 1.
			mLastY   = event.getRawY();
			if(LogUtil.isDebug()) LogUtil.d("touchdbg", "deltaY:" + delta);
			if(Math.abs(delta) > mSlop && !isAnimationPlaying && isFirstScreen) { // 下导航栏首屏策略
				if(delta > 0) {
					updateHeaderHeight(1);  // 0表示header缩小消失,1表示header放大出现
				} else {
					updateHeaderHeight(0);
				}
				isAnimationPlaying = true;
				// The flag is cleared only after updateHeaderHeight has run, so this broadcast
				// still reports isfirstscreen as 1.
				if (mBarABVersion.equals("B")) {
					// B实验首屏只触发一次
					isFirstScreen = false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			isAnimationPlaying = false;
		}
		return false; //不能拦截事件,会导致list不能自己滚动
	}

	/**
	 * Sends action dynamic_extention_bar_state with the state and the current first-screen flag
	 * encoded as 1 or 0, through the activity's sendBroadcast, for any registered receiver to act
	 * on.
	 */
	public void updateHeaderHeight(int state) {
		Intent intent = new Intent("dynamic_extention_bar_state");
		intent.putExtra("state", state);
		intent.putExtra("isfirstscreen", isFirstScreen ? 1 : 0);
		if(LogUtil.isDebug()) LogUtil.d("touchdbg", "state:" + state + " isfirstscreen:" + isFirstScreen);
		mActivity.sendBroadcast(intent);
	}

	/**
	 * Lets the caller re-enable the broadcasts after version "B" turned them off, or disable them.
	 */
	public void setIsFirstScreen(boolean isFirstScreen) {
		this.isFirstScreen = isFirstScreen;
	}
}
