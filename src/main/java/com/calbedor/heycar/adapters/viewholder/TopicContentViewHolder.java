/*
 * Binds the content row of a topic detail, centred on its inline video. setVideoData(ResultBean)
 * decides whether the row is a video; if so it builds a MediaInfo and hands it to the second
 * setVideoData. That method resets and configures the card, attaches state and operate listeners,
 * installs the mobile-network alert callback, and starts playback when the stored setting allows.
 * OperateListener handles play clicks and shows a confirmation dialog on mobile networks. The
 * static isScrollPlay and intercept flags are shared by every instance, so confirming the dialog
 * once stops it for all later rows.
 */
package com.calbedor.heycar.adapters.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.NetUtils;
import com.calbedor.heycar.R;
import com.calbedor.heycar.beans.TopicDetailContentBean;
import com.calbedor.heycar.listener.HCMutePlayOnScrollListener;
import com.calbedor.heycar.listener.IFullScreenBackListener;
import com.calbedor.heycar.listener.VideoPlayStatelistener;
import com.calbedor.heycar.manager.SharePreferenceManager;
import com.calbedor.heycar.utils.NetUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.utils.YoungContinuedPlayUtils;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.view.videoplayer.callback.AbsShowVideo234GAlertCallback;
import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoPlayDialog;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.videoplayer.utils.VideoDefinitionSPreferences;

public class TopicContentViewHolder extends BaseViewHolder {

    /**
     * Set true only when setVideoData finds a video; every other path resets it to false.
     */
    public boolean isVideo = false;
    public AHImageView iv_topic_content_header;
    public TextView tv_topic_name;
    public TextView tv_topic_time;
    public TextView tv_topic_content;
    public NineGridlayout2 topic_imgs;
    public TextView tv_like_count;
    public TextView tv_comment_count;
    public ImageView iv_follow;

    public final LinearLayout llLbs;
    public final TextView tvLbs;

    private VideoPlayDialog videoPlayDialog;
    /**
     * Static, so shared across all holders; play clicks reset it to false.
     */
    public static boolean isScrollPlay = false;
    /**
     * Static and starts true; the dialog's OK button clears it, after which no holder shows the
     * mobile-network dialog again until it is set back.
     */
    public static boolean intercept = true;
    public VideoBizCardView mDynamicItemVideo;
    public CardView videoCardView;

    /**
     * The state listener reads this field at callback time, but OperateListener captures it when
     * setVideoData runs, so it must be assigned before binding for back clicks to reach it.
     */
    public IFullScreenBackListener iFullScreenBackListener;


    public TopicContentViewHolder(View itemView, Context context) {
        super(itemView, context);
        iv_topic_content_header = (AHImageView) itemView.findViewById(R.id.iv_topic_content_header);
        tv_topic_name = (TextView) itemView.findViewById(R.id.tv_topic_name);
        tv_topic_time = (TextView) itemView.findViewById(R.id.tv_topic_time);
        tv_topic_content = (TextView) itemView.findViewById(R.id.tv_topic_content);
        topic_imgs = (NineGridlayout2) itemView.findViewById(R.id.topic_imgs);
        tv_like_count = (TextView) itemView.findViewById(R.id.tv_like_count);
        tv_comment_count = (TextView) itemView.findViewById(R.id.tv_comment_count);
        iv_follow = (ImageView) itemView.findViewById(R.id.follow_iv);
        llLbs = (LinearLayout) itemView.findViewById(R.id.ll_lbs);
        tvLbs = (TextView) itemView.findViewById(R.id.tv_lbs);
        mDynamicItemVideo = (VideoBizCardView) itemView.findViewById(R.id.topic_video);
        videoCardView = (CardView) itemView.findViewById(R.id.video_card_view);
        mDynamicItemVideo.getVideoView().setHostContext(context);

    }

