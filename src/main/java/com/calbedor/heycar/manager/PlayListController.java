/*
 * Keeps two shared video views, one from ContinuedPlayUtils and one from YoungContinuedPlayUtils,
 * in step with a host screen's lifecycle. onPause decides whether the screen was left because of a
 * home or lock key, a keyguard or a dark screen. In that case it records which view was playing,
 * then pauses and stops it; otherwise it resets the views. onResume then either restarts the
 * recorded views or clears the single-play managers. Key events reach onKeyReceive only between
 * onResume, which registers this object with SystemKeyObserver, and onPause, which detaches it, so
 * both calls must get the same Context.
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

public class PlayListController implements SystemKeyReceiver.KeyListener {
    private boolean isContinuedPlay = false;    // true 连续播放，onPause时不暂停也不重置视频
    /**
     * Set in onPause when the ContinuedPlayUtils view was playing before an auto-pause; consumed
     * and cleared in onResume, which then calls startPlay.
     */
    private boolean isPlayVideo = false;
    /**
     * Same role as isPlayVideo, for the YoungContinuedPlayUtils view.
     */
    private boolean isPlayYoungVideo = false;
    /**
     * Written only by onKeyReceive and cleared on every visible onResume, so it reflects keys
     * received since the last resume.
     */
    private boolean isLockOrHome = false;
    /**
     * Decided in onPause and consumed in onResume: true means the pause was an auto-pause whose
     * playback should come back.
     */
    private boolean isNeedAutoPlay = false;

    public PlayListController() {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    public void onResume(Context context, boolean isVisibleToUser) {
        if(isVisibleToUser) {
            AHVideoBizView ahVideoBizView = ContinuedPlayUtils.getSingleAHVideoBizView();
            AHVideoBizView ahjingxuanVideoBizView = YoungContinuedPlayUtils.getSingleAHVideoBizView();
            // Auto-pause path: both views get onResume, but startPlay is called only for a view
            // that was recorded as playing.
            if (isNeedAutoPlay) {
                if (ahVideoBizView != null) {
                    ahVideoBizView.onResume();
                    if (isPlayVideo) {
                        isPlayVideo = false;
                        ahVideoBizView.startPlay();
                    }
                }
                if (ahjingxuanVideoBizView != null) {
                    ahjingxuanVideoBizView.onResume();
                    if (isPlayYoungVideo) {
                        isPlayYoungVideo = false;
                        ahjingxuanVideoBizView.startPlay();
                    }
                }
                isNeedAutoPlay = false;
            } else {
                // Normal return path: the manager is kept only while its view is fullscreen or,
                // for the first view, while ContinuedPlayUtils reports continued-to-list; a
                // missing view always clears.
                if (ahVideoBizView != null) {
                    if(!ahVideoBizView.isFullScreen() && !ContinuedPlayUtils.isContinuedToList()) {
                        ContinuedPlayUtils.clearSinglePlayManage();
                    }
                } else {
                    ContinuedPlayUtils.clearSinglePlayManage();
                }
                if (ahjingxuanVideoBizView != null) {
                    if (!ahjingxuanVideoBizView.isFullScreen()) {
                        YoungContinuedPlayUtils.clearSinglePlayManage();
                    }
                } else {
                    YoungContinuedPlayUtils.clearSinglePlayManage();
                }
            }
            isContinuedPlay = false;   // 恢复连续播放标识
            isLockOrHome = false;
            // Re-registers on each resume because onPause removes this listener from the receiver.
            SystemKeyObserver.getInstance().registerListener(context, this);
        }
    }

    public void onPause(Context context, boolean isVisibleToUser) {
        // With continued play set, the whole pause handling is skipped, so the video keeps playing
        // and is not reset.
        if (isVisibleToUser && !isContinuedPlay) {
            // Detaching before the checks below stops later key broadcasts from changing
            // isLockOrHome while the host is in the background.
            SystemKeyObserver.getInstance().unRegisterListener(context);
            // Any one cause is enough; for example, a home key gives true even when the screen is
            // still on and unlocked.
            isNeedAutoPlay = isLockOrHome || isLockScreenOn(context) || isScreenOff(context);
            AHVideoBizView ahVideoBizView = ContinuedPlayUtils.getSingleAHVideoBizView();
            if (isNeedAutoPlay) {
                if (ahVideoBizView != null) {
                    if (ahVideoBizView.isGuessTheStatePlay()) {
                        isPlayVideo = true;
                    }
                    ahVideoBizView.onPause();
                    ahVideoBizView.stopPlay();
                }
            } else {
                // A view that continues into a list is left as it is rather than reset.
                if (ahVideoBizView != null && !ContinuedPlayUtils.isContinuedToList()) {
                    ahVideoBizView.resetVideoView();
                }
            }

            AHVideoBizView ahjingxuanVideoBizView = YoungContinuedPlayUtils.getSingleAHVideoBizView();
            if (isNeedAutoPlay) {
                if (ahjingxuanVideoBizView != null) {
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
        // Unregisters the broadcast receiver for this Context, which unRegisterListener in onPause
        // does not do.
        SystemKeyObserver.getInstance().release(context);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (ContinuedPlayUtils.getSingleAHVideoBizView() != null) {
            ContinuedPlayUtils.getSingleAHVideoBizView().onConfigurationChanged(newConfig);
        }
    }

    public void setContinuedPlay(boolean continuedPlay) {
        isContinuedPlay = continuedPlay;
    }

    /**
     * Every key event overwrites the flag, so a later event that is neither KEY_HOME nor KEY_LOCK
     * sets it back to false.
     */
    @Override
    public void onKeyReceive(int key) {
        // 锁屏或HOME键的按键码
        isLockOrHome = (key == KEY_HOME || key == KEY_LOCK);
    }

    //  屏幕锁定
    public boolean isLockScreenOn(Context context) {
        // A null context reports unlocked, so onPause then relies on the other two checks.
        boolean isLock = false;
        if (context == null) {
            isLock = false;
        } else {
            // inKeyguardRestrictedInputMode is true while the keyguard is showing.
            KeyguardManager mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // 锁屏
            if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                isLock = true;
            }
        }

        return isLock;
    }

    // 屏幕熄灭
    public boolean isScreenOff(Context context) {
        boolean screenOff = false;
        if (context != null) {
            // PowerManager.isScreenOn reports whether the display is on; a null context counts as
            // screen on.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (!pm.isScreenOn()) {
                screenOff = true;
            }
        }
        return screenOff;
    }

}
