/*
 * Binds feed entries to a reusable video card by choosing a routine for each media type that fills
 * the card's text, thumbnails and player data and records whether the entry was already viewed.
 * The page type set through setPageType drives most behaviour. For the normal, original,
 * original-video and car-video pages, the card gets muted state layouts, a low-quality stream
 * chooser and a play-state listener, and onIntercept234GAlert and the touch-interception check
 * both return true. The intelligent, page-view-type, immersive and car-show flags are stored by
 * setters and read during binding, so they must be set before bindData runs for a card. Video,
 * platform-video and small-video binding skip resetting the player when the card already holds the
 * same video, so a recycled card keeps its player state.
 */
package com.calbedor.main.article.play;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;

import com.calbedor.main.article.R;
import com.calbedor.main.article.autoshow.ArticleImageSpan;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.LiveVideoEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.factory.BindCardViewUtils;
import com.calbedor.main.article.play.listener.FirstPlayStateListener;
import com.calbedor.main.article.play.view.MuteVideoCompleteView;
import com.calbedor.main.article.play.view.MuteVideoErrorView;
import com.calbedor.main.article.play.view.MuteVideoInitialView;
import com.calbedor.main.article.play.view.MuteVideoLoadingView;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.video.VideoPreloadUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.TagView;
import com.calbedor.mainlib.business.view.videoplayer.callback.IVideoInfoListModifyListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoBizViewData;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.utils.AHVideoBizViewUtils;
import com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview.AHVideoBizView;
import com.calbedor.mainlib.business.view.videoplayer.widget.videostateview.complete.IVideoCompleteView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频卡片业务实现者
 */

public class VideoCardPresenterImpl extends VideoCardPresenter {
    //  经过智能识别判断推荐的视频卡片  通常是新能源资讯列表页(频道页)
    public static final int PAGE_TYPE_FRIST_INTELL = 0;
    //  正常视频卡片
    public static final int PAGE_TYPE_FIRST = 256;
    //  原创视频卡片（视频频道页）
    public static final int PAGE_TYPE_ORIGINAL_VIDEO = 257;
    //  原创视频
    public static final int PAGE_TYPE_ORIGINAL = 258;
    //  视频列表页（非频道页）
    public static final int PAGE_VIDEO_LIST = 260;
    //  新能源列表页(频道页)
    public static final int PAGE_NEW_ENERGY = 261;
    //  新能源列表页(非频道页)
    public static final int PAGE_NEW_ENERGY_SECOND = 262;
    //  发现页更多文章的视频卡片
    public static final int PAGE_AUTO_SHOW_CAR_MORE_PAGE = 264;
    //  车型页的视频卡片
    public static final int PAGE_CAR_VIDEO = 272;
    /**
     * 是否推荐
     */
    private boolean isIntelligent = false;
    /**
     * 页面类型
     */
    private int pageType = PAGE_TYPE_FIRST;

    /**
     * 页面类型
     */
    private int pvType = PAGE_TYPE_FIRST;
    /**
     * 是否支持沉浸式播放
     */
    private boolean isSupportImmersive = false;

    /**
     * Passed to BindCardViewUtils.showNegativeFeedbackIcon together with the intelligent flag at
     * the end of bindData.
     */
    private boolean fromCarShowCard = false;

    public void setFromCarShowCard(boolean fromCarShowCard) {
        this.fromCarShowCard = fromCarShowCard;
    }

