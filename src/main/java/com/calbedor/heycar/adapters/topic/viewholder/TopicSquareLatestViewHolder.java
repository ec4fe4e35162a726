/*
 * Binds one entry of the latest-topics list into a recycled row view: author avatar, name and
 * relative time, an image grid or an inline video card, topic tag and body text, counters, follow
 * state, a first reply and a location line. The constructor looks up every child view once and
 * tags each with this holder, and bindData then resets and fills them for each item. Taps are
 * routed to an OnTopicItemActionsListener by adapter position. For video items, setVideoData
 * configures the card and attaches two listeners: a state listener that tracks full screen, and an
 * OperateListener that handles play taps, the mobile-data prompt and back presses.
 */
package com.calbedor.heycar.adapters.topic.viewholder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.commontools.android.NetUtils;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.entity.DynamicTag;
import com.calbedor.heycar.entity.topic.LatestTopicEntity;
import com.calbedor.heycar.interfaces.OnTopicItemActionsListener;
import com.calbedor.heycar.listener.IFullScreenBackListener;
import com.calbedor.heycar.listener.VideoPlayStatelistener;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.utils.YoungContinuedPlayUtils;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;
import com.calbedor.heycar.views.taglayout.CircleTagAdapter;
import com.calbedor.heycar.views.taglayout.CircleTagLayout;
import com.calbedor.heycar.views.tv.ShowAllTextView;
import com.calbedor.heycar.views.tv.SpanUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.view.videoplayer.callback.AbsShowVideo234GAlertCallback;
import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoPlayDialog;
import com.calbedor.videoplayer.utils.VideoDefinitionSPreferences;

import java.util.ArrayList;
import java.util.List;

public class TopicSquareLatestViewHolder extends BaseViewHolder {
    private static final String TAG = "TopicSquareLatestViewHo";
    /**
     * 滑动播放
     */
    public static boolean isScrollPlay = false;

    /**
     * Recomputed on every bind from topictype alone: true whenever topictype is 2, even if the
     * item carries no video object.
     */
    public boolean isVideo = false;
    /**
     * Written by the state listener from setVideoData when the player enters or leaves full
     * screen, and read at the next setVideoData to choose the quiet-play mode.
     */
    public boolean isFullScreen = false;
    /**
     * Read live by the full-screen state listener, but copied into each OperateListener when
     * setVideoData runs, so a later assignment reaches back-press handling only after the next
     * video bind.
     */
    public IFullScreenBackListener iFullScreenBackListener;
    public AHImageView mDynamicAvatar;
    public TextView mDynamicUsername;
    public TextView mDynamicDate;
    public NineGridlayout2 mDynamicGrid;
    public VideoBizCardView mDynamicItemVideo;
    public ShowAllTextView mDynamicContent;
    public TextView mDynamicForward;
    public TextView mDynamicReply;
    public TextView mDynamicLike;
    public ImageView mFollowIv;
    public ViewGroup mGodCommentAreaView;
    public TextView mCommentLikeCountTv;
    public TextView mCommentContentTv;
    public AHImageView mCommentContentIv;
    private CardView cv_video;
    private LinearLayout llLbs;
    private TextView tvLbs;
    /**
     * Kept in a field so that the confirm and cancel buttons can dismiss the dialog shown by the
     * most recent play tap.
     */
    private VideoPlayDialog videoPlayDialog;

    /**
     * Views are found and tagged only here; bindData may then run many times on the same holder as
     * rows are recycled.
     */
    public TopicSquareLatestViewHolder(View itemView, Context context) {
        super(itemView, context);
        findViews(itemView);
        setViewsTag();
    }

    /**
     * Besides collecting views, it hands the player inside the video card this holder's context,
     * which the card needs before setVideoData uses it.
     */
    protected void findViews(View v) {
        cv_video = v.findViewById(R.id.cv_video);
        mDynamicAvatar = v.findViewById(R.id.discovery_topic_item_avatar);
        mDynamicUsername = v.findViewById(R.id.discovery_topic_item_username);
        mDynamicDate = v.findViewById(R.id.discovery_topic_item_time);
        mDynamicContent = v.findViewById(R.id.discovery_topic_item_content);
        mDynamicGrid = v.findViewById(R.id.discovery_topic_item_grid);
        mGodCommentAreaView = v.findViewById(R.id.god_comment_area_layout);
        mCommentLikeCountTv = v.findViewById(R.id.comment_like_count_tv);
        mCommentContentTv = v.findViewById(R.id.coment_content_tv);
        mCommentContentIv = v.findViewById(R.id.comment_iv);
        mDynamicForward = v.findViewById(R.id.discovery_topic_item_forward_count);
        mDynamicReply = v.findViewById(R.id.discovery_topic_item_reply_count);
        mDynamicLike = v.findViewById(R.id.discovery_topic_item_like_count);
        mFollowIv = v.findViewById(R.id.discovery_topic_item_follow_iv);
        llLbs = v.findViewById(R.id.ll_lbs);
        tvLbs = v.findViewById(R.id.tv_lbs);
        mDynamicItemVideo = v.findViewById(R.id.home_dynamic_item_video);
        mDynamicItemVideo.getVideoView().setHostContext(context);
    }

