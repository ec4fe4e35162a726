/*
 * Binds one feed post, from either of two entity types, into a row of views: avatar, author, time,
 * text, a nine-cell image grid or an inline video card, like and reply counts, a follow icon and,
 * for the recommend entity, a location line and one featured reply. The constructor looks up the
 * views once and tags each with this holder, and each bindData call then sets the media views'
 * visibility and the count texts afresh for the new item. For video posts, setVideoData configures
 * the card, registers a state listener that mirrors full-screen changes into isFullScreen and
 * IFullScreenBackListener, and installs OperateListener, which puts a confirmation dialog in front
 * of mobile-network playback. The static intercept flag is shared by every holder, so once one
 * confirmation clears it, later play clicks on any holder skip the prompt until something sets it
 * true again.
 */
package com.calbedor.heycar.adapters.topic.viewholder;

import android.app.Activity;
import android.content.Context;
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
import com.calbedor.heycar.entity.IndividualTagEntityResult;
import com.calbedor.heycar.entity.RecommendTagContentEntity;
import com.calbedor.heycar.interfaces.OnItemActionsListener;
import com.calbedor.heycar.listener.IFullScreenBackListener;
import com.calbedor.heycar.listener.VideoPlayStatelistener;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.utils.YoungContinuedPlayUtils;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;
import com.calbedor.heycar.views.tv.ShowAllTextView;
import com.calbedor.heycar.views.tv.SpanUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.view.videoplayer.callback.AbsShowVideo234GAlertCallback;
import com.calbedor.mainlib.business.view.videoplayer.listener.AbstractOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoPlayDialog;
import com.calbedor.videoplayer.utils.VideoDefinitionSPreferences;

public class SimpleDynamicViewHolder extends BaseViewHolder {
    /**
     * Bound to the item's time view (discovery_topic_item_time), not to a level.
     */
    public TextView mDynamicLv;
    public AHImageView mDynamicAvatar;
    public TextView mDynamicUsername;
    public NineGridlayout2 mDynamicGrid;
    public ShowAllTextView mDynamicContent;
    public VideoBizCardView mDynamicItemVideo;//视频
    private LinearLayout llLbs;//地理位置
    private TextView tvLbs;
    public TextView mDynamicLike;
    public TextView mDynamicForward;
    public TextView mDynamicReply;
    public TextView mCommentContentTv;
    public AHImageView mCommentContentIv;
    public TextView mCommentLikeCountTv;
    public ViewGroup mGodCommentAreaView;
    public ImageView mFollowIv;//是否关注
    public IFullScreenBackListener iFullScreenBackListener;//全屏状态变化及点击返回时的监听
    private VideoPlayDialog videoPlayDialog;
    /**
     * Written by the state listener built in setVideoData, and read there on the next bind to pick
     * quiet mode.
     */
    public boolean isFullScreen=false;
    /**
     * Set from the bound item's video flag on every bindData call.
     */
    public boolean isVideo=false;
    /**
     * Static, so shared by all holders; both play-click paths in OperateListener clear it to
     * false.
     */
    public static boolean isScrollPlay=false;
    /**
     * Static and true at start; while true, a play click on a mobile network shows the traffic
     * dialog, and confirming it sets the flag false for every holder.
     */
    public static boolean intercept=true;

    /**
     * findViews must run before setViewsTag, because setViewsTag calls setTag on the fields that
     * findViews fills.
     */
    public SimpleDynamicViewHolder(View itemView, Context context) {
        super(itemView, context);
        findViews(itemView);
        setViewsTag();
    }

    public void setFullScreenBackListener(IFullScreenBackListener iFullScreenBackListener) {
        this.iFullScreenBackListener = iFullScreenBackListener;
    }

