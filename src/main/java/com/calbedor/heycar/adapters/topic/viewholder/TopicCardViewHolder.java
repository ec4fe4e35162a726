/*
 * Binds one topic card in a feed list to either of two topic entity types. Each card shows an
 * image grid, an inline video card, or neither, plus the author, counts, the first reply, a
 * location row and tappable topic text. The constructor finds the views and stores this holder as
 * a keyed tag on each one, so code holding only a view can call getTag with the same id to reach
 * the holder. For video topics, setVideoData resets the embedded player and installs fresh state
 * and operate listeners. The inner OperateListener may show a mobile-data dialog before playback,
 * using the static isScrollPlay flag and the static SimpleDynamicViewHolder.intercept flag, both
 * shared across cards.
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
import com.calbedor.heycar.activity.HCMainTabsActivity;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.entity.DiscoveryContentEntity;
import com.calbedor.heycar.entity.DynamicTag;
import com.calbedor.heycar.entity.topic.DiscoveryTopicEntity;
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

public class TopicCardViewHolder extends BaseViewHolder {
    public ViewGroup mZeroLayout;
    public AHImageView mDynamicAvatar;
    public TextView mDynamicUsername;
    public ShowAllTextView mDynamicContent;
    public NineGridlayout2 mDynamicGrid;
    public ViewGroup mGodCommentAreaView;
    public TextView mCommentLikeCountTv;
    public TextView mCommentContentTv;
    public AHImageView mCommentContentIv;
    public TextView mDynamicForward;
    public TextView mDynamicReply;
    public TextView mDynamicLike;
    public ImageView mFollowIv;
    public TextView mTvDes;
    public TextView mTvTime;
    private LinearLayout llLbs;
    private TextView tvLbs;
    public VideoBizCardView mDynamicItemVideo;
    /**
     * Set to true whenever topictype is 2, even when the entity has no video and both media views
     * end up hidden.
     */
    public boolean isVideo = false;
    /**
     * Static, so one flag is shared by every card of this type; both play callbacks in
     * OperateListener reset it to false.
     */
    public static boolean isScrollPlay = false;
    /**
     * Written by the screen-size callback installed in setVideoData and read again on every later
     * setVideoData call to pick the quiet play mode, so it persists across rebinds of the same
     * holder.
     */
    public boolean isFullScreen = false;
    /**
     * The screen-size callback reads this field when it fires, but OperateListener copies the
     * value at setVideoData time, so the back-button callbacks see only a listener assigned before
     * binding.
     */
    public IFullScreenBackListener iFullScreenBackListener;

    /**
     * Reassigned on each intercepted play tap; the dialog's button handlers dismiss whatever
     * dialog this field holds when they run.
     */
    private VideoPlayDialog videoPlayDialog;

    /**
     * setViewsTag must run after findViews because it tags the views that findViews has just
     * assigned.
     */
    public TopicCardViewHolder(View contentView, Context context) {
        super(contentView, context);
        findViews(contentView);
        setViewsTag();
    }

    /**
     * Every id must exist in the inflated layout: tagging and binding use these fields without
     * null checks, and the last line dereferences the video card at once.
     */
    protected void findViews(View contentView) {
        mZeroLayout = (ViewGroup) contentView.findViewById(R.id.zero_layout);
        mDynamicAvatar = (AHImageView) contentView.findViewById(R.id.discovery_topic_item_avatar);
        mDynamicUsername = (TextView) contentView.findViewById(R.id.discovery_topic_item_username);
        mDynamicContent = (ShowAllTextView) contentView.findViewById(R.id.discovery_topic_item_content);
        mDynamicGrid = (NineGridlayout2) contentView.findViewById(R.id.discovery_topic_item_grid);
        mGodCommentAreaView = (ViewGroup) contentView.findViewById(R.id.god_comment_area_layout);
        mCommentLikeCountTv = (TextView) contentView.findViewById(R.id.comment_like_count_tv);
        mCommentContentTv = (TextView) contentView.findViewById(R.id.coment_content_tv);
        mCommentContentIv = (AHImageView) contentView.findViewById(R.id.comment_iv);
        mDynamicForward = (TextView) contentView.findViewById(R.id.discovery_topic_item_forward_count);
        mDynamicReply = (TextView) contentView.findViewById(R.id.discovery_topic_item_reply_count);
        mDynamicLike = (TextView) contentView.findViewById(R.id.discovery_topic_item_like_count);
        mFollowIv = (ImageView) contentView.findViewById(R.id.discovery_topic_item_follow_iv);
        mTvDes = (TextView) contentView.findViewById(R.id.tv_des);
        mTvTime = (TextView) contentView.findViewById(R.id.discovery_topic_item_time);
        llLbs = contentView.findViewById(R.id.ll_lbs);
        tvLbs = contentView.findViewById(R.id.tv_lbs);
        mDynamicItemVideo = (VideoBizCardView) contentView.findViewById(R.id.home_dynamic_item_video);
        // Hands the holder's context to the player's video view; OperateListener later relies on
        // this context being an Activity.
        mDynamicItemVideo.getVideoView().setHostContext(context);
    }

    /**
     * Each view stores the holder under its own id as the tag key, so these tags do not replace a
     * view's plain tag set with setTag(Object).
     */
    public void setViewsTag() {
        mZeroLayout.setTag(R.id.zero_layout, this);
        mDynamicAvatar.setTag(R.id.discovery_topic_item_avatar, this);
        mDynamicUsername.setTag(R.id.discovery_topic_item_username, this);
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
        mDynamicItemVideo.setTag(R.id.home_dynamic_item_video, this);
    }

    /**
     * Chooses the media block from topictype: 1 with a non-empty image list shows the grid, 2 with
     * a non-null video shows the player, and any other case hides both. For example, type 2 with a
     * null video takes the last branch, even though isVideo is still set to true.
     */
    public void bindAttentionData(DiscoveryContentEntity.ResultBean.TopiclistBean topiclistBean, final int position, final OnTopicItemActionsListener mOnItemActionsListenerCb) {
        isVideo = (topiclistBean.getTopictype() == 2);
        // Hides the video first, so a recycled card that last showed a video does not keep it
        // visible in the image or empty branch.
        mDynamicItemVideo.setVisibility(View.GONE);
        // The spacer layout appears only above the first item in the list.
        mZeroLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        List<DiscoveryContentEntity.ResultBean.TopiclistBean.TopicimageslistBean> topicimageslist = topiclistBean.getTopicimageslist();
        if (topiclistBean.getTopictype() == 1 && topicimageslist != null && topicimageslist.size() != 0) {
            mDynamicItemVideo.setVisibility(View.GONE);

            List<String> imgs = new ArrayList<>();
            for (int i = 0; i < topicimageslist.size(); i++){
                imgs.add(topicimageslist.get(i).getImgurl());
            }
            mDynamicGrid.setVisibility(View.VISIBLE);
            mDynamicGrid.setImgs(imgs);
            // Only a single image gets an explicit size, taken from the first entry's width and
            // height; lists of two or more images pass no sizes to the grid.
            if (imgs.size() == 1){
                if (topicimageslist.get(0) != null) {
                    mDynamicGrid.setFirstImageWidthAndHeight(topicimageslist.get(0).getWidth(), topicimageslist.get(0).getHeight());
                }
            }
        } else if(topiclistBean.getTopictype() == 2 && topiclistBean.getVideo() != null) {
            // 视频
            mDynamicGrid.setVisibility(View.GONE);
            mDynamicItemVideo.setVisibility(View.VISIBLE);
            // Only the video id comes from the entity; every other MediaInfo argument is the same
            // for every card.
            MediaInfo mediaInfo = new MediaInfo("", topiclistBean.getVideo().getVideoid(), false, 3, true, null);
            String addPrefixForUrl = StringUtil.addPrefixForUrl(topiclistBean.getVideo().getVideoimg());
            setVideoData(mDynamicItemVideo, mediaInfo, addPrefixForUrl,topiclistBean.getVideo().getDurationdetails());
            // Stores the adapter position on the video view, where onFirstClickStartButton reads
            // it back.
            setListPosition(position);

        } else {
            mDynamicItemVideo.setVisibility(View.GONE);
            mDynamicGrid.setVisibility(View.GONE);
        }
        String headImgUrl = StringUtil.addPrefixForUrl(topiclistBean.getHeadpic());
        mDynamicAvatar.setAsCircle();
        mDynamicAvatar.setImageUrl(headImgUrl, R.drawable.default_avatar);
        mDynamicUsername.setText(topiclistBean.getNickname());

        // A count of zero or less shows the plain comment or like label instead of a number;
        // positive counts go through formatStrToWan.
        mDynamicReply.setText(topiclistBean.getReplycount() > 0 ? StringUtil.formatStrToWan(topiclistBean.getReplycount()) : "评论");
        mDynamicLike.setText(topiclistBean.getLikecount() > 0 ? StringUtil.formatStrToWan(topiclistBean.getLikecount()) : "点赞");
        // The like view appears selected only when islike is exactly 1.
        mDynamicLike.setSelected(topiclistBean.getIslike() == 1);
        // Only the first reply is shown, and it appears only when the reply list is non-null and
        // non-empty.
        if (topiclistBean.getReply() != null && topiclistBean.getReply().size() != 0) {
            mGodCommentAreaView.setVisibility(View.VISIBLE);
            final DiscoveryContentEntity.ResultBean.TopiclistBean.ReplyBean replyBean = topiclistBean.getReply().get(0);

            if (replyBean.getR_imgurllist() != null && replyBean.getR_imgurllist().size() != 0) {
                mCommentContentIv.setVisibility(View.VISIBLE);
                // Shows just the first image URL of the reply, with corners rounded to a radius of
                // 8.
                mCommentContentIv.setRadius(8.0F).setImageUrl(replyBean.getR_imgurllist().get(0), R.drawable.default_item_logo_big_square);
            } else {
                mCommentContentIv.setVisibility(View.GONE);
            }
            // Appends the like suffix only to a positive count; zero leaves the label empty.
            mCommentLikeCountTv.setText(replyBean.getR_likecount() > 0 ? StringUtil.formatStrToWan(replyBean.getR_likecount()) + "赞" : "");
        } else {
            mGodCommentAreaView.setVisibility(View.GONE);
        }
        // isFollow 4 hides the follow icon. 0 or 2 shows it unselected, and any other value shows
        // it selected. For example, 1 gives visible and selected, while 4 gives gone.
        mFollowIv.setVisibility(topiclistBean.getIsFollow() == 4 ? View.GONE : View.VISIBLE);
        mFollowIv.setSelected(topiclistBean.getIsFollow() == 0 || topiclistBean.getIsFollow() == 2 ? false : true);
        // Without LinkMovementMethod, the ClickableSpans set below would not receive taps.
        mDynamicContent.setMovementMethod(LinkMovementMethod.getInstance());
        mDynamicContent.setMaxShowLines(4);
        // Returning true consumes the long press, so nothing else reacts to it.
        mDynamicContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        String tipickname = topiclistBean.getTipickname();
        // The text is built as a "#name#" topic span followed by the content span. For example, a
        // tipickname of "Cars" renders as "#Cars#" immediately followed by tcontent, with no space
        // between them.
        mDynamicContent.setMyText(new SpanUtils().
                append(String.format("#%s#", tipickname)).setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The topic span, the content span and the whole view listener are guarded
                        // against fast double taps.
                        if (!ClickUtil.isFastDoubleClick()) {
                            if (mOnItemActionsListenerCb != null) {
                                mOnItemActionsListenerCb.onTopicClickListener(position);
                            }
                        }
                    }
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Sets the link colour directly without calling super, so the topic tag
                        // uses a fixed colour and shows no underline.
                        ds.setColor(context.getResources().getColor(R.color.color_599EEF));
                        ds.setUnderlineText(false);
                    }
                })
                .append(topiclistBean.getTcontent()).setClickSpan(new ClickableSpan() {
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
                        // super applies the default link styling first; the colour and underline
                        // are then overridden, so the content reads as plain grey text.
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.color_555555));
                        ds.setUnderlineText(false);
                    }
                }).
                create());

        // Taps outside the spans also open the content, reporting the same position as the content
        // span.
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

        // With no reply, the comment text is left as it was; the whole comment area was already
        // hidden above.
        if (topiclistBean.getReply() != null && topiclistBean.getReply().size() != 0) {
            // the god comment
            final DiscoveryContentEntity.ResultBean.TopiclistBean.ReplyBean replyBean = topiclistBean.getReply().get(0);
            mCommentContentTv.setText(new SpanUtils().
                    append(replyBean.getR_nickname() + "：").setClickSpan(new ClickableSpan() {
                        // Reports the reply author's member id rather than the list position.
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
                    }).
                    append(replyBean.getR_tcontent()).
                    create());
        }

        // The location row is shown only for a non-null, non-empty string.
        if (topiclistBean.getLbs()!=null && topiclistBean.getLbs().length()>0){
            llLbs.setVisibility(View.VISIBLE);
            tvLbs.setText(topiclistBean.getLbs());
        }else{
            llLbs.setVisibility(View.GONE);
        }

        // Content that is empty or null wraps its width, so only the "#name#" tag takes space;
        // non-empty content fills the row width.
        if (TextUtils.isEmpty(topiclistBean.getTcontent())){
            mDynamicContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        }else{
            mDynamicContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Repeats the rules of bindAttentionData step for step for the discovery entity type, so a
     * change to one binding usually has to be mirrored in the other.
     */
    public void bindDiscoveryData(DiscoveryTopicEntity.ResultBean.TopiclistBean topiclistBean, final int position, final OnTopicItemActionsListener mOnItemActionsListenerCb) {

        mDynamicItemVideo.setVisibility(View.GONE);
        isVideo = (topiclistBean.getTopictype() == 2);
        mZeroLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        List<DiscoveryTopicEntity.ResultBean.TopiclistBean.TopicimageslistBean> topicimageslist = topiclistBean.getTopicimageslist();
        // Unlike bindAttentionData, the image branch does not hide the video again; it relies on
        // the call at the top of this method.
        if (topiclistBean.getTopictype() == 1 && topicimageslist != null && topicimageslist.size() != 0) {
            List<String> imgs = new ArrayList<>();
            for (int i = 0; i < topicimageslist.size(); i++){
                imgs.add(topicimageslist.get(i).getImgurl());
            }
            mDynamicGrid.setVisibility(View.VISIBLE);
            mDynamicGrid.setImgs(imgs);
            if (imgs.size() == 1){
                if (topicimageslist.get(0) != null) {
                    mDynamicGrid.setFirstImageWidthAndHeight(topicimageslist.get(0).getWidth(), topicimageslist.get(0).getHeight());
                }
            }
        } else if(topiclistBean.getTopictype() == 2 && topiclistBean.getVideo() != null) {
            // 视频
            mDynamicGrid.setVisibility(View.GONE);
            mDynamicItemVideo.setVisibility(View.VISIBLE);
            MediaInfo mediaInfo = new MediaInfo("", topiclistBean.getVideo().getVideoid(), false, 3, true, null);
            String addPrefixForUrl = StringUtil.addPrefixForUrl(topiclistBean.getVideo().getVideoimg());
            setVideoData(mDynamicItemVideo, mediaInfo, addPrefixForUrl,topiclistBean.getVideo().getDurationdetails());
            setListPosition(position);

        } else {
            mDynamicItemVideo.setVisibility(View.GONE);
            mDynamicGrid.setVisibility(View.GONE);
        }
        String headImgUrl = StringUtil.addPrefixForUrl(topiclistBean.getHeadpic());
        mDynamicAvatar.setAsCircle();
        mDynamicAvatar.setImageUrl(headImgUrl, R.drawable.default_avatar);
        mDynamicUsername.setText(topiclistBean.getNickname());

        mDynamicReply.setText(topiclistBean.getReplycount() > 0 ? StringUtil.formatStrToWan(topiclistBean.getReplycount()) : "评论");
        mDynamicLike.setText(topiclistBean.getLikecount() > 0 ? StringUtil.formatStrToWan(topiclistBean.getLikecount()) : "点赞");
        mDynamicLike.setSelected(topiclistBean.getIslike() == 1);
        // As above, only the first reply is shown, along with its first image and like count.
        if (topiclistBean.getReply() != null && topiclistBean.getReply().size() != 0) {
            mGodCommentAreaView.setVisibility(View.VISIBLE);
            final DiscoveryTopicEntity.ResultBean.TopiclistBean.ReplyBean replyBean = topiclistBean.getReply().get(0);

            if (replyBean.getR_imgurllist() != null && replyBean.getR_imgurllist().size() != 0) {
                mCommentContentIv.setVisibility(View.VISIBLE);
                mCommentContentIv.setRadius(8.0F).setImageUrl(replyBean.getR_imgurllist().get(0), R.drawable.default_item_logo_big_square);
            } else {
                mCommentContentIv.setVisibility(View.GONE);
            }
            mCommentLikeCountTv.setText(replyBean.getR_likecount() > 0 ? StringUtil.formatStrToWan(replyBean.getR_likecount()) + "赞" : "");
        } else {
            mGodCommentAreaView.setVisibility(View.GONE);
        }
        // Uses the same follow mapping as setFollowStatus: 4 hides the icon, 0 or 2 leaves it
        // unselected, and any other value selects it.
        mFollowIv.setVisibility(topiclistBean.getIsFollow() == 4 ? View.GONE : View.VISIBLE);
        mFollowIv.setSelected(topiclistBean.getIsFollow() == 0 || topiclistBean.getIsFollow() == 2 ? false : true);
        mDynamicContent.setMovementMethod(LinkMovementMethod.getInstance());
        mDynamicContent.setMaxShowLines(4);
        mDynamicContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        String tipickname = topiclistBean.getTipickname();
        // Builds the same two spans, "#name#" then the content, each reporting the list position
        // to the listener.
        mDynamicContent.setMyText(new SpanUtils().
                append(String.format("#%s#", tipickname)).setClickSpan(new ClickableSpan() {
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
                        ds.setColor(context.getResources().getColor(R.color.color_599EEF));
                        ds.setUnderlineText(false);
                    }
                })
                .append(topiclistBean.getTcontent()).setClickSpan(new ClickableSpan() {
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
                }).
                create());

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

        // The reply text is rebuilt only when a reply exists; otherwise it stays stale inside the
        // already hidden area.
        if (topiclistBean.getReply() != null && topiclistBean.getReply().size() != 0) {
            // the god comment
            final DiscoveryTopicEntity.ResultBean.TopiclistBean.ReplyBean replyBean = topiclistBean.getReply().get(0);
            mCommentContentTv.setText(new SpanUtils().
                    append(replyBean.getR_nickname() + "：").setClickSpan(new ClickableSpan() {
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
                    }).
                    append(replyBean.getR_tcontent()).
                    create());
        }

        if (topiclistBean.getLbs()!=null && topiclistBean.getLbs().length()>0){
            llLbs.setVisibility(View.VISIBLE);
            tvLbs.setText(topiclistBean.getLbs());
        }else{
            llLbs.setVisibility(View.GONE);
        }
        // Uses the same width rule as bindAttentionData: wrap when the content is empty, full
        // width otherwise.
        if (TextUtils.isEmpty(topiclistBean.getTcontent())){
            mDynamicContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        }else{
            mDynamicContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }


    /**
     * Writes to the like view; unlike the bind methods, a zero count is formatted here instead of
     * being replaced by the label.
     */
    public void setLikeCount(int replyCount) {
        mDynamicLike.setText(StringUtil.formatStrToWan(replyCount));
    }

    /**
     * Reuses the layout's existing CircleTagAdapter by giving it the new list and asking the
     * layout to refresh; it creates an adapter only on first use. A false isShow only hides the
     * layout and leaves the data untouched.
     */
    private void setTagText(CircleTagLayout mTagLayout, boolean isShow, ArrayList<DynamicTag> data) {
        if (isShow) {
            mTagLayout.setVisibility(View.VISIBLE);
            final CircleTagAdapter countryTagAdapter = (CircleTagAdapter) mTagLayout.getItemAdapter();
            if (countryTagAdapter == null) {
                mTagLayout.setItemAdapter(new CircleTagAdapter(context, data));
            } else {
                countryTagAdapter.setList(data);
                mTagLayout.notifyUpdate();
            }
        } else {
            mTagLayout.setVisibility(View.GONE);

        }

    }

    /**
     * Applies the same mapping as the bind methods, so a follow change can update one card without
     * rebinding it.
     */
    public void setFollowStatus(int isfollow) {
        mFollowIv.setVisibility(isfollow == 4 ? View.GONE : View.VISIBLE);
        mFollowIv.setSelected(isfollow == 0 || isfollow == 2 ? false : true);
    }

    /**
     * Like setLikeCount, this formats zero as a number instead of showing the comment label.
     */
    public void setReplyCount(int replyCount) {
        mDynamicReply.setText(StringUtil.formatStrToWan(replyCount));
    }

    /**
     * Prepares a possibly recycled player for a new item. It first resets the card and removes all
     * earlier progress listeners, then sets the media and the cover image. Next it installs state,
     * operate and mobile-network callbacks, and finally picks the quiet mode from isFullScreen.
     */
    public void setVideoData(VideoBizCardView mDynamicItemVideo, MediaInfo mediaInfo, String chubutu,String time) {
        //设置新的边距规则
        FrameLayout mVideoLayout = (FrameLayout) mDynamicItemVideo.findViewById(R.id.videoplay_parent_content);
        if (mVideoLayout != null) {
            // Replaces the player container's layout params with full width and zero margins each
            // time, whatever margins the layout defined.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0,0,0,0);
            mVideoLayout.setLayoutParams(lp);
        }
        VideoBizCardView.VideoCardViewHolder videoCardHolder = mDynamicItemVideo.getViewHolder();
        // The card's views are reset before the duration label and footer flags are applied, so
        // those settings are not wiped afterwards.
        videoCardHolder.resetAllViewState();
        videoCardHolder.getDurationLabelView().setText(time);
        videoCardHolder.showFooter(false);
        videoCardHolder.showBottomDivider(false);

        mDynamicItemVideo.getVideoView().unregisterProgressChangeListenerAll();
        mDynamicItemVideo.setVideoData(mediaInfo);
        mDynamicItemVideo.setShowVideoDuration(true);
        // Puts the placeholder drawable on the thumbnail before requesting the cover URL, so a
        // recycled card does not show the previous item's cover while the new one loads.
        mDynamicItemVideo.getVideoView().getInitialLayout().getThumbImageView().setImageResource(R.drawable.default_item_logo_big_rectange);
        mDynamicItemVideo.getVideoView().setThumbImageUrl(chubutu);
        // 横竖屏切换添加状态栏控制
        VideoPlayStatelistener videoPlayStatelistener = new VideoPlayStatelistener(mDynamicItemVideo,mediaInfo.mVId) {

            @Override
            public void onChangedScreenSizeAfter(boolean isFullscreen) {
                super.onChangedScreenSizeAfter(isFullscreen);
                isFullScreen = isFullscreen;
                if(iFullScreenBackListener!= null) {
                    iFullScreenBackListener.isFullScreen(isFullScreen);
                }
                if(isFullScreen) {
                    mDynamicItemVideo.getVideoView().setQuietPlayMode(false);
                }
                // 退出全屏后恢复状态栏
                else{
                    mDynamicItemVideo.getVideoView().setQuietPlayMode(true);
                    // The restore runs 800 ms later on the card view's queue, and only when the
                    // holder's context is HCMainTabsActivity.
                    mDynamicItemVideo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (context instanceof HCMainTabsActivity) {
                                HCMainTabsActivity activity = (HCMainTabsActivity) context;
                                activity.statusBarHelper.fullScreen(true);
                                activity.statusBarHelper.setOver(true);
                                activity.statusBarHelper.setStatusBarColor(activity.getResources().getColor(R.color.transparent));
                            }
                        }
                    },800);

                }
            }
        };
        // A new state listener object is registered on every setVideoData call.
        mDynamicItemVideo.getVideoView().registerPlayBizStateListener(videoPlayStatelistener);
        // Captures the current iFullScreenBackListener, so it must be assigned before binding for
        // the back callbacks to reach it.
        mDynamicItemVideo.getVideoView().setVideoPlayOperateListener(new OperateListener(mDynamicItemVideo,iFullScreenBackListener));
        // Descendants of the card cannot take focus, so focus stays on the card itself.
        mDynamicItemVideo.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        addPlayStateLayout(mDynamicItemVideo);
        // 4G环境提示
        set234GAlertCallback(mDynamicItemVideo);
        mDynamicItemVideo.getVideoView().setAutoGainFocusEnabled(true);
        // Full screen plays normally; in the list, the player stays in quiet mode.
        if(isFullScreen){
            mDynamicItemVideo.getVideoView().setQuietPlayMode(false);
        }else {
            mDynamicItemVideo.getVideoView().setQuietPlayMode(true);
        }
    }

    /**
     * The position is boxed to an Integer tag, which is the type onFirstClickStartButton checks
     * for before reading it.
     */
    public void setListPosition(int position) {
        if (mDynamicItemVideo != null) {
            mDynamicItemVideo.getVideoView().setTag(position);
        }
    }

    private void addPlayStateLayout(VideoBizCardView videoCardHolder) {

    }

    private void set234GAlertCallback(VideoBizCardView videoBizCardView) {
        // Returns early for a null card or an existing callback, so repeated binds install at most
        // one.
        if (videoBizCardView == null || videoBizCardView.getVideoView().getShowVideo234GAlertCallback() != null) {
            return;
        }
        videoBizCardView.getVideoView().setShowVideo234GAlertCallback(new AbsShowVideo234GAlertCallback() {

            @Override
            public boolean onInterceptAlert() {
                // Returning true reports that the alert is intercepted.
                return true;
            }
        });
    }



    /**
     * 用户点击播放按钮时，提示非wifi环境播放
     */
    public class OperateListener extends AbstractOperateListener {
        /**
         * As an inner class, the listener uses the holder's context, videoPlayDialog and
         * isScrollPlay, so it must stay tied to the holder that created it.
         */
        private VideoBizCardView cardView;
        private IFullScreenBackListener iFullScreenBackListener;

        public OperateListener(VideoBizCardView  cardView, IFullScreenBackListener iFullScreenBackListener) {
            this.cardView = cardView;
            this.iFullScreenBackListener = iFullScreenBackListener;
        }

        @Override
        public void onClickClaritySwitch(VideoInfo currVideoInfo) {

        }

        @Override
        public boolean onClickPlay() {
            isScrollPlay = false;
            int manualPlay = VideoDefinitionSPreferences.getVideoPlayType(context.getApplicationContext());
            // 拦截而且为运营商网络，弹出dialog
            if (manualPlay != 0 && NetUtils.isMobileNet(context) && SimpleDynamicViewHolder.intercept) {

                // The cast requires the holder's context to be an Activity, or this throws a
                // ClassCastException.
                videoPlayDialog = new VideoPlayDialog((Activity) context);
                videoPlayDialog.setMessage("您正在使用非wifi网络，播放将会产生流量费用");
                videoPlayDialog.setOkBtnClickListener("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoPlayDialog.dismiss();
                        // Clearing the static intercept flag affects every card that checks it, so
                        // later play taps skip this dialog.
                        SimpleDynamicViewHolder.intercept = false;
                        cardView.getVideoView().startPlay();
                    }
                });
                videoPlayDialog.setCancelBtnClickListener("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Cancel only closes the dialog; playback does not start, and intercept
                        // stays true, so the next tap asks again.
                        videoPlayDialog.dismiss();

                    }
                });
                videoPlayDialog.show();
                return true;
            } else {
                return false;
            }

        }

        @Override
        public boolean onFirstClickStartButton() {
            isScrollPlay = false;
            // Defaults to -1 when the video view has no Integer tag. For example, a card bound
            // through setListPosition(5) passes 5.
            Integer position = -1;
            Object tag = cardView.getViewHolder().getVideoView().getTag();
            if (tag != null && tag instanceof Integer) {
                position = (Integer) tag;
            }
            // singlePlay is called with this card's video view and position before the base class
            // handles the first start.
            YoungContinuedPlayUtils.singlePlay(cardView.getViewHolder().getVideoView(), position);
            return super.onFirstClickStartButton();
        }

        @Override
        public boolean onClickBack() {
            // Both the on-screen back button and the hardware back key notify the listener before
            // the base class handles the event.
            if(iFullScreenBackListener != null) {
                iFullScreenBackListener.clickBack();
            }
            return super.onClickBack();
        }

        @Override
        public boolean onKeyDownBack() {
            if(iFullScreenBackListener!= null) {
                iFullScreenBackListener.clickBack();
            }
            return super.onKeyDownBack();
        }
    }


}
