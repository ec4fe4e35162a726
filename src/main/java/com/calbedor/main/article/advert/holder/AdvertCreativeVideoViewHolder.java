/*
 * Shows a video advert in a player view and reacts to integer action codes from the host. bindData
 * reads the first combined creative and the video id, configures the player, and wires a
 * first-start listener and a completion listener. The first start tap passes the player to
 * ArticlePlayManager's single-play and then sends the landing and link reports. onAction holds or
 * releases the screen-on flag around showing or hiding the root view, starts playback, or releases
 * video, and onClose also releases video. initView must run before bindData, since bindData skips
 * all player setup while the player is null.
 */
package com.calbedor.main.article.advert.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.calbedor.advertsdk.business.view.creative.subholder.AbsVideoViewHolder;
import com.calbedor.advertsdk.business.view.interfaces.OnAdvertCloseListener;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.advertsdk.common.util.AdvertDeviceHelper;
import com.calbedor.main.article.R;
import com.calbedor.main.article.video.ArticlePlayManager;
import com.calbedor.main.article.video.VideoUtils;
import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.utils.AHVideoBizViewUtils;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;

import java.util.List;

public class AdvertCreativeVideoViewHolder extends AbsVideoViewHolder implements OnAdvertCloseListener {

    /**
     * Player looked up in initView; it stays null until then, and bindData does nothing to it
     * while null.
     */
    private AHVideoBizView mAHVideoView;

    public AdvertCreativeVideoViewHolder(Context context) {
        super(context);
    }

    protected Integer getLayoutID() {
        return R.layout.ad_create_video_model;
    }

    @Override
    public void initView() {
        super.initView();
        mAHVideoView = (AHVideoBizView) findView(R.id.ad_video_are);
        // Fixes the player's aspect ratio with the pair 9 and 16, as AHVideoBizView interprets
        // them.
        mAHVideoView.setRatio(9, 16);
    }

    @Override
    public void bindData(AdvertItemBean advertItemBean, int position) {
        // Only the first entry of combines is used; an empty list throws IndexOutOfBoundsException
        // here, before any view work.
        AdvertUIBean subBean = advertItemBean.addata.combines.get(0);
        // Captured as finals so the anonymous start listener below can send these reports later,
        // when the user first taps start.
        final String contents_url = subBean.img.land;
        final List<String> contents_thurl = subBean.img.links;
        if (mAHVideoView != null) {
            String vId = advertItemBean.addata.info.videoid;
            MediaInfo mediaInfo = new MediaInfo("", vId, true, 1, false, null);
            mAHVideoView.setContentMediaInfo(mediaInfo);
            AHVideoViewSetting setting = new AHVideoViewSetting()
                    .setIsShowCenterStartButton(true)
                    .setIsShowTitleText(true)
                    .setIsShowBottomContainer(true)
                    .setIsShowAlongProgressBar(true);
            mAHVideoView.initVideoViewSetting(setting);
            AHVideoBizViewUtils.commonInit(mAHVideoView);
            String imgUrl = subBean.img.src;
            mAHVideoView.setThumbImageUrl(imgUrl);
            mAHVideoView.setVideoPlayOperateListener(new AbstractOperateListener() {
                @Override
                public boolean onFirstClickStartButton() {
                    // Playback is registered with ArticlePlayManager as a single play before
                    // either report is sent.
                    ArticlePlayManager.getInstance().singlePlay(mAHVideoView, 1);
                    AdvertReporter.sendReportOnce(contents_url);
                    AdvertReporter.sendReportOnce(contents_thurl);
                    return false;
                }
            });
            mAHVideoView.registerPlayBizStateListener(new AbstractPlayStateListener() {
                @Override
                public void playComplete() {
                    // When playback completes, the player is asked to switch size with the
                    // argument false.
                    mAHVideoView.trySwitchBigAndSmall(false);
                }
            });

        }

    }

    @Override
    public void onAction(int actionCode) {
        // Codes 10 and 13 are a pair: 10 keeps the screen on and shows the root view, 13 clears
        // the flag and hides it. Code 11 plays, code 12 releases video, and any other code is
        // ignored.
        switch (actionCode) {
            case 10:
                forBidScreenDormant(getWindow());
                getRootView().setVisibility(View.VISIBLE);
                break;
            case 11:
                // With no network, code 11 does nothing, so neither singlePlay nor startPlay is
                // called.
                if (AdvertDeviceHelper.netIsAvailable()) {
                    // Goes through ArticlePlayManager first, the same way as the first start tap,
                    // before startPlay is called directly.
                    ArticlePlayManager.getInstance().singlePlay(mAHVideoView, 1);
                    mAHVideoView.startPlay();
                }
                break;
            case 12:
                VideoUtils.releaseVideo();
                break;
            case 13:
                allowScreenDormant(getWindow());
                getRootView().setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Returns a window only when the context is an Activity; for any other context it returns
     * null, and both flag helpers below then do nothing.
     */
    public Window getWindow(){
        if(getContext() instanceof Activity){
            return ((Activity)getContext()).getWindow();
        }else {
            return null;
        }
    }

    public static void forBidScreenDormant(Window window){
        if(window != null){
            // FLAG_KEEP_SCREEN_ON keeps the display from timing out while this window is visible.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void allowScreenDormant(Window window){
        if(window != null){
            // Clears the same flag; clearing a flag that was never set leaves the window
            // unchanged.
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onClose(View view) {
        // Closing the advert releases video exactly as action code 12 does.
        VideoUtils.releaseVideo();
    }
}