    /**
     * Each view stores this holder as a keyed tag under its own id, so code that has only the view
     * can call getTag with that id to reach the holder.
     */
    public void setViewsTag() {
        mDynamicItemVideo.setTag(R.id.home_dynamic_item_video, this);
        mDynamicAvatar.setTag(R.id.discovery_topic_item_avatar, this);
        mDynamicUsername.setTag(R.id.discovery_topic_item_username, this);
        mDynamicDate.setTag(R.id.discovery_topic_item_time, this);
        mDynamicContent.setTag(R.id.discovery_topic_item_content, this);
        mDynamicGrid.setTag(R.id.discovery_topic_item_grid, this);
        mGodCommentAreaView.setTag(R.id.god_comment_area_layout, this);
        mCommentLikeCountTv.setTag(R.id.comment_like_count_tv, this);
        mCommentContentTv.setTag(R.id.coment_content_tv, this);
        mCommentContentIv.setTag(R.id.comment_iv, this);
        mDynamicForward.setTag(R.id.discovery_topic_item_forward_count, this);
        mDynamicReply.setTag(R.id.discovery_topic_item_reply_count, this);
        mDynamicLike.setTag(R.id.discovery_topic_item_like_count, this);
        mFollowIv.setTag(R.id.discovery_topic_item_follow_iv, this);
        cv_video.setTag(R.id.cv_video, this);

    }

    /**
     * Both video containers are hidden first, because a recycled holder may still show the
     * previous item's video. Media is chosen by topictype: 1 with a non-empty image list fills the
     * grid, 2 with a video object fills the card, and anything else hides grid and video. Every
     * click callback captures the position argument, so it reports the position given at bind
     * time.
     */
    public void bindData(final LatestTopicEntity.ResultBean.TopiclistBean bean, final int position, final OnTopicItemActionsListener mOnItemActionsListenerCb) {
        mDynamicItemVideo.setVisibility(View.GONE);
        cv_video.setVisibility(View.GONE);
        isVideo = bean.getTopictype() == 2;
        List<LatestTopicEntity.ResultBean.TopiclistBean.TopicimageslistBean> imageList = bean.getTopicimageslist();
        if (bean.getTopictype() == 1 && imageList != null && imageList.size() != 0) {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < imageList.size(); i++) {
                list.add(imageList.get(i).getImgurl());
            }
            mDynamicGrid.setVisibility(View.VISIBLE);
            mDynamicGrid.setImgs(list);
            // Only a single image passes its width and height from the item data to the grid; with
            // two or more images no size is passed.
            if (list.size() == 1 && imageList.get(0) != null) {
                mDynamicGrid.setFirstImageWidthAndHeight(imageList.get(0).getWidth(), imageList.get(0).getHeight());
            }
        } else if (bean.getTopictype() == 2 && bean.getVideo() != null) {
            cv_video.setVisibility(View.VISIBLE);
            mDynamicGrid.setVisibility(View.GONE);
            mDynamicItemVideo.setVisibility(View.VISIBLE);

            MediaInfo mediaInfo = new MediaInfo("", bean.getVideo().getVideoid(), false, 3, true, null);
            String thumeImage = StringUtil.addPrefixForUrl(bean.getVideo().getVideoimg());
            setVideoData(mDynamicItemVideo, mediaInfo, thumeImage, bean.getVideo().getDurationdetails());
            // Stores the row position on the player view, where onFirstClickStartButton reads it
            // back.
            setListPosition(position);
        } else {
            mDynamicItemVideo.setVisibility(View.GONE);
            mDynamicGrid.setVisibility(View.GONE);

        }
        String headImgUrl = StringUtil.addPrefixForUrl(bean.getHeadpic());
        mDynamicAvatar.setAsCircle();
        mDynamicAvatar.setImageUrl(headImgUrl, R.drawable.default_avatar);
        mDynamicUsername.setText(bean.getNickname());
        mDynamicDate.setVisibility(View.VISIBLE);
        mDynamicDate.setText(DateTimeUtil.getFriendlyTimeSpanByNow2(DateTimeUtil.nowTimeStamp, bean.getTdate()));
        // A count of zero or less shows the word label instead of a number; for example, 0 replies
        // shows "评论" while 5 shows the formatted count.
        mDynamicReply.setText(bean.getReplycount() > 0 ? StringUtil.formatStrToWan(bean.getReplycount()) : "评论");
        mDynamicLike.setText(bean.getLikecount() > 0 ? StringUtil.formatStrToWan(bean.getLikecount()) : "点赞");
        // The like view is selected only when islike is exactly 1.
        mDynamicLike.setSelected(bean.getIslike() == 1);
        if (bean.getReply() != null && bean.getReply().size() != 0) {
            mGodCommentAreaView.setVisibility(View.VISIBLE);
            // Only the first reply in the list is shown.
            final LatestTopicEntity.ResultBean.TopiclistBean.ReplyBean replyBean = bean.getReply().get(0);
            if (replyBean.getR_imgurls() != null && replyBean.getR_imgurls().size() != 0) {
                mCommentContentIv.setVisibility(View.VISIBLE);
                mCommentContentIv.setRadius(8f)
                        .setImageUrl(replyBean.getR_imgurls().get(0), R.drawable.default_item_logo_big_square);
            } else {
                mCommentContentIv.setVisibility(View.GONE);
            }

            // Positive counts get the "赞" suffix; zero or negative counts leave the text empty
            // while the comment area stays visible.
            mCommentLikeCountTv.setText(replyBean.getR_likecount() > 0 ? StringUtil.formatStrToWan(replyBean.getR_likecount()) + "赞" : "");

        } else {
            mGodCommentAreaView.setVisibility(View.GONE);
        }

