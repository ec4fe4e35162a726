/*
 * Coordinates two shared video players on a detail page with the page's resume and pause events.
 * The main player comes from ContinuedPlayUtils and the young player from YoungContinuedPlayUtils;
 * both are static holders, so this controller only keeps flags about them. onPause records whether
 * the young player was playing and stops it. onResume later restarts it, or, when no auto play is
 * pending, releases players that are not full screen. A key listener and setContinuedPlay feed the
 * flags that onPause reads.
 */
package com.calbedor.heycar.manager;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.PowerManager;

import com.calbedor.heycar.receiver.SystemKeyReceiver;
import com.calbedor.heycar.utils.ContinuedPlayUtils;
import com.calbedor.heycar.utils.YoungContinuedPlayUtils;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

/**
 * 详情页播放基类
 */

public class DetailPlayController implements SystemKeyReceiver.KeyListener {

    private final static String TAG = "DetailPlayController";

    public DetailPlayController(){

    }

    /**
     * Set through setContinuedPlay; while true, onPause does nothing. Cleared on the next visible
     * onResume.
     */
    private boolean isContinuedPlay = false;
    private boolean isPlayVideo = false;
    private boolean isPlayYoungVideo = false;
    /**
     * Set by onKeyReceive when the last key was home or lock, and cleared on every visible
     * onResume.
     */
    private boolean isLockOrHome = false;
    /**
     * Written by onPause and consumed by the next visible onResume, which then resets it to false.
     */
    private boolean isNeedAutoPlay = false;

    /**
     * Acts only when the page is visible. If the last pause asked for auto play, both shared
     * players resume, and each restarts only if its own flag says it was playing.
     */
    public void onResume(Context context, boolean isVisibleToUser) {
        if(isVisibleToUser){
            AHVideoBizView ahVideoBizView = ContinuedPlayUtils.getSingleAHVideoBizView();
            AHVideoBizView ahjingxuanVideoBizView = YoungContinuedPlayUtils.getSingleAHVideoBizView();
            if (isNeedAutoPlay) {
                if (ahVideoBizView != null) {
                    ahVideoBizView.onResume();
                    if(isPlayVideo){
                        isPlayVideo = false;
                        ahVideoBizView.startPlay();
                    }
                }

                if (ahjingxuanVideoBizView != null){
                    ahjingxuanVideoBizView.onResume();
                    if(isPlayYoungVideo){
                        isPlayYoungVideo = false;
                        ahjingxuanVideoBizView.startPlay();
                    }
                }
                isNeedAutoPlay = false;
            } else {
                // 非全屏时释放当前播放的视频
                if (ahVideoBizView != null) {
                    // The main player is kept when it is full screen or handed on to a list;
                    // otherwise its holder is cleared. With no player, the holder is cleared
                    // anyway.
                    if (!ahVideoBizView.isFullScreen() && !ContinuedPlayUtils.isContinuedToList())
                        ContinuedPlayUtils.clearSinglePlayManage();
                } else {
                    ContinuedPlayUtils.clearSinglePlayManage();
                }

                // The young player is kept only while full screen; a null player still clears its
                // holder.
                if(ahjingxuanVideoBizView != null && !ahjingxuanVideoBizView.isFullScreen()){
                    YoungContinuedPlayUtils.clearSinglePlayManage();
                } else if(ahjingxuanVideoBizView == null){
                    YoungContinuedPlayUtils.clearSinglePlayManage();
                }
            }

            // Both flags reset here so that each pause judges continued play and the last key
            // afresh.
            isContinuedPlay = false;
            isLockOrHome = false;
        }
    }

    public void onPause(Context context, boolean isVisibleToUser) {
        // Skipped while continued play is set, so the young player is neither paused nor reset.
        // The key listener is removed before the screen state is read.
        if(isVisibleToUser && !isContinuedPlay) {
            //停止监听系统按键
            SystemKeyObserver.getInstance().unRegisterListener(context);
            //屏幕状态：锁屏/开屏
            isNeedAutoPlay = isLockOrHome || isLockScreenOn(context) || isScreenOff(context);
            isNeedAutoPlay = true;

            AHVideoBizView ahjingxuanVideoBizView = YoungContinuedPlayUtils.getSingleAHVideoBizView();

            if (isNeedAutoPlay) {
                if (ahjingxuanVideoBizView != null) {
                    // Remembers that the young player was playing, so the next visible onResume
                    // calls startPlay on it once.
                    if (ahjingxuanVideoBizView.isGuessTheStatePlay()) {
                        isPlayYoungVideo = true;
                    }
                    ahjingxuanVideoBizView.onPause();
                    ahjingxuanVideoBizView.stopPlay();
                }
            } else {

                if (ahjingxuanVideoBizView != null) {
                    ahjingxuanVideoBizView.resetVideoView();
                }
            }
        }
    }

    public void onDestroy(Context context) {

        // Hands the context to the key observer's release; the player holders are left untouched.
        SystemKeyObserver.getInstance().release(context);

    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Only the main player receives configuration changes here; the young player is not
        // forwarded them.
        if (ContinuedPlayUtils.getSingleAHVideoBizView() != null) {
            ContinuedPlayUtils.getSingleAHVideoBizView().onConfigurationChanged(newConfig);
        }

    }

    public void setContinuedPlay(boolean continuedPlay) {
        isContinuedPlay = continuedPlay;
    }


    @Override
    public void onKeyReceive(int key) {
        // Any other key clears the flag, so only the most recent key decides.
        isLockOrHome = (key == KEY_HOME || key == KEY_LOCK);
    }

    /**
     * Returns false for a null context; otherwise true while the keyguard restricts input, as on a
     * lock screen.
     */
    public boolean isLockScreenOn(Context context) {
        if(context == null)
            return false;

        KeyguardManager mKeyguardManager = (KeyguardManager) context
                .getSystemService(context.KEYGUARD_SERVICE);

        boolean fg = mKeyguardManager.inKeyguardRestrictedInputMode();

        return fg;

    }

    /**
     * Returns false for a null context, and true when PowerManager reports the screen as not on.
     */
    public boolean isScreenOff(Context context) {
        if(context == null)
            return false;

        PowerManager localPowerManager = (PowerManager) context
                .getSystemService(context.POWER_SERVICE);
        if (!localPowerManager.isScreenOn())
            return true;
        return false;
    }

}