    protected void findViews(View itemView) {
        mDynamicAvatar = (AHImageView) itemView.findViewById(R.id.discovery_topic_item_avatar);
        mDynamicUsername = (TextView) itemView.findViewById(R.id.discovery_topic_item_username);
        mDynamicLv = (TextView) itemView.findViewById(R.id.discovery_topic_item_time);
        mDynamicContent = (ShowAllTextView) itemView.findViewById(R.id.home_dynamic_topic_item_content);
        mDynamicItemVideo = (VideoBizCardView) itemView.findViewById(R.id.home_dynamic_item_video);
        mDynamicGrid = (NineGridlayout2) itemView.findViewById(R.id.home_dynamic_topic_item_grid);
        mDynamicLike = (TextView) itemView.findViewById(R.id.home_dynamic_item_like_count);
        mDynamicReply = (TextView) itemView.findViewById(R.id.home_dynamic_item_reply_count);
        mDynamicForward = (TextView) itemView.findViewById(R.id.home_dynamic_item_forward_count);
        mCommentLikeCountTv = (TextView) itemView.findViewById(R.id.comment_like_count_tv);
        mCommentContentTv = (TextView) itemView.findViewById(R.id.coment_content_tv);
        mCommentContentIv = (AHImageView) itemView.findViewById(R.id.comment_iv);
        mGodCommentAreaView = (ViewGroup) itemView.findViewById(R.id.god_comment_area_layout);
        mFollowIv = (ImageView) itemView.findViewById(R.id.discovery_topic_item_follow_iv);
        // The video view gets the holder's context, the field inherited from BaseViewHolder,
        // because no context field is declared in this class.
        mDynamicItemVideo.getVideoView().setHostContext(context);
        llLbs=(LinearLayout)itemView.findViewById(R.id.ll_lbs);
        tvLbs=(TextView)itemView.findViewById(R.id.tv_lbs);
    }

    /**
     * Each view stores this holder under a key equal to its own id, so a handler that receives
     * only the view can recover the holder with view.getTag(id).
     */
    public void setViewsTag() {
        mDynamicAvatar.setTag(R.id.discovery_topic_item_avatar, this);
        mDynamicUsername.setTag(R.id.discovery_topic_item_username, this);
        mDynamicLv.setTag(R.id.discovery_topic_item_time, this);
        mDynamicContent.setTag(R.id.home_dynamic_topic_item_content, this);
        mDynamicItemVideo.setTag(R.id.home_dynamic_item_video, this);
        mDynamicGrid.setTag(R.id.home_dynamic_topic_item_grid, this);
        mDynamicLike.setTag(R.id.home_dynamic_item_like_count, this);
        mDynamicReply.setTag(R.id.home_dynamic_item_reply_count, this);
        mDynamicForward.setTag(R.id.home_dynamic_item_forward_count, this);
        mCommentLikeCountTv.setTag(R.id.comment_like_count_tv, this);
        mCommentContentTv.setTag(R.id.coment_content_tv, this);
        mCommentContentIv.setTag(R.id.comment_iv, this);
        mGodCommentAreaView.setTag(R.id.god_comment_area_layout, this);
        mFollowIv.setTag(R.id.discovery_topic_item_follow_iv, this);
    }

