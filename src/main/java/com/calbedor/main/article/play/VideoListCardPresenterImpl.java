/*
 * Fills a news-feed video card (long video, live or replay, U video) from a news entity, picking
 * the binder by the entity's mediatype and marking the card read from local history. Each binder
 * resets the holder, sets title, counts and cover images, and the playable kinds attach a fresh
 * VideoListPlayListener and played-time recorder to the video view. The setter flags are read
 * during bindData, so they must be set before binding. The immersive flag also serves as mute
 * mode: it swaps in the Mute* state layouts, suppresses the 2/3/4G alert, intercepts touches,
 * picks the lowest clarity and skips the comment click handler.
 */
package com.calbedor.main.article.play;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.main.article.R;
import com.calbedor.main.article.autoshow.ArticleImageSpan;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.LiveVideoEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.factory.BindCardViewUtils;
import com.calbedor.main.article.listener.OnCommentClickListener;
import com.calbedor.main.article.play.listener.VideoListPlayListener;
import com.calbedor.main.article.play.view.MuteVideoCompleteView;
import com.calbedor.main.article.play.view.MuteVideoErrorView;
import com.calbedor.main.article.play.view.MuteVideoInitialView;
import com.calbedor.main.article.play.view.MuteVideoLoadingView;
import com.calbedor.main.article.pvpoint.VideoPlayedTimeRecorder;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.view.videoplayer.callback.IVideoInfoListModifyListener;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.complete.IVideoCompleteView;

import java.util.List;

public class VideoListCardPresenterImpl extends VideoCardPresenter {
    private Context context;
    /**
     * When true, counts go to the commentCount and playNum views; otherwise the icon, category and
     * more views are used, and the comment click target changes to match.
     */
    private boolean isIntelligent = false;
    private boolean isAutoshow = false;
    /**
     * Passed unchanged to every VideoListPlayListener created at bind time; defaults to an empty
     * string.
     */
    private String videoValue = "";
    /**
     * 是否支持新闻-视频沉浸式模式
     */
    private boolean isSupportImmersive = false;
    /**
     * May be null; the click handler checks it at click time, so it can be set after cards are
     * bound.
     */
    private OnCommentClickListener mCommentListener;

    /**
     * The context supplies drawables and tag backgrounds, and it is handed to the play listener
     * for long videos.
     */
    public VideoListCardPresenterImpl(Context context) {
        this.context = context;
    }

    /**
     * Dispatches on mediatype: 3 needs a VideoEntity, 20 or 21 a LiveVideoEntity, 14 a
     * UVideoEntity. Any other mediatype, or an entity of the wrong class, skips the binder, and
     * isRead stays false. For example, mediatype 21 with a LiveVideoEntity binds a live card and
     * checks the REPLAY_VIDEO history.
     */
    @Override
    public void bindData(VideoBizCardView bizView, BaseNewsEntity videoEntity) {
        boolean isRead = false;
        int mediatype = videoEntity.mediatype;
        switch (mediatype) {
            //长视频
            case 3:
                if (videoEntity instanceof VideoEntity) {
                    VideoEntity vEntity = (VideoEntity) videoEntity;
                    processVideo(bizView, vEntity);
                    isRead = ProviderUtil.isHistoryExist(DBTypeEnum.Video.value(), videoEntity.id);
                }
                break;
            //直播、回放
            case 20:
            case 21:
                if (videoEntity instanceof LiveVideoEntity) {
                    LiveVideoEntity lEntity = (LiveVideoEntity) videoEntity;
                    processLiveVideo(bizView, lEntity);
                    // 20 is live and 21 is replay, and each has its own history type.
                    int dbType = (20 == mediatype ? DBTypeEnum.LiveVideo.value() : DBTypeEnum.REPLAY_VIDEO.value());
                    isRead = ProviderUtil.isHistoryExist(dbType, videoEntity.id);
                }
                break;
            //U视频
            case 14:
                if (videoEntity instanceof UVideoEntity) {
                    UVideoEntity uEntity = (UVideoEntity) videoEntity;
                    processUVideo(bizView, uEntity);
                    isRead = ProviderUtil.isHistoryExist(DBTypeEnum.PlatForm.value(), videoEntity.id);
                }
                break;
        }


        //是否是已读
        bizView.getViewHolder().setReadedState(isRead);
        // Read state and divider are set for every mediatype, bound or not.
        bizView.getViewHolder().showBottomDivider(true);

        //清晰度
        bizView.getVideoView().setVideoInfoListModifyListener(generateClarityListener());
        // A top item gets an icon before its title. Two spaces are prepended, and only the first
        // one is replaced by the image span, so the second keeps a gap before the text.
        if (bizView.getViewHolder() != null && videoEntity.isTopInfo) {
            SpannableStringBuilder sb = new SpannableStringBuilder("  " + bizView.getViewHolder().getTitle().getText());
            ArticleImageSpan imageSpan = new ArticleImageSpan(bizView.getVideoView().getHostContext(), R.drawable.icon_top, 2);
            // The span covers index 0 to 1 only; EXCLUSIVE_EXCLUSIVE keeps text inserted at either
            // edge outside the icon.
            sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            bizView.getViewHolder().getTitle().setText(sb);
        }

        // Runs last because it depends on the holder views filled by the binders above.
        addCommentClickListener(bizView, videoEntity);
    }