    public void setVideoData(TopicDetailContentBean.ResultBean resultBean){
        // Only topic type 2 with a non-null video shows the player; a null bean, another type or a
        // missing video hides both video containers. The image grid is hidden only in the video
        // branch and is otherwise left as it was.
        if (resultBean != null && resultBean.getTopictype() == 2) {
            if (resultBean.getVideo() != null) {
                isVideo = true;
                topic_imgs.setVisibility(View.GONE);
                videoCardView.setVisibility(View.VISIBLE);
                mDynamicItemVideo.setVisibility(View.VISIBLE);
                // The bean's video id becomes mediaInfo.mVId, which the play-state listener
                // receives below.
                MediaInfo avInfo = new MediaInfo("", resultBean.getVideo().getVideoid(), false, 3, true, null);
                String thumeImage = StringUtil.addPrefixForUrl(resultBean.getVideo().getVideoimg());
                setVideoData(mDynamicItemVideo, avInfo, thumeImage,resultBean.getVideo().getDurationdetails());
            } else {
                isVideo = false;
                videoCardView.setVisibility(View.GONE);
                mDynamicItemVideo.setVisibility(View.GONE);
            }
        } else {
            isVideo = false;
            videoCardView.setVisibility(View.GONE);
            mDynamicItemVideo.setVisibility(View.GONE);
        }
    }

    public void setVideoData(VideoBizCardView video, MediaInfo mediaInfo, String thumbImageUrl, String time) {
        FrameLayout videoContent = (FrameLayout) video.findViewById(R.id.videoplay_parent_content);
        // If the card has a videoplay_parent_content child, it gets full width, wrapped height and
        // zero margins; otherwise its layout is left alone.
        if (videoContent != null) {
            LinearLayout.LayoutParams videoContentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            videoContentParams.setMargins(0, 0, 0, 0);
            videoContent.setLayoutParams(videoContentParams);
        }
        VideoBizCardView.VideoCardViewHolder cardViewHolder = video.getViewHolder();
        // The card is reset and its progress listeners removed before new data is set, so state
        // from an earlier bind on this recycled card does not carry over.
        cardViewHolder.resetAllViewState();
        cardViewHolder.getDurationLabelView().setText(time);
        cardViewHolder.showFooter(false);
        cardViewHolder.showBottomDivider(false);
        video.getVideoView().unregisterProgressChangeListenerAll();
        video.setVideoData(mediaInfo);
        video.setShowVideoDuration(true);
        video.getVideoView().getInitialLayout().getThumbImageView().setImageResource(R.drawable.default_item_logo_big_rectange);
        video.getVideoView().setThumbImageUrl(thumbImageUrl);
        // Forwards full-screen changes to iFullScreenBackListener after the base handling; with a
        // null listener only the base handling runs.
        VideoPlayStatelistener videoPlayStatelistener = new VideoPlayStatelistener(video, mediaInfo.mVId) {

            @Override
            public void onChangedScreenSizeAfter(boolean isFull) {
                super.onChangedScreenSizeAfter(isFull);
                if (iFullScreenBackListener != null){
                    iFullScreenBackListener.isFullScreen(isFull);
                }
            }
        };
        video.getVideoView().registerPlayBizStateListener(videoPlayStatelistener);
        video.getVideoView().setVideoPlayOperateListener(new OperateListener(video, iFullScreenBackListener));
        //阻止子视图获取焦点
        video.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        //设置非 wifi 环境播放提示
        set234GAlertCallback(video);
        //设置支持系统音频焦点监听
        video.getVideoView().setAutoGainFocusEnabled(true);

        // Playback starts right after binding only when isAutoPlay allows it; otherwise the user
        // starts it through OperateListener.
        if (isAutoPlay()) {
            mutePlay(video);
        }
    }

    /**
     * Reads video_play_setting, defaulting to 1. Setting 1 plays only on Wi-Fi, 2 never plays, and
     * any other value always plays; for example, 1 on a mobile network returns false and 0 returns
     * true.
     */
    private boolean isAutoPlay() {
        int type = SharePreferenceManager.getIntData("video_play_setting", 1);
        if ((type == 1 && !NetUtil.isWifi()) || (type == 2)) {
            return false;
        } else {
            return true;
        }
    }