    /**
     * Binds the individual-tag entity; in this variant the time row is shown and no location row
     * or featured reply is touched.
     */
    public void bindData(IndividualTagEntityResult.ListBean data, int listPosition) {
        isVideo=data.getIsvideo()==1;
        String iconUrl= StringUtil.addPrefixForUrl(data.getHeadImage());
        mDynamicAvatar.setAsCircle();
        mDynamicAvatar.setImageUrl(iconUrl, R.drawable.default_avatar);
        mDynamicUsername.setText(data.getPost_membername());
        mDynamicLv.setVisibility(View.VISIBLE);
        // The timestamp is multiplied by 1000 to get milliseconds; the long literal keeps the
        // product in long arithmetic, so 1,700,000,000 becomes 1,700,000,000,000 without int
        // overflow.
        String time = DateTimeUtil.getFriendlyTimeSpanByNow2(data.getTimestamp() * 1000L);
        mDynamicLv.setText(time);
        mDynamicItemVideo.setVisibility(data.getIsvideo() == 1 ? View.VISIBLE : View.GONE);
        // The video layout is used only when the flag is 1 and imgs is exactly the empty string; a
        // null or non-empty imgs goes to the else branch, which hides the card that the line above
        // just showed.
        if (data.getIsvideo()==1 && "".equals(data.getImgs())) {
            mDynamicGrid.setVisibility(View.GONE);
            // The card is configured only when a video object exists and the cover list has at
            // least one entry; the thumbnail URL itself comes from getVideoimg, not from that
            // list.
            if (data.getVideo()!= null && data.getVideoCoverList()!= null && data.getVideoCoverList().size() > 0) {
                MediaInfo mediaInfo = new MediaInfo("", data.getVideo().getVideoid(), false, 3, true, null);
                String thumeImage = StringUtil.addPrefixForUrl(data.getVideo().getVideoimg());
                setVideoData(mDynamicItemVideo, mediaInfo, thumeImage, data.getVideo().getDuration());
                // Records the adapter position on the video view so that
                // OperateListener.onFirstClickStartButton can read it back.
                setListPosition(listPosition);
            }
        } else {
            mDynamicItemVideo.setVisibility(View.GONE);
            if (data.hasImgs()) {
                mDynamicGrid.setVisibility(View.VISIBLE);
                mDynamicGrid.setImgs(data.getImgList());
            } else {
                mDynamicGrid.setVisibility(View.GONE);
            }
        }
        // A count of zero or less shows the fixed label text in place of a number; a positive
        // count goes through formatStrToWan.
        mDynamicLike.setText(data.getZanCount() > 0 ? StringUtil.formatStrToWan(data.getZanCount()) : "点赞");
        mDynamicLike.setSelected(data.getIsZan() == 1);
        mDynamicReply.setText(data.getReplycount() > 0 ? StringUtil.formatStrToWan(data.getReplycount()) : "评论");
        // Follow mapping: 4 hides the icon; 0 and 2 show it unselected; any other value shows it
        // selected. For example, 1 gives a visible, selected icon, and 2 gives a visible,
        // unselected one.
        mFollowIv.setVisibility(data.getIsFollow()==4?View.GONE : View.VISIBLE);
        mFollowIv.setSelected(data.getIsFollow()!=0 && data.getIsFollow()!=2 );
    }