    /**
     * Acts only in mute mode. The complete layout is used as the marker: if it is not yet a
     * MuteVideoCompleteView, all four state layouts are replaced together. Outside mute mode
     * nothing is changed here.
     */
    @Override
    protected void inspectPlayStateLayout(VideoBizCardView bizView) {
        if (bizView != null && isMuteMode()) {
            AHVideoBizView videoBizView = bizView.getVideoView();
            IVideoCompleteView completeLayout = videoBizView.getCompleteLayout();
            if (completeLayout == null || !(completeLayout instanceof MuteVideoCompleteView)) {
                Context hostContext = videoBizView.getHostContext();
                videoBizView.setCompleteLayout(new MuteVideoCompleteView(hostContext));
                videoBizView.setLoadFailLayout(new MuteVideoErrorView(hostContext));
                videoBizView.setLoadingLayout(new MuteVideoLoadingView(hostContext));
                // 设置playButtonView，因为模式切换，需要动态修改封面图
                videoBizView.setInitialLayout(new MuteVideoInitialView(hostContext));
            }

        }
    }

    /**
     * Mute mode has no flag of its own; it follows setSupportImmersive.
     */
    @Override
    public boolean isMuteMode() {
        return this.isSupportImmersive;
    }

    /**
     * 统管新闻.视频播放小屏模式开关与2/3/4 网络提示的关系
     */
    @Override
    public boolean onIntercept234GAlert() {
        return this.isSupportImmersive;
    }

    /**
     * desc : 是否拦截播放区域事件
     */
    @Override
    public boolean isInterceptToucheEventInVideoLayout() {
        // Touches on the playing area are intercepted on autoshow pages or in immersive mode.
        return (this.isAutoshow || this.isSupportImmersive);
    }

