/*
 * Binds one entry of a personal topic list into a feed card. The card shows the avatar, name,
 * relative date, reply and like counts, a tappable topic tag with the content text, and a location
 * row. For topic type 1 it also shows an image grid of up to three pictures, and for type 2 a
 * video cover with its duration. setVideoData configures a separate VideoBizCardView player and
 * installs two listeners. A state listener tracks full screen and switches quiet play mode, and an
 * OperateListener asks for confirmation before playing on mobile data and forwards back actions.
 * setListPosition stores the list position that the first start click reads back, and the static
 * isScrollPlay plus SimpleDynamicViewHolder.intercept are shared by every holder.
 */
package com.calbedor.heycar.adapters.my.viewholder;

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
import com.calbedor.heycar.activity.HCMainTabsActivity;
import com.calbedor.heycar.adapters.topic.viewholder.SimpleDynamicViewHolder;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.entity.my.MyTopicListEntity;
import com.calbedor.heycar.interfaces.OnMyItemActionListener;
import com.calbedor.heycar.listener.IFullScreenBackListener;
import com.calbedor.heycar.listener.VideoPlayStatelistener;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.heycar.utils.DensityUtil;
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

import java.util.ArrayList;
import java.util.List;

public class PersonalThemeViewHolder extends BaseViewHolder {

    private static final String TAG = "TopicSquareLatestViewHo";
    public NineGridlayout2 mDynamicGrid;
    public VideoBizCardView mDynamicItemVideo;
    public AHImageView mDynamicAvatar;
    public ImageView mFollowIv;
    public TextView mDynamicUsername;
    public ShowAllTextView mDynamicContent;
    public TextView mDynamicDate;
    private LinearLayout llLbs;
    private TextView tvLbs;
    public ViewGroup mGodCommentAreaView;
    public TextView mCommentLikeCountTv;
    public TextView mCommentContentTv;
    public AHImageView mCommentContentIv;
    public TextView mDynamicReply;
    public TextView mDynamicForward;
    public TextView mDynamicLike;
    /**
     * Set by bindData to whether the topic type is 2, whether or not the video object is present.
     */
    public boolean isVideo = false;
    private FrameLayout mHomeDynamicItemVideoContainer;
    private AHImageView mHomeDynamicItemLargeImageView;
    private TextView mHomeDynamicItemVideoDuration;
    private VideoPlayDialog videoPlayDialog;
    /**
     * setVideoData hands its current value to a new OperateListener, so it must be assigned before
     * that call for back actions to reach it. The state listener instead reads this field each
     * time the screen size changes.
     */
    public IFullScreenBackListener iFullScreenBackListener;
    /**
     * Written by the state listener on every screen-size change and read by setVideoData to pick
     * the initial quiet play mode.
     */
    public boolean isFullScreen = false;
    /**
     * Static, so one flag is shared by all instances; both play-click paths of OperateListener
     * clear it.
     */
    public static boolean isScrollPlay = false;

    public PersonalThemeViewHolder(View itemView, Context context) {
        super(itemView, context);
        // findViews must run before setViewsTag, because setViewsTag dereferences every view that
        // findViews looks up.
        findViews(itemView);
        setViewsTag();
    }

    protected void findViews(View itemView) {
        mDynamicAvatar = itemView.findViewById(R.id.discovery_topic_item_avatar);
        mDynamicUsername = itemView.findViewById(R.id.discovery_topic_item_username);
        mDynamicDate = itemView.findViewById(R.id.discovery_topic_item_time);
        mDynamicContent = itemView.findViewById(R.id.discovery_topic_item_content);
        mDynamicGrid = itemView.findViewById(R.id.discovery_topic_item_grid);
        mGodCommentAreaView = itemView.findViewById(R.id.god_comment_area_layout);
        mCommentLikeCountTv = itemView.findViewById(R.id.comment_like_count_tv);
        mCommentContentTv = itemView.findViewById(R.id.coment_content_tv);
        mCommentContentIv = itemView.findViewById(R.id.comment_iv);
        mDynamicForward = itemView.findViewById(R.id.discovery_topic_item_forward_count);
        mDynamicReply = itemView.findViewById(R.id.discovery_topic_item_reply_count);
        mDynamicLike = itemView.findViewById(R.id.discovery_topic_item_like_count);
        mFollowIv = itemView.findViewById(R.id.discovery_topic_item_follow_iv);
        // INVISIBLE rather than GONE, so the icon still takes its place in the layout.
        mFollowIv.setVisibility(View.INVISIBLE);
        llLbs = (LinearLayout) itemView.findViewById(R.id.ll_lbs);
        tvLbs = (TextView) itemView.findViewById(R.id.tv_lbs);
        mDynamicItemVideo = (VideoBizCardView) itemView.findViewById(R.id.home_dynamic_item_video);
        // Gives the embedded player the holder's context before any video data is set.
        mDynamicItemVideo.getVideoView().setHostContext(context);

        mHomeDynamicItemVideoContainer = itemView.findViewById(R.id.home_dynamic_item_video_container);
        mHomeDynamicItemLargeImageView = itemView.findViewById(R.id.home_dynamic_item_large_imageview);
        mHomeDynamicItemVideoDuration = itemView.findViewById(R.id.home_dynamic_item_video_duration);

    }