    private void mutePlay(VideoBizCardView videoBizCardView) {
        AHVideoBizView videoBizView = videoBizCardView.getVideoView();
        Object indexObj = videoBizView.getTag();
        // The video view's tag is used as its index when it is an Integer; otherwise -1 is passed
        // to singlePlay.
        Integer nIndex = -1;
        if (indexObj != null && indexObj instanceof Integer) {
            nIndex = (Integer) indexObj;
        }
        YoungContinuedPlayUtils.singlePlay(videoBizView, nIndex);
        MediaInfo contentMediaInfo = videoBizView.getContentMediaInfo();
        String vid = contentMediaInfo != null ? contentMediaInfo.mVId : "";
        // With no content media info or an empty vid nothing starts. A stored progress above 0
        // resumes from that point; otherwise play starts from the beginning.
        if (!TextUtils.isEmpty(vid)) {
            int progress = HCMutePlayOnScrollListener.MutePlayManager.getInstance().getProgress(vid);
            if (progress > 0) {
                videoBizView.startPlay(progress);
            } else {
                videoBizView.startPlay();
            }
        }
    }

    private void set234GAlertCallback(VideoBizCardView videoBizCardView) {
        if (videoBizCardView != null) {
            AbsShowVideo234GAlertCallback alertCallback = (AbsShowVideo234GAlertCallback) videoBizCardView.getVideoView().getShowVideo234GAlertCallback();
            // A callback already on the view is kept; a new one is installed only when none is
            // set.
            if (alertCallback == null) {
                videoBizCardView.getVideoView().setShowVideo234GAlertCallback(new AbsShowVideo234GAlertCallback() {
                    @Override
                    public boolean onInterceptAlert() {
                        //返回true代表拦截当前视频播放器，不使用播放器默认提示，App需要自己弹出提示框或者自行处理
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Handles the player's button events for one card. It keeps the full-screen listener given at
     * construction, not the holder's current field.
     */
    public class OperateListener extends AbstractOperateListener {

        private VideoBizCardView cardView;

        private IFullScreenBackListener iFullScreenBackListener;


        public OperateListener(VideoBizCardView cardView, IFullScreenBackListener iFullScreenBackListener) {
            this.cardView = cardView;
            this.iFullScreenBackListener = iFullScreenBackListener;
        }

        @Override
        public boolean onClickPlay() {
            isScrollPlay = false;
            int netType = VideoDefinitionSPreferences.getVideoPlayType(context.getApplicationContext());

            // The dialog appears only when the stored play type is non-zero, the device is on a
            // mobile network and intercept is still true; context must be an Activity for the
            // dialog.
            if (netType != 0 && NetUtils.isMobileNet(context) && intercept) {
                videoPlayDialog = new VideoPlayDialog((Activity) context);
                videoPlayDialog.setMessage("您正在使用非wifi网络，播放将会产生流量费用");

                videoPlayDialog.setOkBtnClickListener("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoPlayDialog.dismiss();
                        // Clearing the static flag before starting playback lets later clicks in
                        // any row play without asking.
                        intercept = false;
                        cardView.getVideoView().startPlay();
                    }
                });
                videoPlayDialog.setCancelBtnClickListener("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoPlayDialog.dismiss();
                    }
                });
                videoPlayDialog.show();
                // true reports the click as handled while the dialog is up; without the dialog the
                // method returns false.
                return true;
            }
            return false;
        }

        @Override
        public boolean onFirstClickStartButton() {
            isScrollPlay = false;
            // Same index lookup as mutePlay, but on the view holder's video view, done before the
            // base start handling.
            Integer nIndex = -1;
            Object indexObj = cardView.getViewHolder().getVideoView().getTag();
            if (indexObj != null && indexObj instanceof Integer) {
                nIndex = (Integer) indexObj;
            }
            YoungContinuedPlayUtils.singlePlay(cardView.getViewHolder().getVideoView(), nIndex);
            return super.onFirstClickStartButton();
        }

        @Override
        public void onClickClaritySwitch(VideoInfo videoInfo) {
        }

        @Override
        public boolean onClickBack() {
            // Both back paths notify the full-screen listener first, then return the base result.
            if (iFullScreenBackListener != null) {
                iFullScreenBackListener.clickBack();
            }
            return super.onClickBack();

        }

        @Override
        public boolean onKeyDownBack() {
            if (iFullScreenBackListener != null) {
                iFullScreenBackListener.clickBack();
            }
            return super.onKeyDownBack();

        }

    }
}