    /**
     * Pushes one cover URL into each state layout. Mute variants get their own setters; the
     * default layouts get the AHVideoBizView URL setters. duration only reaches the mute error
     * view.
     */
    private void setVideoThumb(VideoBizCardView bizView, String imgurl, int mediatype, String duration) {
        if (bizView != null) {
            AHVideoBizView videoBizView = bizView.getVideoView();
            // 设置completeLayout封面
            if (videoBizView.getCompleteLayout() != null && videoBizView.getCompleteLayout() instanceof MuteVideoCompleteView) {
                MuteVideoCompleteView completeView = (MuteVideoCompleteView) videoBizView.getCompleteLayout();
                completeView.setThumbImage(imgurl);
            } else {
                videoBizView.setCompleteThumbImageUrl(imgurl);
            }
            // 设置loadFailLayout封面
            if (videoBizView.getLoadFailLayout() != null && videoBizView.getLoadFailLayout() instanceof MuteVideoErrorView) {
                MuteVideoErrorView errorView = (MuteVideoErrorView) videoBizView.getLoadFailLayout();
                errorView.setThumbImage(imgurl, duration);
                // Live and replay (20, 21) get the live icon, and every other mediatype gets the
                // play icon; e.g. mediatype 3 shows icon_video_play_selector.
                int playIcon = (20 == mediatype || 21 == mediatype)
                        ? R.drawable.icon_video_live_selector : R.drawable.icon_video_play_selector;
                errorView.setPlayIcon(playIcon);
            }
            // 设置playButtonView，因为模式切换，需要动态修改封面图
            if (videoBizView.getInitialLayout() != null && videoBizView.getInitialLayout() instanceof MuteVideoInitialView) {
                MuteVideoInitialView muteInitialView = (MuteVideoInitialView) videoBizView.getInitialLayout();
                muteInitialView.setThumbImage(imgurl);
                int playIcon = (20 == mediatype || 21 == mediatype)
                        ? R.drawable.icon_video_live_selector : R.drawable.icon_video_play_selector;
                muteInitialView.setPlayIcon(playIcon);
            } else {
                //围绕videoBizView 来设置遮盖层
                videoBizView.setInitialThumbImageUrl(imgurl);
                // For the default initial layout, only a play button that is an ImageView has its
                // drawable swapped, and only when a host context exists.
                View muteInitialView = videoBizView.getInitialLayout().getPlayButtonView();
                Context hostContext = videoBizView.getHostContext();
                if (muteInitialView instanceof ImageView && hostContext != null) {
                    int mPlayIcon = (20 == mediatype || 21 == mediatype)
                            ? R.drawable.icon_video_live_selector : R.drawable.icon_video_play_selector;
                    Drawable drawable = hostContext.getResources().getDrawable(mPlayIcon);
                    ((ImageView) muteInitialView).setImageDrawable(drawable);
                }
            }
            // 设置loadingLayout封面
            if (videoBizView.getLoadingLayout() != null && videoBizView.getLoadingLayout() instanceof MuteVideoLoadingView) {
                // The default loading layout receives no cover; only the mute one shows a
                // thumbnail.
                MuteVideoLoadingView muteLoadingView = (MuteVideoLoadingView) videoBizView.getLoadingLayout();
                muteLoadingView.setThumbImage(imgurl);
            }
        }
    }

