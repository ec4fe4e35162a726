/*
 * Holds and fills the views of one picture-and-text post row. The constructor looks up the child
 * views, then tags most of them with the holder under each view's own id, so a listener given only
 * a view can get back to its holder. bindData shows either a video cover or up to three grid
 * images, then fills the avatar, name, relative time, counts and post text. It also sends taps on
 * the text or video area to the listener with the row position. setLikeCount later rewrites only
 * the like count.
 */
package com.calbedor.heycar.adapters.my.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.entity.my.UserTopicListEntity;
import com.calbedor.heycar.interfaces.OnMyItemActionListener;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;
import com.calbedor.heycar.views.tv.ShowAllTextView;

import java.util.ArrayList;

public class PersonalPicTextViewHolder extends BaseViewHolder {
    private static final String TAG = "TopicSquareLatestViewHo";
    public AHImageView mDynamicAvatar;
    public TextView mDynamicUsername;
    public TextView mDynamicDate;
    public ShowAllTextView mDynamicContent;
    public NineGridlayout2 mDynamicGrid;
    public TextView mDynamicForward;
    public TextView mDynamicReply;
    public TextView mDynamicLike;
    public ImageView mFollowIv;
    public FrameLayout mHomeDynamicItemVideoContainer;
    private AHImageView mHomeDynamicItemLargeImageView;
    public ViewGroup mGodCommentAreaView;
    public TextView mCommentLikeCountTv, mCommentContentTv;
    public AHImageView mCommentContentIv;


    /**
     * findViews must run before setViewsTag, because tagging dereferences the fields that
     * findViews assigns; in the other order the first setTag would throw a NullPointerException.
     */
    public PersonalPicTextViewHolder(View itemView, Context context) {
        super(itemView, context);
        findViews(itemView);
        setViewsTag();
    }

    protected void findViews(View itemView) {
        mDynamicAvatar = (AHImageView) itemView.findViewById(R.id.discovery_topic_item_avatar);
        mDynamicUsername = (TextView) itemView.findViewById(R.id.discovery_topic_item_username);
        mDynamicDate = (TextView) itemView.findViewById(R.id.discovery_topic_item_time);
        mDynamicContent = (ShowAllTextView) itemView.findViewById(R.id.discovery_topic_item_content);
        mDynamicGrid = (NineGridlayout2) itemView.findViewById(R.id.discovery_topic_item_grid);
        mGodCommentAreaView = (ViewGroup) itemView.findViewById(R.id.god_comment_area_layout);
        mCommentLikeCountTv = (TextView) itemView.findViewById(R.id.comment_like_count_tv);
        mCommentContentTv = (TextView) itemView.findViewById(R.id.coment_content_tv);
        mCommentContentIv = (AHImageView) itemView.findViewById(R.id.comment_iv);
        mDynamicForward = (TextView) itemView.findViewById(R.id.discovery_topic_item_forward_count);
        mDynamicReply = (TextView) itemView.findViewById(R.id.discovery_topic_item_reply_count);
        mDynamicLike = (TextView) itemView.findViewById(R.id.discovery_topic_item_like_count);
        mFollowIv = (ImageView) itemView.findViewById(R.id.discovery_topic_item_follow_iv);
        // INVISIBLE hides the follow icon but keeps its space in the layout, so the row's geometry
        // matches rows where the icon is shown.
        mFollowIv.setVisibility(View.INVISIBLE);
        mHomeDynamicItemVideoContainer = (FrameLayout) itemView.findViewById(R.id.home_dynamic_item_video_container);
        mHomeDynamicItemLargeImageView = (AHImageView) itemView.findViewById(R.id.home_dynamic_item_large_imageview);
    }

    /**
     * Each tag is keyed by the view's own id and holds this holder. The video container, large
     * image and follow icon are not tagged here.
     */
    public void setViewsTag() {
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
    }

