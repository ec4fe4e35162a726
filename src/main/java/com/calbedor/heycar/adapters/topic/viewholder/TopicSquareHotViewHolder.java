/*
 * Binds one hot-topic post to a recycled list row: avatar and name, then a media area that shows
 * an image grid for type 1 or a video card for type 2. It also builds the topic and content text,
 * whose clickable spans report taps with the bound position to OnTopicItemActionsListener, and
 * shows the first reply as a featured comment and an optional location row. For video posts,
 * setVideoData resets the card and registers a state listener that tracks full screen in
 * isFullScreen and switches quiet mode. It also installs OperateListener, which asks for
 * confirmation before playing on a mobile network and forwards back presses to
 * iFullScreenBackListener. The mobile-network prompt depends on the static
 * SimpleDynamicViewHolder.intercept flag, so the choice made in the dialog is shared beyond this
 * holder.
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
import com.calbedor.heycar.entity.topic.HotTopicEntity;
import com.calbedor.heycar.interfaces.OnTopicItemActionsListener;
import com.calbedor.heycar.listener.IFullScreenBackListener;
import com.calbedor.heycar.listener.VideoPlayStatelistener;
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

public class TopicSquareHotViewHolder extends BaseViewHolder {

    public AHImageView mDynamicAvatar;//圆形头像
    public TextView mDynamicUsername;//用户名
    public TextView mDynamicDate;//时间
    public ShowAllTextView mDynamicContent;//内容
    public NineGridlayout2 mDynamicGrid;//图片

    public ViewGroup mGodCommentAreaView; //评论区域的评论
    public TextView mCommentLikeCountTv;//评论点赞数量
    public TextView mCommentContentTv;//评论内容
    public AHImageView mCommentContentIv;//评论内容图片

    public TextView mDynamicForward;//转发
    public TextView mDynamicReply;//评论
    public TextView mDynamicLike;//点赞
    public ImageView mFollowIv;//关注
    public VideoBizCardView mDynamicItemVideo;//视频的卡片
    /**
     * Static, so it is shared by every instance; both play callbacks in OperateListener set it to
     * false.
     */
    public static boolean isScrollPlay = false; //是否是滚动播放
    /**
     * Set in bindData to true whenever topictype is 2, even when the bean carries no video object.
     */
    public boolean isVideo = false;
    private LinearLayout llLbs;
    private TextView tvLbs;
    /**
     * Written by the video state listener on each screen-size change and read by setVideoData to
     * pick quiet mode when the card is bound again.
     */
    public boolean isFullScreen = false;
    private CardView cv_video;
    /**
     * OperateListener keeps the value this field has when setVideoData runs, while the state
     * listener reads the field at callback time.
     */
    public IFullScreenBackListener iFullScreenBackListener;
    /**
     * Replaced on each mobile-network play click that shows the warning; the dialog's button
     * handlers dismiss whatever dialog is stored here at the moment they are clicked.
     */
    private VideoPlayDialog videoPlayDialog;//视频播放 dialog

    public TopicSquareHotViewHolder(View v, Context context) {
        super(v, context);
        // findViews must come first, because setViewsTag dereferences every view it looks up.
        findViews(v);
        setViewsTag();
    }

    /**
     * Each cast depends on the inflated layout; the last line also hands the holder's context to
     * the card's video view.
     */
    protected void findViews(View v) {
        mDynamicAvatar = (AHImageView) v.findViewById(R.id.discovery_topic_item_avatar);
        mDynamicUsername = (TextView) v.findViewById(R.id.discovery_topic_item_username);
        mDynamicDate = (TextView) v.findViewById(R.id.discovery_topic_item_time);
        mDynamicContent = (ShowAllTextView) v.findViewById(R.id.discovery_topic_item_content);
        mDynamicGrid = (NineGridlayout2) v.findViewById(R.id.discovery_topic_item_grid);
        mGodCommentAreaView = (ViewGroup) v.findViewById(R.id.god_comment_area_layout);
        mCommentLikeCountTv = (TextView) v.findViewById(R.id.comment_like_count_tv);
        mCommentContentTv = (TextView) v.findViewById(R.id.coment_content_tv);
        mCommentContentIv = (AHImageView) v.findViewById(R.id.comment_iv);
        mDynamicForward = (TextView) v.findViewById(R.id.discovery_topic_item_forward_count);
        mDynamicReply = (TextView) v.findViewById(R.id.discovery_topic_item_reply_count);
        mDynamicLike = (TextView) v.findViewById(R.id.discovery_topic_item_like_count);
        mFollowIv = (ImageView) v.findViewById(R.id.discovery_topic_item_follow_iv);
        llLbs = (LinearLayout) v.findViewById(R.id.ll_lbs);
        tvLbs = (TextView) v.findViewById(R.id.tv_lbs);
        cv_video = (CardView) v.findViewById(R.id.cv_video);
        mDynamicItemVideo = (VideoBizCardView) v.findViewById(R.id.home_dynamic_item_video);
        mDynamicItemVideo.getVideoView().setHostContext(context);
    }

    /**
     * Stores this holder on each view, keyed by that view's own id, so a handler that receives
     * only the View can get the holder back through getTag(id).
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
     * The media views are hidden first, and only the matching branch shows them again, so a
     * recycled row never keeps the previous item's grid or video.
     */
    public void bindData(final HotTopicEntity.ResultBean.TopiclistBean bean, final int position, final OnTopicItemActionsListener mOnItemActionsListenerCb) {
        isVideo = bean.getTopictype() == 2 ? true : false;
        mDynamicItemVideo.setVisibility(View.GONE);
        mDynamicGrid.setVisibility(View.GONE);
        cv_video.setVisibility(View.GONE);
        List<HotTopicEntity.ResultBean.TopiclistBean.TopicimageslistBean > imageList = bean.getTopicimageslist();
        // Images show only for type 1 with a non-empty list. For example, type 1 with a null list
        // falls to the last branch and the media area stays hidden.
        if(bean.getTopictype() == 1 && imageList != null && imageList.size() != 0)
        {
            // Only the URLs go to the grid; the image sizes are used separately below.
            List<String> list = new ArrayList();
            for(int i = 0; i < imageList.size(); i++)
            {
                list.add(imageList.get(i).getImgurl());
            }
            mDynamicGrid.setVisibility(View.VISIBLE);
            mDynamicGrid.setImgs(list);
            // With exactly one image, the grid also gets that image's width and height; for two or
            // more images, no sizes are passed.
            if(list.size() == 1 && imageList.get(0) != null)
            {
                mDynamicGrid.setFirstImageWidthAndHeight(imageList.get(0).getWidth(), imageList.get(0).getHeight());
            }
        }
        else if (bean.getTopictype() == 2 && bean.getVideo() != null)
        {
            cv_video.setVisibility(View.VISIBLE);
            mDynamicItemVideo.setVisibility(View.VISIBLE);
            // The bean's video id identifies the clip; the other constructor arguments are the
            // same for every row.
            MediaInfo mediaInfo = new MediaInfo("", bean.getVideo().getVideoid(), false, 3, true, null);
            String thumeImage = StringUtil.addPrefixForUrl(bean.getVideo().getVideoimg());
            setVideoData(mDynamicItemVideo, mediaInfo, thumeImage, bean.getVideo().getDurationdetails());
            // Stores the adapter position on the video view, where onFirstClickStartButton reads
            // it back.
            setListPosition(position);
        }
        else {
            mDynamicItemVideo.setVisibility(View.GONE); // 无视频数据 隐藏视频卡片
            mDynamicGrid.setVisibility(View.GONE);
        }
        final String headImgUrl = StringUtil.addPrefixForUrl(bean.getHeadpic());
        mDynamicAvatar.setAsCircle();
        mDynamicAvatar.setImageUrl(headImgUrl, R.drawable.default_avatar);
        mDynamicUsername.setText(bean.getNickname());
        // A count above zero goes through formatStrToWan, and zero or less shows the label
        // instead. For example, 0 replies displays "评论".
        mDynamicReply.setText(bean.getReplycount() > 0 ? StringUtil.formatStrToWan(bean.getReplycount()) : "评论");
        mDynamicLike.setText(bean.getLikecount() > 0 ? StringUtil.formatStrToWan(bean.getLikecount()) : "点赞");
        // An islike value of 1 selects the like view; any other value leaves it unselected.
        mDynamicLike.setSelected(bean.getIslike() == 1);

        // Only the first reply is featured; its text is filled in further down, under the same
        // check.
        if (bean.getReply() != null && bean.getReply().size() != 0) {
            mGodCommentAreaView.setVisibility(View.VISIBLE);
            final HotTopicEntity.ResultBean.TopiclistBean.ReplyBean replyBean = bean.getReply().get(0);
            if (replyBean.getR_imgurls() != null && replyBean.getR_imgurls().size() != 0) {
                mCommentContentIv.setVisibility(View.VISIBLE);
                // Only the reply's first image URL is shown, with a corner radius of 8.
                mCommentContentIv.setRadius(8).setImageUrl(replyBean.getR_imgurls().get(0), R.drawable.default_item_logo_big_square);
            } else {
                mCommentContentIv.setVisibility(View.GONE);
            }
            // A reply with 0 likes gets an empty label rather than "0赞".
            mCommentLikeCountTv.setText(replyBean.getR_likecount() > 0 ? StringUtil.formatStrToWan(replyBean.getR_likecount()) + "赞" : "");

        } else {
            mGodCommentAreaView.setVisibility(View.GONE);
        }
        // isFollow 4 hides the follow icon, 0 and 2 show it unselected, and any other value shows
        // it selected.
        mFollowIv.setVisibility(bean.getIsFollow() == 4 ? View.GONE : View.VISIBLE);
        mFollowIv.setSelected(!(bean.getIsFollow() == 0 || bean.getIsFollow() == 2));

        // LinkMovementMethod is what lets the ClickableSpans below receive taps.
        mDynamicContent.setMovementMethod(LinkMovementMethod.getInstance());
        mDynamicContent.setMaxShowLines(4);
        // Returning true consumes long presses on the content, so nothing else happens on a long
        // press.
        mDynamicContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The text is "#topic#" followed by the content. For example, topic "A" with content "B"
        // gives "#A#B". A null topic becomes "#null#" through String.format. The topic part calls
        // onTopicClickListener, and the content part calls onTopicContentListner.
        String tipickname = bean.getTipickname();
        mDynamicContent.setMyText(new SpanUtils()
                .append(String.format("#%s#", tipickname))
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The topic span, the content span and the whole-view listener guard
                        // against fast double clicks.
                        if (ClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        if (mOnItemActionsListenerCb != null) {
                            mOnItemActionsListenerCb.onTopicClickListener(position);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(context.getResources().getColor(R.color.color_599EEF));
                        ds.setUnderlineText(false);
                    }
                })
                .append(bean.getTcontent())
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (ClickUtil.isFastDoubleClick()) {
                            return;
                        }
                        if (mOnItemActionsListenerCb != null) {
                            mOnItemActionsListenerCb.onTopicContentListner(position);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // super applies the default link styling first; the color and underline
                        // set next override it.
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.color_555555));
                        ds.setUnderlineText(false);
                    }
                })
                .create());
        // Taps outside the spans also go to the content callback, behind the same double-click
        // guard.
        mDynamicContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (mOnItemActionsListenerCb != null) {
                    mOnItemActionsListenerCb.onTopicContentListner(position);
                }
            }
        });

        // Reply text is "nickname：content", and only the nickname part is clickable. It reports
        // the replier's member id rather than the row position.
        if (bean.getReply() != null && bean.getReply().size() != 0) {
            final HotTopicEntity.ResultBean.TopiclistBean.ReplyBean replyBean = bean.getReply().get(0);
            mCommentContentTv.setText(new SpanUtils()
                    .append(replyBean.getR_nickname() + "：")
                    .setClickSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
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
        // A null or empty lbs hides the location row.
        if(bean.getLbs() != null && bean.getLbs().length() > 0) {
            llLbs.setVisibility(View.VISIBLE);
            tvLbs.setText(bean.getLbs());
        } else {
            llLbs.setVisibility(View.GONE);
        }

        // With empty content the text view wraps only the topic tag; otherwise it spans the full
        // width. Either way, new LinearLayout params replace the old ones.
        if(TextUtils.isEmpty(bean.getTcontent())) {
            mDynamicContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }else {
            mDynamicContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
    /**
     * Unlike bindData, this shows the formatted number even for 0 instead of the "点赞" label;
     * setReplyCount behaves the same way for replies.
     */
    public void setLikeCount(int likeCount)
    {
        mDynamicLike.setText(StringUtil.formatStrToWan(likeCount));
    }

    /**
     * Reuses the layout's adapter if one exists, swapping its list and asking the layout to
     * refresh; a new adapter is created only when none is set.
     */
    private void setTagText(CircleTagLayout tgTag, boolean isTag, ArrayList<DynamicTag> mList) {
        if (isTag) {
            tgTag.setVisibility(View.VISIBLE);
            CircleTagAdapter tagAdapter = (CircleTagAdapter) tgTag.getItemAdapter();
            if (tagAdapter == null) {
                tgTag.setItemAdapter(new CircleTagAdapter(context, mList));
            } else {
                tagAdapter.setList(mList);
                tgTag.notifyUpdate();
            }
        } else {
            tgTag.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same relation mapping as bindData: 4 hides the icon, 0 and 2 show it unselected,
     * and other values select it.
     */
    public void setFollowStatus(int relationType) {
        mFollowIv.setVisibility(relationType == 4 ? View.GONE : View.VISIBLE);
        mFollowIv.setSelected(!(relationType == 0 || relationType == 2));
    }

    public void setReplyCount(int replyCount) {
        mDynamicReply.setText(StringUtil.formatStrToWan(replyCount));
    }

    /**
     * 给视频类型数据设置视频数据
     *
     * @param homeDynamicItemVideo
     * @param mediaInfo
     */
    public void setVideoData(final VideoBizCardView homeDynamicItemVideo, MediaInfo mediaInfo, String thumbImageUrl, String formatMicroTime) {
        // 给卡片的 视频容器所在的LinearLayout重新设置边距
        FrameLayout mOutLinearLayoutView = (FrameLayout) homeDynamicItemVideo.findViewById(R.id.videoplay_parent_content);
        // Margins are zeroed only when the card contains videoplay_parent_content; otherwise this
        // step is skipped.
        if (null != mOutLinearLayoutView) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            mOutLinearLayoutView.setLayoutParams(params);
        }
        VideoBizCardView.VideoCardViewHolder cardViewHolder = homeDynamicItemVideo.getViewHolder();
        cardViewHolder.resetAllViewState();  // 重现卡片及其内部View状态
        cardViewHolder.getDurationLabelView().setText(formatMicroTime);
        cardViewHolder.showFooter(false);
        cardViewHolder.showBottomDivider(false);

        // Clearing the listeners before new data is set keeps the recycled card from reporting
        // progress to listeners left by a previous bind.
        homeDynamicItemVideo.getVideoView().unregisterProgressChangeListenerAll();  // 提前取消播放进度监听器
        homeDynamicItemVideo.setVideoData(mediaInfo);
        homeDynamicItemVideo.setShowVideoDuration(true); // 显示时长
        // The default drawable goes in before the new thumbnail URL, so the previous row's image
        // does not stay visible.
        homeDynamicItemVideo.getVideoView().getInitialLayout().getThumbImageView().setImageResource(R.drawable.default_item_logo_big_rectange);
        homeDynamicItemVideo.getVideoView().setThumbImageUrl(thumbImageUrl);
        // On each screen-size change, the listener records the new state, notifies
        // iFullScreenBackListener, and turns quiet mode off in full screen and on otherwise.
        VideoPlayStatelistener videoPlayListener = new VideoPlayStatelistener(homeDynamicItemVideo, mediaInfo.mVId) {
            @Override
            public void onChangedScreenSizeAfter(boolean isFullscreen) {
                super.onChangedScreenSizeAfter(isFullscreen);
                // Writing the outer field lets a later setVideoData on this holder choose the
                // matching quiet mode.
                TopicSquareHotViewHolder.this.isFullScreen = isFullscreen;
                if(iFullScreenBackListener != null) {
                    iFullScreenBackListener.isFullScreen(isFullScreen);
                }
                if(isFullScreen) {
                    homeDynamicItemVideo.getVideoView().setQuietPlayMode(false);
                } else {
                    homeDynamicItemVideo.getVideoView().setQuietPlayMode(true);
                }
            }
        };
        homeDynamicItemVideo.getVideoView().registerPlayBizStateListener(videoPlayListener); // 注册视频播放状态通知
        // OperateListener gets the iFullScreenBackListener value as it is now; a later assignment
        // to the field does not reach it.
        homeDynamicItemVideo.getVideoView().setVideoPlayOperateListener(new OperateListener(homeDynamicItemVideo,iFullScreenBackListener));
        // The card's child views cannot take focus; the card itself still can.
        homeDynamicItemVideo.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        this.addPlayStateLayout(homeDynamicItemVideo);
        // Installs the alert callback only when the video view has none yet, so binding again
        // keeps the first one.
        this.set234GAlertCallback(homeDynamicItemVideo);
        homeDynamicItemVideo.getVideoView().setAutoGainFocusEnabled(true);
        // 非全屏时静音播放
        if (isFullScreen) {
            homeDynamicItemVideo.getVideoView().setQuietPlayMode(false);
        } else {
            homeDynamicItemVideo.getVideoView().setQuietPlayMode(true);
        }
    }


    /**
     * 设置子项的位置
     * @param position
     */
    public void setListPosition(int position)
    {
        if(mDynamicItemVideo != null)
        {
            // The position is set as the video view's plain tag, without a key, which is separate
            // from the keyed tags set in setViewsTag.
            mDynamicItemVideo.getVideoView().setTag(position);
        }
    }

    private void addPlayStateLayout(VideoBizCardView homeDynamicItemVideo) {

    }

    /**
     * As an inner class, it reaches the holder's context, videoPlayDialog and the static
     * isScrollPlay.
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
            // The play type is read through the application context; a value of 0 skips the
            // network check completely.
            int videoType = VideoDefinitionSPreferences.getVideoPlayType(context.getApplicationContext());

            final boolean mNetWorkAMobile = (videoType != 0) && NetUtils.isMobileNet(context);
            if (mNetWorkAMobile) {
                // 手机网络 不默认播放，出现提示框让用户确认，再播放视频
                if (SimpleDynamicViewHolder.intercept) {
                    // 提示 车主用非wifi网络 会产生流量费用
                    videoPlayDialog = new VideoPlayDialog((Activity) context);
                    videoPlayDialog.setMessage("您正在使用非wifi网络，播放将会产生流量费用");

                    videoPlayDialog.setOkBtnClickListener("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            videoPlayDialog.dismiss();
                            // Clearing the static flag before playing means later mobile-network
                            // plays, wherever that flag is checked, skip the dialog.
                            SimpleDynamicViewHolder.intercept = false;
                            cardView.getVideoView().startPlay();
                        }
                    });
                    videoPlayDialog.setCancelBtnClickListener("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only dismisses, leaving intercept true, so the next mobile
                            // play asks again.
                            videoPlayDialog.dismiss();
                        }
                    });
                    videoPlayDialog.show();
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }

        @Override
        public boolean onFirstClickStartButton() {
            isScrollPlay = false;
            // Stays -1 when the video view's tag is not an Integer, for example when
            // setListPosition never ran because the row was not a video post.
            Integer position = -1;
            Object tag = cardView.getViewHolder().getVideoView().getTag();
            if(tag != null && tag instanceof Integer)
            {
                position = (Integer) tag;
            }
            // singlePlay receives the video view and position before the superclass handles the
            // first start click and supplies the return value.
            YoungContinuedPlayUtils.singlePlay(cardView.getViewHolder().getVideoView(), position);
            return super.onFirstClickStartButton();
        }

        @Override
        public void onClickClaritySwitch(VideoInfo videoInfo) {
        }

        @Override
        public boolean onClickBack() {
            // Both the on-screen back button and the hardware back key notify the listener, then
            // defer to the superclass for the result.
            if(iFullScreenBackListener != null) {
                iFullScreenBackListener.clickBack();
            }
            return super.onClickBack();
        }

        @Override
        public boolean onKeyDownBack() {
            if(iFullScreenBackListener != null) {
                iFullScreenBackListener.clickBack();
            }
            return super.onKeyDownBack();
        }
    }

    /**
     * 本地播放视频的弹窗提示
     *
     * @param homeDynamicItemVideo
     */
    private void set234GAlertCallback(VideoBizCardView homeDynamicItemVideo) {
        // The null check keeps any existing callback; the callback installed here answers
        // onInterceptAlert with true.
        if (null != homeDynamicItemVideo && null == homeDynamicItemVideo.getVideoView().getShowVideo234GAlertCallback()) {
            homeDynamicItemVideo.getVideoView().setShowVideo234GAlertCallback(new AbsShowVideo234GAlertCallback() {

                @Override
                public boolean onInterceptAlert() {
                    return true;
                }
            });
        }
    }
}
