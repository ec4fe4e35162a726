/*
 * Pauses, resumes and releases the single list video held by YoungContinuedPlayUtils, and releases
 * it once its row scrolls off screen. The static isPlaying flag links pauseVideo and restartVideo:
 * pause records whether the view was playing, and restart only starts playback again when it was,
 * so the two are meant to be called in that order.
 */
package com.calbedor.heycar.utils;

import android.widget.ListView;

import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

/*
    description: 该类中方法主要辅助输入列表播放视频
*/
public class YoungVideoUtils {

    //是否在播放视频
    private static boolean isPlaying = false;

    public static void restartVideo() {
        AHVideoBizView ahVideoBizView = YoungContinuedPlayUtils.getSingleAHVideoBizView();
        if (ahVideoBizView != null) {
            ahVideoBizView.onResume();
            if(isPlaying) {
                ahVideoBizView.startPlay();
            }
        }
    }

    public static void pauseVideo() {
        AHVideoBizView ahVideoBizView = YoungContinuedPlayUtils.getSingleAHVideoBizView();
        if (ahVideoBizView != null) {
            // Captured first, so the flag reflects playback before this method stops it.
            isPlaying = ahVideoBizView.isGuessTheStatePlay();
            ahVideoBizView.onPause();
            ahVideoBizView.stopPlay();
        }
    }

    public static void releaseVideo() {
        releaseVideo(false);
    }

    public static void releaseVideo(boolean isOnlyAd) {
        if (isOnlyAd) {
            // With isOnlyAd true, nothing is cleared unless the current play was started with isAd
            // true.
            if (YoungContinuedPlayUtils.isAdPlay) {
                isPlaying = false;
                YoungContinuedPlayUtils.clearSinglePlayManage();
            }
        } else {
            isPlaying = false;
            YoungContinuedPlayUtils.clearSinglePlayManage();
        }
    }


    public static void relaseVideoWhenScrollOut(ListView listView, int firstVisibleItem, int visibleItemCount) {
        AHVideoBizView ahVideoBizView = YoungContinuedPlayUtils.getSingleAHVideoBizView();
        if (ahVideoBizView != null) {
            int lastVisibleItem = 0;
            // The stored position excludes headers while ListView positions include them; e.g.
            // position 3 with 1 header compares as 4. The next test undoes the addition to check
            // for the -1 no-position value.
            int videoPosition = YoungContinuedPlayUtils.getSinglePosition() + listView.getHeaderViewsCount();
            if (videoPosition - listView.getHeaderViewsCount() == -1) {
            } else {
                // E.g. firstVisibleItem 0 and visibleItemCount 4 give 3, so a video at 4 is off
                // screen and is released unless it is full screen.
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                if (videoPosition >= firstVisibleItem && videoPosition <= lastVisibleItem) {
                } else {
                    if (!ahVideoBizView.isFullScreen()) {
                        isPlaying = false;
                        YoungContinuedPlayUtils.clearSinglePlayManage();
                    }
                }
            }
        }
    }

    public static void relaseVideoWhenScrollOut_2(int firstVisibleItem, int visibleItemCount) {
        AHVideoBizView ahVideoBizView = YoungContinuedPlayUtils.getSingleAHVideoBizView();
        if (ahVideoBizView != null) {
            int lastVisibleItem = 0;
            int videoPosition = YoungContinuedPlayUtils.getSinglePosition();
            // Positions here are compared as stored, with no header offset, for lists whose
            // callback positions match the stored ones.
            if (videoPosition == -1) {
            } else {
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                if (videoPosition >= firstVisibleItem && videoPosition <= lastVisibleItem) {
                } else {
                    if (!ahVideoBizView.isFullScreen()) {
                        isPlaying = false;
                        YoungContinuedPlayUtils.clearSinglePlayManage();
                    }
                }
            }
        }
    }
}