        // A value of 4 hides the follow button; otherwise the button is selected for every value
        // except 0 and 2, so 1 or 3 is selected and 0 is not.
        mFollowIv.setVisibility(bean.getIsFollow() == 4 ? View.GONE : View.VISIBLE);
        mFollowIv.setSelected(bean.getIsFollow() != 0 && bean.getIsFollow() != 2);


        // Taps on the ClickableSpans built below only reach their onClick when the text view uses
        // LinkMovementMethod.
        mDynamicContent.setMovementMethod(LinkMovementMethod.getInstance());
        mDynamicContent.setMaxShowLines(4);
        // Returning true consumes the long press, so it is not handled any further for this view.
        mDynamicContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        String tipickname = bean.getTipickname();

        // The text is "#tag#" followed by the body, so tag "abc" and body "hello" give
        // "#abc#hello". The tag span calls onTopicClickListener and the body span calls
        // onTopicContentListner; both do nothing on a fast double tap or when the listener is
        // null.
        mDynamicContent.setMyText(new SpanUtils().append(String.format("#%s#",
                tipickname))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (!ClickUtil.isFastDoubleClick()) {
                            if (mOnItemActionsListenerCb != null) {
                                mOnItemActionsListenerCb.onTopicClickListener(position);
                            }
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // No super call here, so only colour and underline are set; the body span
                        // below calls super first and then overrides both.
                        ds.setColor(context.getResources().getColor(R.color.color_599EEF));
                        ds.setUnderlineText(false);
                    }
                })
                .append(bean.getTcontent())
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (!ClickUtil.isFastDoubleClick()) {
                            if (mOnItemActionsListenerCb != null) {
                                mOnItemActionsListenerCb.onTopicContentListner(position);
                            }
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.color_555555));
                        ds.setUnderlineText(false);
                    }
                })
                .create());

        // A tap on the view outside any span also opens the content, with the same double-tap and
        // null guards as the body span.
        mDynamicContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtil.isFastDoubleClick()) {
                    if (mOnItemActionsListenerCb != null) {
                        mOnItemActionsListenerCb.onTopicContentListner(position);
                    }
                }
            }
        });
        // The same first reply is read again here to build its text: the replier name plus "：" as
        // a clickable span, then the reply body.
        if (bean.getReply() != null && bean.getReply().size() != 0) {
            final LatestTopicEntity.ResultBean.TopiclistBean.ReplyBean replyBean = bean.getReply().get(0);
            mCommentContentTv.setText(new SpanUtils().append(replyBean.getR_nickname() + "：")
                    .setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Reports the replier's member id rather than the row position.
                            if (mOnItemActionsListenerCb != null) {
                                mOnItemActionsListenerCb.onGodCommentatorClickListener(replyBean.getR_memberid());
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(context.getResources().getColor(R.color.color_599EEF));
                            ds.setUnderlineText(false);
                        }
                    })
                    .append(replyBean.getR_tcontent())
                    .create());
        }


        // A null or empty lbs hides the whole location row.
        if (bean.getLbs() != null && bean.getLbs().length() > 0) {
            llLbs.setVisibility(View.VISIBLE);
            tvLbs.setText(bean.getLbs());
        } else {
            llLbs.setVisibility(View.GONE);
        }

        // New LayoutParams replace the old ones on each bind, so margins or weight from the layout
        // file are not kept. The width is wrap_content when the body text is null or empty and
        // match_parent otherwise.
        if (TextUtils.isEmpty(bean.getTcontent())) {
            mDynamicContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {

            mDynamicContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }


    /**
     * Unlike bindData, this always writes the formatted number, so 0 shows as a number instead of
     * the word label.
     */
    public void setLikeCount(int count) {
        mDynamicLike.setText(StringUtil.formatStrToWan(count));
    }

    private void setTagText(CircleTagLayout tagLayout, boolean isShow, ArrayList<DynamicTag> dynamicTagArrayList) {
        if (isShow) {
            tagLayout.setVisibility(View.VISIBLE);
            CircleTagAdapter adapter = (CircleTagAdapter) tagLayout.getItemAdapter();
            if (adapter == null) {
                tagLayout.setItemAdapter(new CircleTagAdapter(context, dynamicTagArrayList));
            } else {
                adapter.setList(dynamicTagArrayList);
                tagLayout.notifyUpdate();
            }
        } else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same mapping as in bindData, so the follow button can be updated after a state change
     * without a full rebind.
     */
    public void setFollowStatus(int type) {
        mFollowIv.setVisibility(type == 4 ? View.GONE : View.VISIBLE);
        mFollowIv.setSelected(type != 0 && type != 2);
    }

    /**
     * Like setLikeCount, this has no word label for zero.
     */
    public void setReplyCount(int count) {
        mDynamicReply.setText(StringUtil.formatStrToWan(count));
    }


    /**
     * 设置videoView的数据
     *
     * @param videoBizCardView 控件
     * @param mediaInfo        视频的参数
     * @param thumbImageUrl    缩略图地址
     * @param time             视频时长
     */
    public void setVideoData(final VideoBizCardView videoBizCardView, MediaInfo mediaInfo, String thumbImageUrl, String time) {
        // If the card has this content frame, its params are replaced with full width,
        // wrap-content height and zero margins.
        FrameLayout view = (FrameLayout) videoBizCardView.findViewById(R.id.videoplay_parent_content);
        if (view != null) {
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            linearParams.setMargins(0, 0, 0, 0);//VideoView 在父布局的位置
            view.setLayoutParams(linearParams);
        }
        //右下角的时长
        VideoBizCardView.VideoCardViewHolder videoCardHolder = videoBizCardView.getViewHolder();
        // Called before the setters below, so anything it restores cannot overwrite the new
        // duration or the footer and divider flags.
        videoCardHolder.resetAllViewState();
        videoCardHolder.getDurationLabelView().setText(time);
        videoCardHolder.showFooter(false);
        videoCardHolder.showBottomDivider(false);
        // Drops progress listeners that earlier binds left on this recycled card before the new
        // media is set.
        videoBizCardView.getVideoView().unregisterProgressChangeListenerAll();
        videoBizCardView.setVideoData(mediaInfo);
        videoBizCardView.setShowVideoDuration(true);
        // The default image is applied first, so the thumbnail area is not left showing the
        // previous item's picture before the new URL is applied.
        videoBizCardView.getVideoView().getInitialLayout().getThumbImageView().setImageResource(R.drawable.default_item_logo_big_rectange);
        videoBizCardView.getVideoView().setThumbImageUrl(thumbImageUrl);

        // Stores the new full-screen state on the holder and passes it to iFullScreenBackListener
        // when one is set. It then turns quiet play off in full screen and back on otherwise.
        VideoPlayStatelistener videoPlayStatelistener = new VideoPlayStatelistener(videoBizCardView, mediaInfo.mVId){
            @Override
            public void onChangedScreenSizeAfter(boolean afterIsFullScreen) {
                super.onChangedScreenSizeAfter(afterIsFullScreen);
                TopicSquareLatestViewHolder.this.isFullScreen = afterIsFullScreen;
                if (TopicSquareLatestViewHolder.this.iFullScreenBackListener != null) {
                    TopicSquareLatestViewHolder.this.iFullScreenBackListener.isFullScreen(TopicSquareLatestViewHolder.this.isFullScreen);
                }
                if (TopicSquareLatestViewHolder.this.isFullScreen){
                    videoBizCardView.getVideoView().setQuietPlayMode(false);
                }else {
                    videoBizCardView.getVideoView().setQuietPlayMode(true);
                }
            }
        };
        //注册播放准备状态回调监听
        videoBizCardView.getVideoView().registerPlayBizStateListener(videoPlayStatelistener);
        // The OperateListener receives the holder's listener as it is at this moment.
        videoBizCardView.getVideoView().setVideoPlayOperateListener(new OperateListener(videoBizCardView,iFullScreenBackListener));
        videoBizCardView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        addPlayStateLayout(videoBizCardView);
        set234GAlertCallback(videoBizCardView);
        videoBizCardView.getVideoView().setAutoGainFocusEnabled(true);
        // Applies the same quiet-mode rule as the state listener, using the last full-screen flag
        // recorded on this holder.
        if (isFullScreen){
            videoBizCardView.getVideoView().setQuietPlayMode(false);
        }else {
            videoBizCardView.getVideoView().setQuietPlayMode(true);
        }
    }

    /**
     * Does nothing when the video card is missing. The position is stored as the plain, unkeyed
     * tag, separate from the keyed tags set in setViewsTag.
     */
    public void setListPosition(int position) {
        if (mDynamicItemVideo != null) {
            mDynamicItemVideo.getVideoView().setTag(position);
        }
    }

    private void addPlayStateLayout(VideoBizCardView cardView) {
    }

    /**
     * A null card returns at once. The intercepting alert callback is installed only when the
     * player has none, so an existing callback is never replaced.
     */
    private void set234GAlertCallback(VideoBizCardView cardView) {
        if (cardView == null) {
            return;
        }
        if (cardView.getVideoView().getShowVideo234GAlertCallback() == null) {
            cardView.getVideoView().setShowVideo234GAlertCallback(new AbsShowVideo234GAlertCallback() {
                @Override
                public boolean onInterceptAlert() {
                    return true;
                }
            });
        }
    }

    /**
     * Being an inner class, it reaches the holder's context, videoPlayDialog and isScrollPlay; its
     * own iFullScreenBackListener field shadows the holder's field of the same name.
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
            // A stored play type of 0 never prompts; any other value prompts only on a mobile
            // network, and only while SimpleDynamicViewHolder.intercept is true.
            int videoPlayType = VideoDefinitionSPreferences.getVideoPlayType(TopicSquareLatestViewHolder.this.context.getApplicationContext());
            boolean isLocalPlay = videoPlayType != 0;
            boolean isNetTypeChanged = isLocalPlay && NetUtils.isMobileNet(TopicSquareLatestViewHolder.this.context);
            // 移动网络下播放前弹出流量提醒框
            if (isNetTypeChanged && SimpleDynamicViewHolder.intercept) {
                // Requires the holder's context to be an Activity; any other Context fails this
                // cast.
                videoPlayDialog = new VideoPlayDialog((Activity) TopicSquareLatestViewHolder.this.context);
                videoPlayDialog.setMessage("您正在使用非wifi网络，播放将会产生流量费用");
                videoPlayDialog.setOkBtnClickListener("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoPlayDialog.dismiss();
                        // Clearing the shared static flag means later play taps, in this or any
                        // other holder, start without the prompt until the flag is set to true
                        // again.
                        SimpleDynamicViewHolder.intercept = false;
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
                // After returning true here, playback starts only through the confirm button;
                // returning false below leaves the play tap to the player's own handling.
                return true;
            }
            return false;
        }

        @Override
        public boolean onFirstClickStartButton() {
            isScrollPlay = false;
            // Falls back to -1 when the player view has no Integer tag, for example if
            // setListPosition never ran for this card.
            Integer position = -1;
            Object tag = cardView.getViewHolder().getVideoView().getTag();
            if (tag != null && tag instanceof Integer) {
                position = (Integer) tag;
            }
            YoungContinuedPlayUtils.singlePlay(cardView.getViewHolder().getVideoView(), position);
            return super.onFirstClickStartButton();
        }

        /**
         * 不处理清晰度切换
         *
         * @param videoInfo the video info
         */
        @Override
        public void onClickClaritySwitch(final VideoInfo videoInfo) {
        }

        @Override
        public boolean onClickBack() {
            //当点击全屏返回按钮 通知全屏onStatechanger 进行操作；
            if (iFullScreenBackListener != null) {
                iFullScreenBackListener.clickBack();
            }
            return super.onClickBack();
        }

        @Override
        public boolean onKeyDownBack() {
            //按下返回键时 通知全屏onStatechanger 进行操作；
            if (iFullScreenBackListener != null) {
                iFullScreenBackListener.clickBack();
            }
            return super.onKeyDownBack();
        }
    }

}