    /**
     * 设定单个界面的数据
     *
     * @param data
     * @param position
     */
    public void bindData(final RecommendTagContentEntity.ResultBean.ListBean data, final OnItemActionsListener mOnItemActionsListenerCb, final int position) {
        // The location row is shown only for a non-null, non-empty lbs string, and it is hidden
        // otherwise so that a reused row does not keep the old place.
        if (data.getLbs()!=null&&data.getLbs().length()>0){
            llLbs.setVisibility(View.VISIBLE);
            tvLbs.setText(data.getLbs());
        }else {
            llLbs.setVisibility(View.GONE);
        }
        isVideo=data.isIs_video();
        String iconUrl = StringUtil.addPrefixForUrl(data.getHeadImage());
        mDynamicAvatar.setAsCircle();
        mDynamicAvatar.setImageUrl(iconUrl, R.drawable.default_avatar);
        mDynamicUsername.setText(data.getAuthor());
        // The publish time text is set, but the next line hides the row, so this variant never
        // shows a time.
        mDynamicLv.setText(data.getPublishtime());
        mDynamicLv.setVisibility(View.GONE);
        mDynamicItemVideo.setVisibility(data.isIs_video() ? View.VISIBLE : View.GONE);
        // Unlike the other bindData, the video flag alone selects the video path, whatever image
        // data the item has.
        if (data.isIs_video()) {
            mDynamicGrid.setVisibility(View.GONE);
            // The card is configured only when a video object exists with a non-empty cover URL.
            if (data.getVideo() != null && !TextUtils.isEmpty(data.getVideo().getVideoimg())) {
                MediaInfo mediaInfo = new MediaInfo("", data.getVideo().getVideoid(), false, 3, true, null);
                String thumeImage = StringUtil.addPrefixForUrl(data.getVideo().getVideoimg());
                setVideoData(mDynamicItemVideo, mediaInfo, thumeImage, data.getVideo().getDuration());
                setListPosition(position);
            }
        } else if (data.hasImgs()) {
            mDynamicGrid.setVisibility(View.VISIBLE);
            mDynamicGrid.setImgs((data.getImgList()));
        } else {
            mDynamicGrid.setVisibility(View.GONE);
        }
        mDynamicLike.setText(data.getPopularity() > 0 ? StringUtil.formatStrToWan(data.getPopularity()) : "点赞");
        mDynamicLike.setSelected(data.getIsZan() == 1);
        mDynamicReply.setText(data.getReply_count() > 0 ? StringUtil.formatStrToWan(data.getReply_count()) : "评论");
        // 有热评时才显示热评的UI
        if (data.getReply() == null || data.getReply().size() == 0) {
            mGodCommentAreaView.setVisibility(View.GONE);
        } else {
            mGodCommentAreaView.setVisibility(View.VISIBLE);
            // Only the first reply in the list is displayed.
            RecommendTagContentEntity.ResultBean.ListBean.ReplyBean replyBean = data.getReply().get(0);
            if (replyBean.getR_imgurls() == null || replyBean.getR_imgurls().size() == 0) {
                // 热评的评论照片
                mCommentContentIv.setVisibility(View.GONE);
            } else {
                // 热评的评论照片
                mCommentContentIv.setVisibility(View.VISIBLE);
                // setRadius returns the image view, so the URL load is chained onto the rounded
                // view.
                mCommentContentIv.setRadius(8.0f).setImageUrl(replyBean.getR_imgurls().get(0), R.drawable.default_item_logo_big_square);
            }
            // 热评的评论点赞数
            mCommentLikeCountTv.setText(replyBean.getR_likecount() > 0 ? StringUtil.formatStrToWan(replyBean.getR_likecount()) + "赞" : "");
            // 热评的评论内容
            mCommentContentTv.setText(new SpanUtils()
                    .append(replyBean.getR_nickname() + "：")
                    .setClickSpan(new ClickableSpan() {
                        // This span covers only the nickname and the full-width colon. Its click
                        // does nothing here, and updateDrawState gives it the blue link color
                        // without an underline. The reply body appended after it carries no span.
                        @Override
                        public void onClick(View widget) {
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
        // Same follow mapping as the other bindData: 4 hides the icon, and 0 or 2 leave it
        // unselected.
        mFollowIv.setVisibility(data.getIsFollow()==4?View.GONE : View.VISIBLE);
        mFollowIv.setSelected(data.getIsFollow()!=0 && data.getIsFollow()!=2 );
        // LinkMovementMethod is what lets the ClickableSpans in the content text receive taps.
        mDynamicContent.setMovementMethod(LinkMovementMethod.getInstance());
        mDynamicContent.setMaxShowLines(4);
        // Returning true consumes long presses, so a long press on the content does nothing
        // further.
        mDynamicContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Source type 1 shows plain text: summary only for video, otherwise title + "。" + summary,
        // e.g. title "A" and summary "B" give "A。B". Any other source type gets the clickable
        // topic tag.
        if (data.getSouretype() == 1) {
            if (data.isIs_video()) {
                mDynamicContent.setMyText(data.getSummary());
            } else {
                mDynamicContent.setMyText(data.getTitle()+ "。" + data.getSummary());
            }
            mDynamicContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // The title is wrapped in hash marks, e.g. "SUV" becomes "#SUV#". Tapping it calls
            // onTopicClickListener, and tapping the content after it calls onTopicContentListner.
            // Both skip fast double clicks and a null callback.
            final String tipickname = data.getTitle();
            mDynamicContent.setMyText(new SpanUtils()
                    .append(String.format("#%s#", tipickname))
                    .setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (!ClickUtil.isFastDoubleClick()) {
                                if (mOnItemActionsListenerCb != null)
                                    mOnItemActionsListenerCb.onTopicClickListener(position);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(context.getResources().getColor(R.color.color_599EEF));
                            ds.setUnderlineText(false);
                        }
                    })
                    .append(data.getContent())
                    .setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (!ClickUtil.isFastDoubleClick()) {
                                if (mOnItemActionsListenerCb != null)
                                    mOnItemActionsListenerCb.onTopicContentListner(position);
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // super sets the default link color and underline first; both are then
                            // overridden, so the content looks like plain grey text.
                            super.updateDrawState(ds);
                            ds.setColor(context.getResources().getColor(R.color.color_555555));
                            ds.setUnderlineText(false);
                        }
                    })
                    .create());
            // With empty content the view wraps to the width of the tag alone; with content it
            // takes the full row width.
            if(TextUtils.isEmpty(data.getContent())){
                mDynamicContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }else{
                mDynamicContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // Taps outside the spans also go to onTopicContentListner. The listener is replaced on
        // every bind, so it always carries the current position.
        mDynamicContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtil.isFastDoubleClick()) {
                    if (mOnItemActionsListenerCb != null)
                        mOnItemActionsListenerCb.onTopicContentListner(position);
                }
            }
        });
    }

    /**
     * Changes only the selected state and leaves visibility as it is.
     */
    public void setFollowState(boolean selected) {
        mFollowIv.setSelected(selected);
    }


    /**
     * 将列表位置记录到视频控件的tag上
     * @param listPosition
     */
    public void setListPosition(int listPosition) {
        // The tag holds a boxed Integer; onFirstClickStartButton falls back to -1 when the tag is
        // missing or is not an Integer.
        if (mDynamicItemVideo != null) {
            mDynamicItemVideo.getVideoView().setTag(Integer.valueOf(listPosition));
        }
    }

    /**
     * 设定视频的显示样式
     *
     * @param videoBizCardView
     * @param mediaInfo
     * @param thumbImageUrl
     * @param duration
     */
    public void setVideoData(final VideoBizCardView videoBizCardView, final MediaInfo mediaInfo, String thumbImageUrl, String duration) {
        // If the card has this frame, it is reset to full width with zero margins.
        FrameLayout view = (FrameLayout) videoBizCardView.findViewById(R.id.videoplay_parent_content);
        if (view != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            view.setLayoutParams(params);
        }

        // 只显示视频图片，此处不显其它信息
        VideoBizCardView.VideoCardViewHolder videoCardHolder = videoBizCardView.getViewHolder();
        // The card is cleared before this item's duration and data are applied, so nothing from an
        // earlier item remains.
        videoCardHolder.resetAllViewState();
        videoCardHolder.getDurationLabelView().setText(duration);
        videoCardHolder.showFooter(false);
        videoCardHolder.showBottomDivider(false);
        // Removes every progress listener so that progress events stop reaching listeners added
        // for earlier items.
        videoBizCardView.getVideoView().unregisterProgressChangeListenerAll();

        videoBizCardView.setVideoData(mediaInfo);
        videoBizCardView.setShowVideoDuration(true);
        videoBizCardView.getVideoView().getInitialLayout().getThumbImageView().setImageResource(R.drawable.default_item_logo_big_rectange);
        videoBizCardView.getVideoView().getInitialLayout().getThumbImageView().setImageResource(R.drawable.default_item_logo_big_rectange);
        videoBizCardView.getVideoView().setThumbImageUrl(thumbImageUrl);
        // Copies the new full-screen state into the holder and the back listener, then turns quiet
        // mode off in full screen and on when inline.
        VideoPlayStatelistener listener=new VideoPlayStatelistener(videoBizCardView, mediaInfo.mVId) {
            @Override
            public void onChangedScreenSizeAfter(boolean isFullScreen) {
                super.onChangedScreenSizeAfter(isFullScreen);
                SimpleDynamicViewHolder.this.isFullScreen=isFullScreen;
                if (iFullScreenBackListener!=null){
                    iFullScreenBackListener.isFullScreen(SimpleDynamicViewHolder.this.isFullScreen);
                }
                if(isFullScreen){
                    videoBizCardView.getVideoView().setQuietPlayMode(false);
                }else{
                    videoBizCardView.getVideoView().setQuietPlayMode(true);
                }
            }
        };
        videoBizCardView.getVideoView().registerPlayBizStateListener(listener);

        // The listener keeps the iFullScreenBackListener value it has now; a later
        // setFullScreenBackListener call reaches it only after the next setVideoData.
        videoBizCardView.getVideoView().setVideoPlayOperateListener(new OperateListener(videoBizCardView, iFullScreenBackListener));
        videoBizCardView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        addPlayStateLayout(videoBizCardView);
        //设置234g
        set234GAlertCallback(videoBizCardView);
        videoBizCardView.getVideoView().setAutoGainFocusEnabled(true);
        // The starting quiet mode follows isFullScreen as it stands at bind time.
        if(isFullScreen){
            videoBizCardView.getVideoView().setQuietPlayMode(false);
        }else{
            videoBizCardView.getVideoView().setQuietPlayMode(true);
        }
    }

    private void addPlayStateLayout(VideoBizCardView videoBizCardView) {
    }

    /**
     * 设置234g提醒框对话
     *
     * @param videoBizCardView
     */
    private void set234GAlertCallback(VideoBizCardView videoBizCardView) {
        // A callback is installed only when none is set yet, so one already present is kept; this
        // one returns true from onInterceptAlert.
        if (videoBizCardView != null && videoBizCardView.getVideoView().getShowVideo234GAlertCallback() == null) {
            videoBizCardView.getVideoView().setShowVideo234GAlertCallback(new AbsShowVideo234GAlertCallback() {
                @Override
                public boolean onInterceptAlert() {
                    return true;
                }
            });
        }
    }


    /**
     * An inner, non-static class, so it uses the enclosing holder's context, videoPlayDialog field
     * and static flags.
     */
    public class OperateListener extends AbstractOperateListener {
        private IFullScreenBackListener iFullScreenBackListener;
        private VideoBizCardView cardView;

        public OperateListener(VideoBizCardView videoBizCardView, IFullScreenBackListener iFullScreenBackListener) {
            this.cardView = videoBizCardView;
            this.iFullScreenBackListener = iFullScreenBackListener;
        }

        @Override
        public boolean onClickPlay() {
            isScrollPlay=false;
            // The dialog appears only when the stored play type is not 0, the network is mobile
            // and intercept is still true. Playback then starts from the confirm button, so true
            // is returned after showing the dialog and false when no prompt is needed.
            int videoPlayType = VideoDefinitionSPreferences.getVideoPlayType(context.getApplicationContext());
            // 播放,在2/3/4G下给予提示;否则,在wifi网络情况下直接播放
            if (videoPlayType != 0 && NetUtils.isMobileNet(context) && intercept) {
                // The cast needs the holder to have been built with an Activity context; any other
                // context throws ClassCastException.
                videoPlayDialog = new VideoPlayDialog((Activity) context);
                videoPlayDialog.setMessage("您正在使用非wifi网络，播放将会产生流量费用");
                videoPlayDialog.setOkBtnClickListener("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoPlayDialog.dismiss();
                        intercept = false;
                        cardView.getVideoView().startPlay();
                    }
                });
                videoPlayDialog.setCancelBtnClickListener("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only dismisses: the video does not start and intercept stays
                        // true, so the next tap prompts again.
                        videoPlayDialog.dismiss();
                    }
                });
                videoPlayDialog.show();
                return true;
            }
            return false;
        }

        @Override
        public boolean onFirstClickStartButton() {
            isScrollPlay=false;
            // Stays -1 when setListPosition never ran for this card, for example when the item had
            // no cover.
            Integer position = -1;
            Object tag = cardView.getViewHolder().getVideoView().getTag();
            if (tag != null && tag instanceof Integer) {
                position = (Integer) tag;
            }
            // Passes the video view and the recorded position to singlePlay before the base
            // handling runs.
            YoungContinuedPlayUtils.singlePlay(cardView.getViewHolder().getVideoView(), position);
            return super.onFirstClickStartButton();
        }

        @Override
        public void onClickClaritySwitch(VideoInfo videoInfo) {
        }

        @Override
        public boolean onClickBack() {
            // Both back paths, the on-screen button here and the key below, notify clickBack and
            // then hand the result to the superclass.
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

    /**
     * Same follow mapping as bindData: 4 hides the icon, 0 or 2 show it unselected, and other
     * values show it selected.
     */
    public void setFollowStatus(int follow_status) {
        mFollowIv.setVisibility(follow_status==4? View.GONE : View.VISIBLE);
        mFollowIv.setSelected(follow_status!=0 && follow_status!=2 );
    }

    /**
     * Unlike bindData, a count of zero is formatted as a number here and is not replaced by the
     * label text.
     */
    public void setLikeCount(int praise_count) {
        mDynamicLike.setText(StringUtil.formatStrToWan(praise_count));
    }

    /**
     * Like setLikeCount, zero goes through formatStrToWan with no fallback label.
     */
    public void setReplyCount(int reply_count) {
        mDynamicReply.setText(StringUtil.formatStrToWan(reply_count));
    }
}