    /**
     * 根据不同的媒体类型绑定数据并做处理
     *
     * @param cardView VideoBizCardView
     * @param entity   BaseNewsEntity
     */
    @Override
    protected void bindData(VideoBizCardView cardView, BaseNewsEntity entity) {

        // Stays false when the media type matches but the entity is not the expected subclass, and
        // for the default branch, so such cards are never shown as read.
        boolean isReaded = false;
        // The media type code picks both the binder and the history table: 3 uses Video, 14
        // PlatForm, 20 LiveVideo, 21 REPLAY_VIDEO and 68 DEFAULT, while any other code goes to
        // processDefaultVideo with no history lookup.
        switch (entity.mediatype) {
            case 3:
                if (entity instanceof VideoEntity) {
                    processVideo(cardView, (VideoEntity) entity);
                    isReaded = ProviderUtil.isHistoryExist(DBTypeEnum.Video.value(), entity.id);
                }
                break;
			case 14:
				if (entity instanceof UVideoEntity) {
					processUVideo(cardView, (UVideoEntity) entity);
					isReaded = ProviderUtil.isHistoryExist(DBTypeEnum.PlatForm.value(), entity.id);
				}
				break;
            // Type 21 falls through into 20, so both live-related codes share one binder, and the
            // history lookup below separates them again.
            case 21:
                //  直播回放
            case 20:
                //  直播与直播预告
                if (entity instanceof LiveVideoEntity) {
                    processLiveVideo(cardView, (LiveVideoEntity) entity);
                    isReaded = ProviderUtil.isHistoryExist(entity.mediatype
                            == 20 ? DBTypeEnum.LiveVideo.value() : DBTypeEnum.REPLAY_VIDEO.value(), entity.id);
                }
                break;
            case 68:
                if (entity instanceof SmallVideoEntity) {
                    processSmallVideo(cardView, (SmallVideoEntity) entity);
                    isReaded = ProviderUtil.isHistoryExist(DBTypeEnum.DEFAULT.value(), entity.id);
                }
                break;
            default:
                processDefaultVideo(cardView, entity);
                break;
        }
        //  视频支持缓存
        cardView.getVideoView().setCacheVideo(true);

        // Applied after the type-specific binder has called resetAllViewState, so that reset
        // cannot override the read state.
        cardView.getViewHolder().setReadedState(isReaded);
        // This is null outside mute mode (see generateClarityListener), so only muted page types
        // force a low-quality stream choice.
        cardView.getVideoView().setVideoInfoListModifyListener(generateClarityListener());
        //  置顶视频
        if (cardView.getViewHolder() != null && entity.isTopInfo) {
            // The two leading spaces make room for the icon: the span covers only index 0,
            // replacing the first space with the top icon and leaving the second as a gap. For
            // example, title "ABC" becomes "  ABC" with characters 0..1 spanned.
            SpannableStringBuilder text = new SpannableStringBuilder("  " + cardView.getViewHolder().getTitle().getText());
            text.setSpan(new ArticleImageSpan(cardView.getVideoView().getHostContext(), R.drawable.icon_top, 2), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cardView.getViewHolder().getTitle().setText(text);
        }

        // Runs last, after the media-specific binder has filled the tags and text.
        BindCardViewUtils.showNegativeFeedbackIcon(cardView.getViewHolder(), entity, isIntelligent, fromCarShowCard);
    }

    /**
     * 根据 PageType 去验证更换皮肤
     *
     * @param cardView VideoBizCardView
     */
    @Override
    protected void inspectPlayStateLayout(VideoBizCardView cardView) {
        // A null card leaves everything unchanged.
        if (null != cardView) {
            AHVideoBizView bizView = cardView.getVideoView();
            IVideoCompleteView completeView = bizView.getCompleteLayout();
            // Mute layouts are swapped in only for the four muted page types. The complete view
            // serves as the marker: if it is already a MuteVideoCompleteView, the other three are
            // assumed to be in place and nothing is recreated on rebinding.
            if ((pageType == VideoCardPresenterImpl.PAGE_TYPE_FIRST
                    || pageType == VideoCardPresenterImpl.PAGE_TYPE_ORIGINAL
                    || pageType == VideoCardPresenterImpl.PAGE_TYPE_ORIGINAL_VIDEO
                    || pageType == VideoCardPresenterImpl.PAGE_CAR_VIDEO)

                    && (completeView == null || !(completeView instanceof MuteVideoCompleteView))) {

                Context context = bizView.getHostContext();

                // All four layouts are built from the player's host context, and setVideoThumb
                // later finds them again through instanceof checks.
                bizView.setCompleteLayout(new MuteVideoCompleteView(context));
                bizView.setLoadFailLayout(new MuteVideoErrorView(context));
                bizView.setLoadingLayout(new MuteVideoLoadingView(context));
                bizView.setInitialLayout(new MuteVideoInitialView(context));
            }
        }
    }

    @Override
    protected boolean isMuteMode() {
        // Uses the same page-type set as inspectPlayStateLayout, onIntercept234GAlert,
        // isInterceptToucheEventInVideoLayout and generatePlayStateListener, so changing one set
        // without the others puts layouts and behaviour out of step.
        return pageType == PAGE_TYPE_FIRST
                || pageType == PAGE_TYPE_ORIGINAL
                || pageType == PAGE_TYPE_ORIGINAL_VIDEO
                || pageType == VideoCardPresenterImpl.PAGE_CAR_VIDEO;
    }

    /**
     * Returns true for the same four muted page types.
     */
    @Override
    protected boolean onIntercept234GAlert() {
        return pageType == PAGE_TYPE_FIRST
                || pageType == PAGE_TYPE_ORIGINAL
                || pageType == PAGE_TYPE_ORIGINAL_VIDEO
                || pageType == VideoCardPresenterImpl.PAGE_CAR_VIDEO;
    }

    /**
     * 是否拦截点击事件
     */
    @Override
    protected boolean isInterceptToucheEventInVideoLayout() {
        // Returns true for the same four muted page types.
        return pageType == PAGE_TYPE_FIRST
                || pageType == PAGE_TYPE_ORIGINAL
                || pageType == PAGE_TYPE_ORIGINAL_VIDEO
                || pageType == VideoCardPresenterImpl.PAGE_CAR_VIDEO;
    }

    /**
     * Pushes the cover image into each player state view. If the mute views are not installed, the
     * complete and initial states fall back to the player's own thumbnail URL setters, while the
     * error and loading states are filled only when they are mute views. The playtime value
     * reaches only the error view.
     */
    private void setVideoThumb(VideoBizCardView cardView, String imgUrl, int mediaType, String playtime) {
        if (null != cardView) {
            AHVideoBizView videoBizView = cardView.getVideoView();
            //  完成状态
            if (null != videoBizView.getCompleteLayout() &&
                    videoBizView.getCompleteLayout() instanceof MuteVideoCompleteView) {
                MuteVideoCompleteView completeView = (MuteVideoCompleteView) videoBizView.getCompleteLayout();
                completeView.setThumbImage(imgUrl);
            } else {
                videoBizView.setCompleteThumbImageUrl(imgUrl);
            }
            //  播放失败
            if (null != videoBizView.getLoadFailLayout() &&
                    videoBizView.getLoadFailLayout() instanceof MuteVideoErrorView) {
                MuteVideoErrorView errorView = (MuteVideoErrorView) videoBizView.getLoadFailLayout();
                errorView.setThumbImage(imgUrl, playtime);
                // Types 20 and 21 get the live icon and every other type gets the ordinary play
                // icon; the initial view below repeats the same rule.
                errorView.setPlayIcon(mediaType == 20 ||
                        mediaType == 21 ? R.drawable.icon_video_live_selector :
                        R.drawable.icon_video_play_selector);
            }
            //  初始化
            if (null != videoBizView.getInitialLayout() &&
                    videoBizView.getInitialLayout() instanceof MuteVideoInitialView) {
                MuteVideoInitialView initialView = (MuteVideoInitialView) videoBizView.getInitialLayout();
                initialView.setThumbImage(imgUrl);
                initialView.setPlayIcon(mediaType == 20 ||
                        mediaType == 21 ? R.drawable.icon_video_live_selector :
                        R.drawable.icon_video_play_selector);
            } else {
                videoBizView.setInitialThumbImageUrl(imgUrl);
            }
            //  加载状态
            if (null != videoBizView.getLoadingLayout() &&
                    videoBizView.getLoadingLayout() instanceof MuteVideoLoadingView) {
                MuteVideoLoadingView loadingView = (MuteVideoLoadingView) videoBizView.getLoadingLayout();
                loadingView.setThumbImage(imgUrl);
            }
        }
    }

    /**
     * 处理区域
     **/
    private void processVideo(VideoBizCardView cardView, VideoEntity news) {

        // The holder is reset first so that fields left over from the previous entry on this
        // recycled card do not carry into this one.
        VideoBizCardView.VideoCardViewHolder holder = (VideoBizCardView.VideoCardViewHolder) cardView.getViewHolder();
        //  重置所有视图显示状态
        holder.resetAllViewState();

        //  connect MediaInfo
        String vid = news.vid;
        // When the card already carries this vid, the player, its data and its thumbnails are left
        // untouched so the video is not restarted on rebinding; only the text fields and listeners
        // below are refreshed.
        boolean isEqual = ContinuedPlayUtils.isEqualData(vid, holder.getVideoView().getContentMediaInfo());
        if (!isEqual) {
            //  重置播放器
            cardView.getVideoView().resetVideoView();
            //  设置 MediaInfo
            cardView.getVideoView().setContentMediaInfo(null);

            // With an empty vid, the content MediaInfo stays null after the reset and only the
            // thumbnails are set.
            if (!TextUtils.isEmpty(vid)) {
                MediaInfo content = new MediaInfo("", vid, true, 1, false, null);
                cardView.setVideoData(content);
            }
            setVideoThumb(cardView, news.imgurl, news.mediatype, news.playtime);

            // The title is limited to one line only when a new video is bound; a same-video rebind
            // keeps the earlier setting.
            holder.getTitle().setLines(1);
        }

		//  显示视频时长
        cardView.setShowVideoDuration(true);
        //  取消对进度的监听
        cardView.getVideoView().unregisterProgressChangeListenerAll();
        //  设置状态监听
        cardView.getVideoView().registerPlayBizStateListener(generatePlayStateListener(cardView, news));

        //	评论数
        if (pageType != PAGE_TYPE_FIRST && pageType != PAGE_TYPE_ORIGINAL && pageType != VideoCardPresenterImpl.PAGE_CAR_VIDEO) {
			// The comment count is shown on every page type except normal, original and car-video.
			// Unlike the muted checks, this set leaves out the original-video page (257), which
			// therefore shows the count.
			holder.getCommentCount().setText(news.replycount
                    + "评论");
        }

        //  来源
        if (isIntelligent || pageType == PAGE_TYPE_ORIGINAL) {
            // The third-party source is written only for intelligent lists or the original page;
            // otherwise the source view keeps its reset state.
            holder.getSource().setText(news.thirdsource);
        }

        //  播放次数
        holder.getPlayNum().setText(news.playcount + "播放");
        // playtime is written unchanged as the duration label, while the play count above is
        // suffixed, so 1200 becomes "1200播放".
        holder.getDurationLabelView().setText(news.playtime);

        holder.getTitle().setText(news.title);
        // Also passed to the player so that its own title display shows the entry title.
        cardView.getViewHolder().getVideoView().setVideoTitle(news.title);

        // Intelligent lists leave the time slot in its reset state; every binder ends with the
        // same rule.
        if (!isIntelligent) {
            holder.getMore().setText(news.time);
        }
    }

    /**
     * Live entries always reset the player with no same-video check, set no new media data here,
     * and make the video view unclickable.
     */
    private void processLiveVideo(VideoBizCardView cardView, LiveVideoEntity news) {

        VideoBizCardView.VideoCardViewHolder holder = (VideoBizCardView.VideoCardViewHolder) cardView.getViewHolder();

        //  重置所有视图显示状态
        holder.resetAllViewState();

        //  重置播放器
        cardView.getVideoView().resetVideoView();
        //  设置 MediaInfo
        cardView.getVideoView().setContentMediaInfo(null);

        // Clears any click handler left by a previous binding of the recycled card.
        holder.getVideoView().setOnClickListener(null);
        holder.getVideoView().setClickable(false);

        //  取消对进度的监听
        cardView.getVideoView().unregisterProgressChangeListenerAll();

        //  设置图片
        setVideoThumb(cardView, news.imgurl, news.mediatype, "");

        // liveState 1 and 3 both show "直播中" on the live background, 0 shows "预告" and 2 shows "重播"
        // on the default background, and any other value leaves tag1 as reset.
        switch (news.liveState) {
            case 0:  //预告
                BindCardViewUtils.setTagViewBgDefault(cardView.getVideoView().getHostContext(), holder.getTag1().noFrameStyle()).setText("预告");
                break;
            case 1: //直播
                BindCardViewUtils.setLiveTypeTagViewBg(cardView.getVideoView().getHostContext(), holder.getTag1().noFrameStyle()).setText("直播中");
                break;
            case 2:  //非直播
                BindCardViewUtils.setTagViewBgDefault(cardView.getVideoView().getHostContext(), holder.getTag1().noFrameStyle()).setText("重播");
                break;
            case 3:
                BindCardViewUtils.setLiveTypeTagViewBg(cardView.getVideoView().getHostContext(), holder.getTag1().noFrameStyle()).setText("直播中");
                break;

        }

        //	观看人数
        if (news.liveState == 0) { //预告
            // For state 0 the comment-count slot holds the advance time. For states 1 to 3 it
            // shows the viewer count, so 35 becomes "35位观众".
            holder.getCommentCount().setText(news.advanceTime);
        } else if (news.liveState == 1 || news.liveState == 2 || news.liveState == 3) { //正在 和 已结束

            holder.getCommentCount().setText(news.playcount + "位观众");
        }

        //  来源
        if (isIntelligent || pageType == PAGE_TYPE_ORIGINAL) {
            holder.getSource().setText(news.thirdsource);
        }

        holder.getTitle().setText(news.title);
        cardView.getViewHolder().getVideoView().setVideoTitle(news.title);


        if (!isIntelligent) {
            holder.getMore().setText(news.time);
        }
    }

	/**
	 * Follows the same flow as processVideo, except that the source view always shows the author
	 * name and the title is forced to one line on every bind, not only when the video changes.
	 */
	private void processUVideo(VideoBizCardView cardView, UVideoEntity news) {
		VideoBizCardView.VideoCardViewHolder holder = cardView.getViewHolder();
		//  重置所有视图显示状态
		holder.resetAllViewState();
		//  connect MediaInfo
		String vid = news.vid;
		// Compares against the content MediaInfo, as processVideo does.
		boolean isEqual = ContinuedPlayUtils.isEqualData(vid, holder.getVideoView().getContentMediaInfo());
		if (!isEqual) {
			//  重置播放器
			cardView.getVideoView().resetVideoView();
			//  设置 MediaInfo
			cardView.getVideoView().setContentMediaInfo(null);

			if (!TextUtils.isEmpty(vid)) {
				MediaInfo content = new MediaInfo("", vid, true, 1, false, null);
				//  设置 MediaInfo
				cardView.setVideoData(content);
			}
			setVideoThumb(cardView, news.imgurl, news.mediatype, news.playtime);
		}
		//  正常运行时间
		cardView.setShowVideoDuration(true);
		//  取消对进度的监听
		cardView.getVideoView().unregisterProgressChangeListenerAll();
		//  设置状态监听
		cardView.getVideoView().registerPlayBizStateListener(generatePlayStateListener(cardView, news));
		//	评论数
		if (pageType != PAGE_TYPE_FIRST && pageType != PAGE_TYPE_ORIGINAL && pageType != VideoCardPresenterImpl.PAGE_CAR_VIDEO) {
			holder.getCommentCount().setText(news.replycount
					+ "评论");
		}

		holder.getDurationLabelView().setText(news.playtime);
		//  播放数
		holder.getPlayNum().setText(news.playcount + "播放");
		// Written unconditionally, unlike the intelligent/original rule used by the other binders.
		holder.getSource().setText(news.authname);

		holder.getTitle().setLines(1);
		holder.getTitle().setText(news.title);
		cardView.getViewHolder().getVideoView().setVideoTitle(news.title);

		if (!isIntelligent) {
			holder.getMore().setText(news.time);
		}
	}

    /**
     * Small videos carry a direct URL instead of a vid, so the player gets a VideoBizViewData
     * built here rather than a MediaInfo.
     */
    private void processSmallVideo(VideoBizCardView cardView, SmallVideoEntity news) {
        VideoBizCardView.VideoCardViewHolder holder = (VideoBizCardView.VideoCardViewHolder) cardView.getViewHolder();
        //  重置所有视图显示状态
        holder.resetAllViewState();
        //  connect MediaInfo
        boolean isEqual = ContinuedPlayUtils.isEqualData(news.videourl, holder.getVideoView().getCurrentVideoInfo());
        // Compares against the current VideoInfo rather than the content MediaInfo, because this
        // path plays a URL.
        if (!isEqual) {
            //  重置播放器
            cardView.getVideoView().resetVideoView();
            //  设置 MediaInfo
            cardView.getVideoView().setContentMediaInfo(null);

            if (!TextUtils.isEmpty(news.videourl)) {
                VideoBizViewData videoBizViewData = new VideoBizViewData();
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setPlayurl(news.videourl);
                // The id is derived from the URL through VideoPreloadUtils.generateVideoId, since
                // the entity supplies none.
                videoInfo.setId(VideoPreloadUtils.generateVideoId(news.videourl));
                ArrayList<VideoInfo> list = new ArrayList<>();
                list.add(videoInfo);
                // A one-element list, so the player has exactly one entry to choose from.
                videoBizViewData.setCopieslist(list);

                //视频播放器数据对接
                cardView.getVideoView().initVideoViewData(videoBizViewData);

                //高斯模糊
                cardView.getVideoView().setGaussBackground(news.imgurl4x3);

                //视频播放器设置对接
                cardView.getVideoView().initVideoViewSetting(new AHVideoViewSetting()
                        .setIsShowCenterStartButton(true)    //设置中间播放按钮是否展示
                        .setIsShowTitleText(true)            //设置视频标题是否展示
                        .setIsShowBottomContainer(true)      //设置底部条（含播放按钮）是否展示
                        .setIsShowAlongProgressBar(true));   //设置纤线进度条是否展示

                //视频播放器通用设置
                AHVideoBizViewUtils.commonInit(cardView.getVideoView());
            }

            // Thumbnails use the 4:3 image, the same one used for the blurred background.
            setVideoThumb(cardView, news.imgurl4x3, news.mediatype, news.playtime);
            holder.getTitle().setLines(1);
        }

        //  正常运行时间
        cardView.setShowVideoDuration(true);

        //  取消对进度的监听
        cardView.getVideoView().unregisterProgressChangeListenerAll();
        //  设置状态监听
        cardView.getVideoView().registerPlayBizStateListener(generatePlayStateListener(cardView, news));

        //  评论数
        if (pageType != PAGE_TYPE_FIRST && pageType != PAGE_TYPE_ORIGINAL && pageType != VideoCardPresenterImpl.PAGE_CAR_VIDEO) {
			holder.getCommentCount().setText(news.replycount
                    + "评论");
        }

        //  来源
        if (isIntelligent || pageType == PAGE_TYPE_ORIGINAL) {
            holder.getSource().setText(news.thirdsource);
        }

        //  播放次数
        holder.getPlayNum().setText(news.playcount + "播放");
        // playtime is written unchanged as the duration label.
        holder.getDurationLabelView().setText(news.playtime);

        holder.getTitle().setText(news.title);
        cardView.getViewHolder().getVideoView().setVideoTitle(news.title);

        if (!isIntelligent) {
            holder.getMore().setText(news.time);
        }
    }

    /**
     * 处理广告和其他类型
     */
    private void processDefaultVideo(VideoBizCardView cardView, BaseNewsEntity news) {
        // Handles ads and other types. Unlike the video binders, it always resets the player, sets
        // a MediaInfo from news.vid without an emptiness check, and makes the video view
        // unclickable.
        VideoBizCardView.VideoCardViewHolder holder = (VideoBizCardView.VideoCardViewHolder) cardView.getViewHolder();
        //  重置所有视图显示状态
        holder.resetAllViewState();
        //  重置播放器
        cardView.getVideoView().resetVideoView();
        //  设置 MediaInfo
        cardView.getVideoView().setContentMediaInfo(null);

        //  connect MediaInfo
        MediaInfo content = new MediaInfo("", news.vid, true, 1, false, null);
        //  设置 MediaInfo
        cardView.setVideoData(content);

        holder.getVideoView().setOnClickListener(null);
        holder.getVideoView().setClickable(false);

        //  取消对进度的监听
        cardView.getVideoView().unregisterProgressChangeListenerAll();
        //  设置图片
        setVideoThumb(cardView, news.imgurl, news.mediatype, "");


        //	播放数
        if (!TextUtils.isEmpty(news.playcount)) {
            // Here the play count goes into the comment-count slot, and an empty count clears that
            // slot explicitly.
            holder.getCommentCount().setText(news.playcount + "播放");
        } else {
            holder.getCommentCount().setText("");
        }

        // An exact match on the media name "广告" marks the card as an ad, setting both footer tags
        // and styling tag1.
        if ("广告".equals(news.medianame)) {
            holder.setBottomTag1("广告", -1);
            holder.setLeftFooterTag("广告", -1);
            setAdvertLabelBg(holder.getTag1()).setText("广告");
        }
        holder.getSource().setText(news.thirdsource);

        // Allows up to two lines with a trailing ellipsis, unlike the one-line titles of the video
        // binders.
        holder.getTitle().setMaxLines(2);
        holder.getTitle().setEllipsize(TextUtils.TruncateAt.END);
        holder.getTitle().setText(news.title);

        if (!isIntelligent) {
            holder.getMore().setText(news.time);
        }
    }

    /**
     * Overload without a context, which falls back to the TagView's own context for the text
     * colour.
     */
    public static TagView setAdvertLabelBg(TagView textView) {
        return setAdvertLabelBg(textView, null);
    }

    /**
     * Styles a tag as an ad label with the advert background, color05 text, 9sp size, no font
     * padding and centred gravity. A null view is returned as null unchanged; when a context is
     * given, its resources are used instead of the view's.
     */
    public static TagView setAdvertLabelBg(TagView textView, Context context) {
        if (textView != null) {
            if (context != null) {
                textView.setBackground(context.getResources().getDrawable(R.drawable.advert_common_label_style2));
                textView.setTextColor(context.getResources().getColor(R.color.color05));
            } else {
                textView.setBackgroundResource(R.drawable.advert_common_label_style2);
                textView.setTextColor(textView.getContext().getResources().getColor(R.color.color05));
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            textView.setIncludeFontPadding(false);
            textView.setGravity(Gravity.CENTER);
        }
        return textView;
    }

    /**
     * Read during binding for source, time and feedback-icon visibility and passed to the
     * play-state listener, so it must be set before bindData.
     */
    public void setIntelligent(boolean intelligent) {
        isIntelligent = intelligent;
    }

    /**
     * 设置当前页面的类型
     */
    public void setPageType(int pageType) {
        // Controls the muted layouts, interception, comment visibility and which listener is
        // created; the default is PAGE_TYPE_FIRST, which is a muted type.
        this.pageType = pageType;
    }

    /**
     * 设置当前pv的类型
     */
    public void setPVType(int pvType) {
        // Forwarded to the play-state listener through setPvtype.
        this.pvType = pvType;
    }

    /**
     * Returns a configured FirstPlayStateListener for the four muted page types and null for every
     * other page type, so the binders register null there.
     */
    private AbstractPlayStateListener generatePlayStateListener(VideoBizCardView cardView, BaseNewsEntity entity) {
        //  根据 pageType 生成 PlayStateListener
        AbstractPlayStateListener listener = null;
        FirstPlayStateListener firstPlayStateListener = new FirstPlayStateListener(cardView, entity);
        switch (pageType) {
            case VideoCardPresenterImpl.PAGE_CAR_VIDEO:
            case VideoCardPresenterImpl.PAGE_TYPE_FIRST:
            case VideoCardPresenterImpl.PAGE_TYPE_ORIGINAL:
            case VideoCardPresenterImpl.PAGE_TYPE_ORIGINAL_VIDEO:
                //  当前列表是否为推荐列表
                firstPlayStateListener.setIntelligent(isIntelligent);
                firstPlayStateListener.setSupportImmersive(isSupportImmersive);
                firstPlayStateListener.setPageType(pageType);
                listener = firstPlayStateListener;
                break;
            default:
                break;
        }
        // Set on the created listener whatever the page type.
        firstPlayStateListener.setPvtype(pvType);
        return listener;
    }

    /**
     * In mute mode, gives the player a chooser that returns the low-quality entry's index;
     * otherwise it returns null.
     */
    private IVideoInfoListModifyListener generateClarityListener() {
        IVideoInfoListModifyListener listener = null;
        if (isMuteMode()) {
            listener = new IVideoInfoListModifyListener() {
                @Override
                public int getVideoIndex(List<VideoInfo> list) {
                    return VideoPreloadUtils.obtainLowQualityPosition(list);
                }
            };
        }
        return listener;
    }

    /**
     * 设置是否支持沉浸式播放
     *
     * @param supportImmersive boolean
     */
    public void setSupportImmersive(boolean supportImmersive) {
        // Forwarded to FirstPlayStateListener on the next bind and has no effect on cards already
        // bound.
        isSupportImmersive = supportImmersive;
    }
}