    /**
     * 长视频
     */
    private void processVideo(VideoBizCardView bizView, final VideoEntity obj) {
        final VideoBizCardView.VideoCardViewHolder holder = bizView.getViewHolder();
        // Clears values left by an earlier bind on this holder before this entity's values are
        // written.
        holder.resetAllViewState();
        String vid = obj.vid;
        // When the video view already holds this vid, media data and covers are left as they are,
        // so rebinding the same item does not reset what the player has loaded.
        boolean equalData = isEqualData(vid, holder.getVideoView().getContentMediaInfo());
        if (!equalData) {
            //设置封面图
            if (!TextUtils.isEmpty(vid)) {
                // Media data is set only for a non-empty vid; an empty vid still updates the
                // covers below.
                final MediaInfo mediaInfo = new MediaInfo("", vid, true, 1,false, null);
                bizView.setVideoData(mediaInfo);
            }
            setVideoThumb(bizView, obj.imgurl, obj.mediatype, obj.playtime);
        }

        /*****************************************①时间收集 */
        bizView.getVideoView().unregisterProgressChangeListenerAll();
        // Progress listeners from the previous bind are removed first. Then a new recorder
        // replaces the one under video_time_key, so each bind starts counting from zero.
        final VideoPlayedTimeRecorder timeRecorder = new VideoPlayedTimeRecorder();
        bizView.getVideoView().setTag(R.id.video_time_key, timeRecorder);
        // The listener copies the flags when it is created, so later setter calls reach it only on
        // the next bind. The same instance is registered for both play state and play operations.
        VideoListPlayListener listPlayListener = new VideoListPlayListener(context, obj, bizView, videoValue, this.isIntelligent);
        listPlayListener.isAutoShowPage(this.isAutoshow);
        listPlayListener.setSupportImmersive(isSupportImmersive);
        bizView.getVideoView().registerPlayBizStateListener(listPlayListener);
        bizView.getVideoView().setVideoPlayOperateListener(listPlayListener);
        //大标题
        holder.getTitle().setLines(1);
        // The title is also passed to the player so it can show it.
        holder.getTitle().setText(obj.title);

        bizView.setShowVideoDuration(true);
        holder.getDurationLabelView().setText(obj.playtime);
        bizView.getViewHolder().getVideoView().setVideoTitle(obj.title);
        // Intelligent cards show "<n>评论" and "<n>播放". Other cards show the author icon, the tab
        // name, and the comment text in the more view.
        if (isIntelligent) {
            String commentcount = obj.replycount + "评论";
            holder.getCommentCount().setText(commentcount);
            String playcount = obj.playcount + "播放";
            holder.getPlayNum().setText(playcount);

        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_author_video_list);
            holder.getIconImageView().setImageDrawable(drawable);
            holder.getCategory().setText(obj.tabName);

            // A count of "0" shows just "评论"; "12" shows "12评论".
            String commentcount = "0".equals(obj.replycount) ? "评论" : obj.replycount + "评论";
            holder.getMore().setText(commentcount);

        }