    public void bindData(UserTopicListEntity.ResultBean.PicTextEntity bean, final int position, final OnMyItemActionListener mOnItemActionsListenerCb) {
        // A video always wins: when one is present the grid is hidden whatever topicimgs holds,
        // and the large image shows the video cover with content_video_def as the placeholder.
        if (bean.getVideo() != null) {
            mDynamicGrid.setVisibility(View.GONE);
            mHomeDynamicItemVideoContainer.setVisibility(View.VISIBLE);
            mHomeDynamicItemLargeImageView.setImageUrl(bean.getVideo().getVideoimg(), R.drawable.content_video_def);
        } else {
            mDynamicGrid.setVisibility(View.VISIBLE);
            mHomeDynamicItemVideoContainer.setVisibility(View.GONE);
            if (TextUtils.isEmpty(bean.getTopicimgs())) {
                mDynamicGrid.setVisibility(View.GONE);
            } else {
                // Splitting "a,b,c,d,e" on commas gives five entries; the loop below keeps indexes
                // 0 to 2, so the grid receives a, b and c. Trailing empty pieces are dropped by
                // split, so ",," yields an empty array.
                String[] topicimgs = bean.getTopicimgs().split(",");
                if (topicimgs != null) {

                    ArrayList<String> topicImgList = new ArrayList<>();
                    for (int i = 0; i < topicimgs.length; i++) {
                        // Only the first three entries reach the grid, however many URLs the
                        // string holds.
                        if (i <= 2) {
                            topicImgList.add(topicimgs[i]);
                        }
                    }
                    int size = topicImgList.size();
                    // A size of zero happens when the string is non-empty but holds only commas,
                    // for example ",,"; the grid is then hidden rather than given an empty list.
                    if (topicImgList != null && size != 0) {
                        mDynamicGrid.setVisibility(View.VISIBLE);
                        mDynamicGrid.setImgs(topicImgList);
                    } else {
                        mDynamicGrid.setVisibility(View.GONE);
                    }
                }
            }

        }
        String headImgUrl = StringUtil.addPrefixForUrl(bean.getHeadImage());
        mDynamicAvatar.setAsCircle();
        // default_avatar is the placeholder used while the circular avatar loads or when the URL
        // gives no image.
        mDynamicAvatar.setImageUrl(headImgUrl, R.drawable.default_avatar);
        mDynamicUsername.setText(bean.getPost_membername());

        mDynamicDate.setVisibility(View.VISIBLE);
        mDynamicDate.setText(DateTimeUtil.getFriendlyTimeSpanByNow2(bean.getPostdate()));
        // Counts of zero or below show a fixed label instead of a number; positive counts go
        // through StringUtil.formatStrToWan before display, and the like count follows the same
        // rule.
        mDynamicReply.setText(bean.getReplycount() > 0 ? StringUtil.formatStrToWan(bean.getReplycount()) : "评论");
        mDynamicLike.setText(bean.getZanCount() > 0 ? StringUtil.formatStrToWan(bean.getZanCount()) : "点赞");
        mDynamicContent.setMovementMethod(LinkMovementMethod.getInstance());
        mDynamicContent.setMaxShowLines(4);

        // consume long clicks on the content
        mDynamicContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as handled, so Android does not also fire
                // the click listener when the finger lifts after a long press.
                return true;
            }
        });
        mDynamicContent.setMyText(bean.getTitle());

        // position is captured when the row is bound. Rebinding a recycled holder replaces this
        // listener, so a tap always reports the row most recently bound.
        mDynamicContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickUtil.isFastDoubleClick reports a rapid repeat, the tap is dropped
                // before the callback runs.
                if (ClickUtil.isFastDoubleClick()) {
                    return;
                }
                if (mOnItemActionsListenerCb != null) {
                    mOnItemActionsListenerCb.onTopicContentListener(position);
                }
            }
        });
        // Tapping the video area sends the same callback as tapping the text, but without the
        // rapid-repeat check.
        mHomeDynamicItemVideoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemActionsListenerCb != null) {
                    mOnItemActionsListenerCb.onTopicContentListener(position);
                }
            }
        });

        // An empty title gets wrap_content width, so the text view takes up no width; any other
        // title spans the parent's width.
        if (TextUtils.isEmpty(bean.getTitle())) {
            mDynamicContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            mDynamicContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Writes the raw number with no formatting and no label, unlike bindData; a count of 0 shows
     * "0" here.
     */
    public void setLikeCount(int count) {
        mDynamicLike.setText(String.valueOf(count));
    }
}
