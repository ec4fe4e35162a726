/*
 * Drives the shared list player from ArticlePlayManager through the page's visibility changes and
 * lifecycle. onPause decides whether the page is leaving because of lock or home keys, the lock
 * screen or screen-off. If so, it pauses and stops the player, noting whether it was playing, and
 * onResume later resumes it and restarts playback. If not, onPause resets the player, and onResume
 * clears it unless ContinuedPlayUtils reports that playback continued into the list. The
 * SystemKeyObserver registration follows visibility, and key callbacks feed isLockOrHome. A small
 * floating player, or a set continued-play flag, makes onPause skip all of this.
 */
package com.calbedor.main.article.play;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.PowerManager;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.manager.SystemKeyObserver;
import com.calbedor.heycar.receiver.SystemKeyReceiver;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

/**
 * 列表播放器生命周期管理
 */
public class PlayListController implements SystemKeyReceiver.KeyListener {
    private boolean isContinuedPlay = false; //连播标记位，通过setContinuedPlay设置，在onResume中统一处理
    private boolean isPlayVideo = false; //灭屏用的标记位，是否为播放状态下灭屏的
    private boolean isLockOrHome = false;  //sdk外部的Home和锁屏按钮按下标记位
    private boolean isNeedAutoPlay = false; // 是否需要自动播放，播放当前播放器

    /**
     * On hiding, the key listener is unregistered and a player that is not full screen is cleared;
     * a full-screen player is kept.
     */
    public void setUserVisibleHint(Context context, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            SystemKeyObserver.getInstance().registerListener(context, this);
        } else {
            SystemKeyObserver.getInstance().unRegisterListener(context);
        }
        if (!isVisibleToUser) {
            AHVideoBizView videoBizView = ArticlePlayManager.getInstance().getVideoView();
            if (videoBizView != null && !videoBizView.isFullScreen()) {
                ArticlePlayManager.getInstance().clearVideoView(true, 0, false);
            }
        }
    }

    public void onResume(Context context, boolean isVisible) {

        // Every step, and every flag reset, happens only while the page is visible.
        if (!isVisible) {
            return;
        }

        // While the small player is showing, only the small player is restored. The flags stay as
        // they are, and the key listener is not registered again in this branch.
        if (ArticlePlayManager.getInstance().isCanShowSmall() && ArticlePlayManager.getInstance().isSmallShowing()) {
            if (ArticlePlayManager.getInstance().isNeedRestoreSmall()) {
                ArticlePlayManager.getInstance().startSmallPlayer();
            }
        } else {
            if (isNeedAutoPlay) {
                AHVideoBizView videoBizView = ArticlePlayManager.getInstance().getVideoView();
                if (videoBizView != null) {
                    videoBizView.onResume();
                    // Playback restarts only if the player was in a playing state when onPause
                    // stopped it; the flag is used up here.
                    if (isPlayVideo) {
                        isPlayVideo = false;
                        videoBizView.startPlay();
                    }
                }
                isNeedAutoPlay = false;
            } else {
                // 未续播到列表时清理非全屏播放器
                if (!ContinuedPlayUtils.isContinuedToList()) {
                    AHVideoBizView videoBizView = ArticlePlayManager.getInstance().getVideoView();
                    if (videoBizView != null && !videoBizView.isFullScreen()) {
                        ArticlePlayManager.getInstance().clearVideoView(true, 0, false);
                    }
                }
            }
            // Both flags are cleared only after the player has been handled, so a stale home or
            // lock key press cannot change the next onPause.
            isContinuedPlay = false;
            isLockOrHome = false;  //注意锁屏状态，在释放视频操作之后，需要制空
            SystemKeyObserver.getInstance().registerListener(context, this);
        }
    }


    public void onPause(Context context, boolean isVisible) {
        if (!isVisible) {
            return;
        }
        // Returns before unregistering the key listener. isNeedAutoPlay then keeps its old value,
        // and onResume relies on it.
        if (isContinuedPlay || ArticlePlayManager.getInstance().isSmallShowing()) {
            return;
        }

        SystemKeyObserver.getInstance().unRegisterListener(context);

        // 是否需要自动播放 判断锁屏和灭屏
        isNeedAutoPlay = (isLockOrHome || isLockScreenOn(context) || isScreenOff(context));

        AHVideoBizView videoBizView = ArticlePlayManager.getInstance().getVideoView();
        if (isNeedAutoPlay) {
            if (videoBizView != null) {
                if (videoBizView.isGuessTheStatePlay()) {
                    isPlayVideo = true;
                }
                videoBizView.onPause();
                videoBizView.stopPlay();
            }
        } else if (videoBizView != null && !ContinuedPlayUtils.isContinuedToList()) {
            // Without a lock or screen-off, the player is reset, unless playback has continued
            // into the list.
            videoBizView.resetVideoView();
        }
    }

    public void onDestroy(Context context) {
        SystemKeyObserver.getInstance().release(context);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (ArticlePlayManager.getInstance().getVideoView() != null) {
            ArticlePlayManager.getInstance().getVideoView().onConfigurationChanged(newConfig);
        }
    }

    public void setContinuedPlay(boolean continuedPlay) {
        this.isContinuedPlay = continuedPlay;
    }

    @Override
    public void onKeyReceive(int key) {
        // 按键 2、3 直接记录；按键 1 仅在横屏时记录
        isLockOrHome = 2 == key
                || 3 == key
                || (1 == key && isLandSpace());
    }

    /**
     * Orientation comes from the plugin context's configuration, not from the page's context. Any
     * null along the way gives false.
     */
    private boolean isLandSpace() {
        Context context = PluginContext.getInstance().getContext();
        return context != null && context.getResources() != null && context.getResources().getConfiguration()
                != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 屏幕已锁屏
     */
    private boolean isLockScreenOn(Context context) {
        // A null context, or a missing KeyguardManager, counts as not locked.
        boolean result = false;
        if (context == null) {
            return result;
        }

        KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (manager != null && manager.inKeyguardRestrictedInputMode()) {
            result = true;
        }

        return result;
    }

    /**
     * 屏幕已灭屏
     */
    private boolean isScreenOff(Context context) {
        // A null context, or a missing PowerManager, counts as screen on.
        boolean result = false;
        if (context == null) {
            return result;
        }

        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (manager != null && !manager.isScreenOn()) {
            result = true;
        }

        return result;
    }
}