        // Runs after the branch above, so on autoshow pages the more view shows the time instead
        // of the comment text, and the icon and category are hidden.
        if (isAutoshow) {
            holder.getIconImageView().setVisibility(View.GONE);
            holder.getCategory().setVisibility(View.GONE);
            String playnum = obj.playcount + "播放";
            holder.getPlayNum().setText(playnum);
            holder.getSource().setText(obj.thirdsource);
            holder.getMore().setText(obj.time);
        }
        bizView.setShowVideoDuration(true);
    }

    /**
     * U视频
     */
    private void processUVideo(VideoBizCardView bizView, final UVideoEntity obj) {
        // Follows the same steps as processVideo, but the listener gets the host context of the
        // video view and the icon shows the author avatar.
        VideoBizCardView.VideoCardViewHolder holder = bizView.getViewHolder();
        holder.resetAllViewState();

        String vid = obj.vid;
        boolean equalData = isEqualData(vid, holder.getVideoView().getContentMediaInfo());
        if (!equalData) {
            //设置封面图
            if (!TextUtils.isEmpty(vid)) {
                final MediaInfo mediaInfo = new MediaInfo("", vid, true, 1,false, null);
                bizView.setVideoData(mediaInfo);
            }
            setVideoThumb(bizView, obj.imgurl, obj.mediatype, obj.playtime);
        }

        /*****************************************①时间收集 */
        bizView.getVideoView().unregisterProgressChangeListenerAll();
        final VideoPlayedTimeRecorder timeRecorder = new VideoPlayedTimeRecorder();
        bizView.getVideoView().setTag(R.id.video_time_key, timeRecorder);
        VideoListPlayListener videoClickListener = new VideoListPlayListener(bizView.getVideoView().getHostContext(), obj, bizView, videoValue, this.isIntelligent);
        videoClickListener.isAutoShowPage(this.isAutoshow);
        videoClickListener.setSupportImmersive(isSupportImmersive);
        bizView.getVideoView().registerPlayBizStateListener(videoClickListener);
        bizView.getVideoView().setVideoPlayOperateListener(videoClickListener);
        //大标题
        holder.getTitle().setLines(1);
        holder.getTitle().setText(obj.title);
        bizView.getViewHolder().getVideoView().setVideoTitle(obj.title);


        // The default logo is set as the background and the old bitmap is cleared before the
        // avatar URL loads, so a previous author's image is not shown meanwhile.
        Drawable headDrawable = context.getResources().getDrawable(R.drawable.logo_default_small);
        holder.getIconImageView().setBackgroundDrawable(headDrawable);
        holder.getIconImageView().setImageBitmap(null);
        holder.getIconImageView().setImageUrl(obj.headimg);
        bizView.setShowVideoDuration(true);
        holder.getDurationLabelView().setText(obj.playtime);
        // On autoshow pages the category is hidden below, and the author name moves to the source
        // view.
        holder.getCategory().setText(obj.authname);//作者

        if (isIntelligent) {
            String commentcount = obj.replycount + "评论";
            holder.getCommentCount().setText(commentcount);
            String playcount = obj.playcount + "播放";
            holder.getPlayNum().setText(playcount);

        } else {
            String commentcount = "0".equals(obj.replycount) ? "评论" : obj.replycount + "评论";
            holder.getMore().setText(commentcount);

        }

        if (isAutoshow) {
            holder.getIconImageView().setVisibility(View.GONE);
            holder.getCategory().setVisibility(View.GONE);
            String playnum = obj.playcount + "播放";
            holder.getPlayNum().setText(playnum);
            holder.getSource().setText(obj.authname);
            holder.getMore().setText(obj.time);
        }
    }

    /**
     * 直播
     */
    private void processLiveVideo(VideoBizCardView bizView, final LiveVideoEntity obj) {
        // Live and replay cards do not play inline. Media info and card data are cleared, the
        // click handler is removed, and touches are intercepted. No play listener or recorder is
        // attached.
        VideoBizCardView.VideoCardViewHolder holder = bizView.getViewHolder();
        holder.resetAllViewState();
        //置空
        bizView.getVideoView().resetVideoView();
        bizView.getVideoView().setContentMediaInfo(null);
        bizView.setVideoData(null);
        holder.getVideoView().setOnClickListener(null);
        holder.getVideoView().setClickable(false);
        //设置播放区域，拦截事件
        bizView.getVideoView().setInterceptTouchEvent(true);

        //#################################时间收集
        bizView.getVideoView().unregisterProgressChangeListenerAll();

        // Live items have no duration, so an empty one is passed; mediatype 20 or 21 selects the
        // live play icon.
        setVideoThumb(bizView, obj.imgurl, obj.mediatype, "");

        // State 0 is a preview, 1 and 3 are live, and 2 is a replay. Any other value leaves tag1
        // as the reset left it.
        switch (obj.liveState) {
            case 0:
                //预告
                BindCardViewUtils.setTagViewBgDefault(context, holder.getTag1().noFrameStyle()).setText("预告");
                break;
            case 1:
            case 3:
                //直播中
                BindCardViewUtils.setLiveTypeTagViewBg(context, holder.getTag1().noFrameStyle()).setText("直播中");
                break;
            case 2:
                //重播
                BindCardViewUtils.setTagViewBgDefault(context, holder.getTag1().noFrameStyle()).setText("重播");
                break;

        }

        // The commentCount view shows the preview time, or the audience count, e.g. playcount 50
        // gives "50位观众". This is done whatever the intelligent flag is.
        if (obj.liveState == 0) {
            holder.getCommentCount().setText(obj.advanceTime);
        } else if (obj.liveState == 1 ||
                obj.liveState == 2 ||
                obj.liveState == 3) {
            String playnum = obj.playcount + "位观众";
            holder.getCommentCount().setText(playnum);
        }

        holder.getTitle().setLines(1);
        holder.getTitle().setText(obj.title);
        bizView.getViewHolder().getVideoView().setVideoTitle(obj.title);
        // The time goes into the more view only on non-intelligent cards.
        if (!isIntelligent) {
            holder.getMore().setText(obj.time);
        }

        // On autoshow pages the category view carries the third-party source.
        if (isAutoshow) {
            bizView.getViewHolder().getCategory().setText(obj.thirdsource);
        }
    }

    /**
     * Read when the next card is bound; cards already bound keep the old value.
     */
    public void setIntelligent(boolean isIntelligent) {
        this.isIntelligent = isIntelligent;
    }

    /**
     * Also copied into each new play listener and read by isInterceptToucheEventInVideoLayout.
     */
    public void setAutoShowPage(boolean isAutoshow) {
        this.isAutoshow = isAutoshow;
    }

    /**
     * Passed to play listeners created by later binds.
     */
    public void setVideoValue(String videoValue) {
        this.videoValue = videoValue;
    }

    /**
     * False when vid is empty or no media info is loaded. Otherwise the vids are compared exactly,
     * so "a1" vs "a1" is true and "a1" vs null is false.
     */
    private boolean isEqualData(String vid, MediaInfo contentMediaInfo) {
        if (!TextUtils.isEmpty(vid) && contentMediaInfo != null) {
            String mediaInfoVid = contentMediaInfo.mVId;
            return vid.equals(mediaInfoVid);
        }
        return false;
    }

    /**
     * 生成 清晰度 等级 监听器
     */
    private IVideoInfoListModifyListener generateClarityListener() {
        // Outside mute mode null is passed, so those cards get no clarity chooser from here.
        if (isMuteMode()) {
            return new IVideoInfoListModifyListener() {
                @Override
                public int getVideoIndex(List<VideoInfo> infoList) {
                    return obtainPosition(infoList);
                }
            };
        }
        return null;
    }

    /**
     * 获取清晰度等级
     */
    private int obtainPosition(List<VideoInfo> infoList) {
        // Scans the list and keeps the last index seen for each quality code 100, 200, 300 and
        // 400. It prefers 100, then 200, 300 and 400, and falls back to 0. For example, qualities
        // [300, 200, 400] give index 1. Null entries count as quality 0, and a null or empty list
        // returns 0.
        int playIndex = 0;
        int size = CollectionUtils.isEmpty(infoList) ? 0 : infoList.size();
        int sdPosition = -1;
        int hdtPosition = -1;
        int uhdPosition = -1;
        int fhdPosition = -1;
        for (int index = 0; index < size; index++) {
            VideoInfo curInfo = infoList.get(index);
            int quality = (null == curInfo) ? 0 : curInfo.getQuality();
            switch (quality) {
                case 100:
                    sdPosition = index;
                    break;
                case 200:
                    hdtPosition = index;
                    break;
                case 300:
                    uhdPosition = index;
                    break;
                case 400:
                    fhdPosition = index;
                    break;
            }
        }
        if (sdPosition != -1) {
            playIndex = sdPosition;
        } else {
            if (hdtPosition != -1) {
                playIndex = hdtPosition;
            } else if (uhdPosition != -1) {
                playIndex = uhdPosition;
            } else if (fhdPosition != -1) {
                playIndex = fhdPosition;
            } else {
                playIndex = 0;
            }
        }
        return playIndex;
    }

    /**
     * Not attached in immersive mode. The target view is commentCount for intelligent cards,
     * otherwise the more view, where the comment text was written.
     */
    private void addCommentClickListener(VideoBizCardView bizView, final BaseNewsEntity entity) {
        if (bizView != null && entity != null) {
            if (!isSupportImmersive) {
                View commentCount = isIntelligent ? bizView.getViewHolder().getCommentCount() : bizView.getViewHolder().getMore();
                commentCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mCommentListener != null) {
                            mCommentListener.onCommentClick(entity);
                        }
                    }
                });
            }
        }
    }

    /**
     * Also turns on mute mode, the 2/3/4G alert interception and touch interception, and it is
     * copied into play listeners on the next bind.
     */
    public void setSupportImmersive(boolean isImmersive) {
        this.isSupportImmersive = isImmersive;
    }

    /**
     * Replaces any earlier listener; handlers already attached pick up the new one on their next
     * click.
     */
    public void setCommentListener(OnCommentClickListener commentListener) {
        mCommentListener = commentListener;
    }
}