    /**
     * Each view is tagged under its own resource id with this holder as value. A click handler
     * given only the view can then get the holder back with view.getTag(thatId).
     */
    public void setViewsTag() {
        mHomeDynamicItemVideoContainer.setTag(R.id.home_dynamic_item_video_container, this);
        mHomeDynamicItemLargeImageView.setTag(R.id.home_dynamic_item_large_imageview, this);
        mHomeDynamicItemVideoDuration.setTag(R.id.home_dynamic_item_video_duration, this);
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
        mDynamicItemVideo.setTag(R.id.home_dynamic_item_video, this);
    }

    public void bindData(MyTopicListEntity.ResultBean.TopiclistBean bean, final int position, final OnMyItemActionListener mOnItemActionsListenerCb) {
        // 数据
        isVideo = bean.getTopictype() == 2;
        // Both media areas are hidden first, so a recycled holder does not keep the grid or cover
        // of the item it showed before.
        mHomeDynamicItemVideoContainer.setVisibility(View.GONE);
        mDynamicGrid.setVisibility(View.GONE);

        List<String> list = bean.getImgurl();
        // A null image list counts as size 0, so a type-1 topic without images falls through to
        // the last branch.
        int size = list == null ? 0 : list.size();

        // Only indices 0 to 2 are copied. For example, five URLs give a three-image grid, and two
        // URLs give two.
        if (bean.getTopictype() == 1 && list != null && size != 0) {
            ArrayList<String> topicImgList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (i <= 2) {
                    topicImgList.add(list.get(i));
                }
            }
            mDynamicGrid.setVisibility(View.VISIBLE);
            mDynamicGrid.setImgs(topicImgList);
        } else if (bean.getTopictype() == 2 && bean.getVideo() != null) {
            mHomeDynamicItemVideoContainer.setVisibility(View.VISIBLE);
            // A null cover URL is passed as an empty string; the placeholder drawable is given for
            // the image view to fall back on.
            mHomeDynamicItemLargeImageView.setImageUrl(bean.getVideo().getVideoimg() == null ? "" : bean.getVideo().getVideoimg(), R.drawable.default_item_logo_big_rectange);
            // Corner radius of 4 dp, converted to pixels for the current screen density.
            int raduis = DensityUtil.dip2px(context, 4);
            mHomeDynamicItemLargeImageView.setRadius(raduis);
            // The duration label shows only for a non-empty duration string; otherwise it is
            // removed from the layout.
            if (bean.getVideo().getDurationdetails() != null && bean.getVideo().getDurationdetails().length() > 0) {
                mHomeDynamicItemVideoDuration.setVisibility(View.VISIBLE);
                mHomeDynamicItemVideoDuration.setText(bean.getVideo().getDurationdetails());
            } else {
                mHomeDynamicItemVideoDuration.setVisibility(View.GONE);
            }
        } else {
            // Only this branch hides mDynamicItemVideo; the image and video branches leave its
            // visibility as it was.
            mDynamicItemVideo.setVisibility(View.GONE);
            mDynamicGrid.setVisibility(View.GONE);
            mHomeDynamicItemVideoContainer.setVisibility(View.GONE);
        }


        // The avatar path goes through addPrefixForUrl before loading, with a default avatar as
        // placeholder.
        String headImgUrl = StringUtil.addPrefixForUrl(bean.getHeadpic());

        mDynamicAvatar.setAsCircle();
        mDynamicAvatar.setImageUrl(headImgUrl, R.drawable.default_avatar);

