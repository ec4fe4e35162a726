/*
 * Wraps the YoungSinglePlayManage singleton so list screens can start, look up and clear the one
 * playing video view, and records in isAdPlay whether that play is an ad. Positions are read back
 * by parsing the view's tag.
 */
package com.calbedor.heycar.utils;

import com.calbedor.heycar.manager.YoungSinglePlayManage;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

/**
 * 描述：单例播放帮助类
 */
public class YoungContinuedPlayUtils {
    /**
     * Set by every singlePlay call and read by YoungVideoUtils.releaseVideo(true) to decide
     * whether to clear.
     */
    public static boolean isAdPlay = false;

    public static void singlePlay(AHVideoBizView ahVideoBizView, int position) {
       singlePlay(ahVideoBizView, position, false);
    }

    public static void singlePlay(AHVideoBizView ahVideoBizView, int position, boolean isAd) {
        YoungContinuedPlayUtils.isAdPlay = isAd;
        YoungSinglePlayManage.getInstance().singlePlay(ahVideoBizView, position);
    }

    public static AHVideoBizView getSingleAHVideoBizView() {
        return YoungSinglePlayManage.getInstance().getSingleAHVideoBizView();
    }

    public static int getSinglePosition() {
        return getSinglePosition(YoungSinglePlayManage.getInstance().getSingleAHVideoBizView(), -1);
    }

    public static int getSinglePosition(AHVideoBizView ahVideoBizView, int defVal) {
        AHVideoBizView view = ahVideoBizView;
        // A null view becomes the string "null", which fails to parse, as does a non-numeric tag;
        // both return defVal, while a tag of 3 gives 3.
        return NumberFormatUtil.parseInt(String.valueOf(view == null ? null : view.getTag()), defVal);
    }

    //clear single play state, optionally resetting the video view
    public static void clearSinglePlayManage(boolean isRemoveView) {
        YoungSinglePlayManage.getInstance().clearSinglePlayManage(isRemoveView);
    }

    //clear single play state and reset the video view
    public static void clearSinglePlayManage() {
        YoungContinuedPlayUtils.clearSinglePlayManage(true);
    }
}