        // User Name
        mDynamicUsername.setText(bean.getNickname());
        // Date
        mDynamicDate.setVisibility(View.VISIBLE);
        mDynamicDate.setText(DateTimeUtil.getFriendlyTimeSpanByNow2(bean.getTdate()));
        // Counts above zero are formatted by formatStrToWan; zero or a negative count shows the
        // text label instead of a number.
        mDynamicReply.setText(bean.getReplycount() > 0 ? StringUtil.formatStrToWan(bean.getReplycount()) : "评论");
        mDynamicLike.setText(bean.getLikecount() > 0 ? StringUtil.formatStrToWan(bean.getLikecount()) : "点赞");
        // The like button is drawn as selected only when islike equals 1.
        mDynamicLike.setSelected((bean.getIslike()) == 1 ? true : false);
        // Content
        mDynamicContent.setMovementMethod(LinkMovementMethod.getInstance());
        mDynamicContent.setMaxShowLines(4);
        // Returning true consumes the long press, so nothing further handles it for the content
        // view.
        mDynamicContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        String tipickname = bean.getTipickname();
        // The text is the topic name wrapped in hash marks as a blue span, followed by the content
        // as a grey span. For example, tipickname "cars" yields "#cars#" and then the content.
        mDynamicContent.setMyText(new SpanUtils().append(String.format("#%s#", tipickname)).setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The topic span, the content span below and the view click listener are all
                // guarded by isFastDoubleClick.
                if (ClickUtil.isFastDoubleClick() || mOnItemActionsListenerCb == null) return;

                // position is captured when the item is bound, so the listener gets the adapter
                // position from that bind.
                mOnItemActionsListenerCb.onTopicClickListener(position);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colours the tag text and removes the default link underline.
                ds.setColor(context.getResources().getColor(R.color.color_599EEF));
                ds.setUnderlineText(false);
            }
        }).append(bean.getTcontent()).setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (ClickUtil.isFastDoubleClick() || mOnItemActionsListenerCb == null) return;

                // Tapping the content span reports the same action as tapping the view itself.
                mOnItemActionsListenerCb.onTopicContentListener(position);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.color_555555));
                ds.setUnderlineText(false);
            }
        }).create());

        // Covers taps that land on the view outside the two spans.
        mDynamicContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick() || mOnItemActionsListenerCb == null) return;
                mOnItemActionsListenerCb.onTopicContentListener(position);
            }
        });

        // The location row is removed when lbs is null or empty, and shown with its text
        // otherwise.
        if (bean.getLbs() == null || bean.getLbs().length() <= 0) {
            llLbs.setVisibility(View.GONE);
        } else {
            llLbs.setVisibility(View.VISIBLE);
            tvLbs.setText(bean.getLbs());
        }

        //话题带图片,文字为空时,要撑开layout,样式才正常
        if (TextUtils.isEmpty(bean.getTcontent())) {
            // Both branches install new LinearLayout params, so the content view's parent is
            // expected to be a LinearLayout.
            mDynamicContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mDynamicContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Shows the raw number, unlike bindData, which uses formatStrToWan and a text label when the
     * count is zero.
     */
    public void setLikeCount(int count) {
        mDynamicLike.setText(String.valueOf(count));
    }

    /**
     * 初始化播放器
     *
     * @param videoBizCardView
     * @param mediaInfo
     */
    public void setVideoData(final VideoBizCardView videoBizCardView, MediaInfo mediaInfo, String mThumbImageUrl, String durationDetails) {
        //移除父容器的外边距
        FrameLayout parent_content_layout = videoBizCardView.findViewById(R.id.videoplay_parent_content);
        // When the card has this inner container, its margins are replaced by zero with full
        // width.
        if (parent_content_layout != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            parent_content_layout.setLayoutParams(params);
        }
        // The card's view holder is reset before the new duration, footer and divider settings are
        // applied, because the card is reused.
        VideoBizCardView.VideoCardViewHolder videoViewHoles = videoBizCardView.getViewHolder();
        videoViewHoles.resetAllViewState();
        videoViewHoles.getDurationLabelView().setText(durationDetails);
        videoViewHoles.showFooter(false);
        videoViewHoles.showBottomDivider(false);
        // All earlier progress listeners are dropped before new data is set, so a rebind does not
        // add to those from the previous video.
        videoBizCardView.getVideoView().unregisterProgressChangeListenerAll();
        videoBizCardView.setVideoData(mediaInfo);
        videoBizCardView.setShowVideoDuration(true);
        // The placeholder thumbnail is set first, so it shows until the thumbnail URL loads.
        videoBizCardView.getVideoView().getInitialLayout().getThumbImageView().setImageResource(R.drawable.default_item_logo_big_rectange);
        videoBizCardView.getVideoView().setThumbImageUrl(mThumbImageUrl);


        // The listener is created for this card and the video id of mediaInfo.
        VideoPlayStatelistener videoPlayStatelistener = new VideoPlayStatelistener(videoBizCardView, mediaInfo.mVId) {
            @Override
            public void onChangedScreenSizeAfter(boolean isFullScreen) {
                super.onChangedScreenSizeAfter(isFullScreen);
                // The new state goes to the holder field first, then to the back listener, and
                // then decides the quiet mode: off in full screen, on otherwise.
                PersonalThemeViewHolder.this.isFullScreen = isFullScreen;
                if (PersonalThemeViewHolder.this.iFullScreenBackListener != null) {
                    PersonalThemeViewHolder.this.iFullScreenBackListener.isFullScreen(PersonalThemeViewHolder.this.isFullScreen);
                }
                if (PersonalThemeViewHolder.this.isFullScreen) {
                    videoBizCardView.getVideoView().setQuietPlayMode(false);
                } else {
                    videoBizCardView.getVideoView().setQuietPlayMode(true);
                    // 800 ms after leaving full screen, the status bar is set back to transparent
                    // full-screen mode, but only when the host context is HCMainTabsActivity.
                    videoBizCardView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //非全屏下,让状态栏透明
                            if (PersonalThemeViewHolder.this.context instanceof HCMainTabsActivity) {
                                HCMainTabsActivity activity = (HCMainTabsActivity) PersonalThemeViewHolder.this.context;
                                activity.statusBarHelper.fullScreen(true);
                                activity.statusBarHelper.setOver(true);
                                activity.statusBarHelper.setStatusBarColor(activity.getResources().getColor(R.color.transparent));
                            }
                        }
                    }, 800);
                }
            }
        };
        videoBizCardView.getVideoView().registerPlayBizStateListener(videoPlayStatelistener);

        // The back listener passed here is the value at this moment; a later assignment to
        // iFullScreenBackListener does not reach this OperateListener.
        videoBizCardView.getVideoView().setVideoPlayOperateListener(new OperateListener(videoBizCardView, iFullScreenBackListener));
        // Blocks the card's child views from taking focus.
        videoBizCardView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        addPlayStateLayout(videoBizCardView);

        // Installs the mobile-network alert callback only if the player has none yet.
        set234GAlertCallback(videoBizCardView);
        videoBizCardView.getVideoView().setAutoGainFocusEnabled(true);
        // The starting quiet mode mirrors the last known full-screen state of this holder.
        if (isFullScreen) {
            videoBizCardView.getVideoView().setQuietPlayMode(false);
        } else {
            videoBizCardView.getVideoView().setQuietPlayMode(true);
        }

    }

    /**
     * The position is stored as the video view's plain tag, with no key, replacing any earlier
     * plain tag. onFirstClickStartButton falls back to -1 when it finds no Integer there.
     */
    public void setListPosition(int position) {
        if (mDynamicItemVideo != null) {
            mDynamicItemVideo.getVideoView().setTag(Integer.valueOf(position));
        }
    }

    /**
     * Handles player button and back events for one card, holding its own reference to the back
     * listener given at creation.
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
            // The dialog appears only when three things hold: the stored play-type setting is not
            // 0, the device is on a mobile network, and the shared intercept flag is still set. In
            // that case the method returns true; otherwise it returns false.
            int videoPlayTyp = VideoDefinitionSPreferences.getVideoPlayType(context.getApplicationContext());
            //流量播放时弹框提示
            if (videoPlayTyp != 0 && NetUtils.isMobileNet(context) && SimpleDynamicViewHolder.intercept) {
                // Casts the holder context to Activity, so this path needs an Activity context.
                videoPlayDialog = new VideoPlayDialog((Activity) context);
                videoPlayDialog.setMessage("您正在使用非wifi网络，播放将会产生流量费用");
                videoPlayDialog.setOkBtnClickListener("确认", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        videoPlayDialog.dismiss();
                        // Confirming clears the shared flag, so later play clicks in any holder
                        // that checks it skip the dialog. The dialog's own button then starts
                        // playback.
                        SimpleDynamicViewHolder.intercept = false;
                        cardView.getVideoView().startPlay();
                    }
                });
                videoPlayDialog.setCancelBtnClickListener("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling only closes the dialog and leaves the flag set, so the next
                        // play click asks again.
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
            isScrollPlay = false;
            int position = -1;
            // Reads the position stored by setListPosition; -1 is passed to singlePlay when no
            // Integer tag was set.
            Object tag = cardView.getViewHolder().getVideoView().getTag();
            if (tag != null && tag instanceof Integer) {
                position = (Integer) tag;
            }
            YoungContinuedPlayUtils.singlePlay(cardView.getViewHolder().getVideoView(), position);
            return super.onFirstClickStartButton();
        }

        @Override
        public void onClickClaritySwitch(VideoInfo info) {
        }

        @Override
        public boolean onClickBack() {
            // Both the back button and the back key notify the back listener, if any, before the
            // default handling runs.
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

    private void addPlayStateLayout(final VideoBizCardView cardView) {
    }

    /**
     * Does nothing for a null card and keeps an existing callback. The callback installed here
     * answers true from onInterceptAlert.
     */
    private void set234GAlertCallback(VideoBizCardView cardView) {
        if (cardView != null) {
            if (cardView.getVideoView().getShowVideo234GAlertCallback() == null) {
                cardView.getVideoView().setShowVideo234GAlertCallback(new AbsShowVideo234GAlertCallback() {

                    @Override
                    public boolean onInterceptAlert() {
                        return true;
                    }
                });

            }
        }
    }
}
