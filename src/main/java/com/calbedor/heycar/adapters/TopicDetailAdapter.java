/*
 * Drives a RecyclerView list for a topic post's detail page. Row 0 shows the post, row 1 a
 * comment-list title, and later rows the comments held in dataList, with one optional "see more
 * replies" row at a configured adapter position. getItemEntityViewType picks each row's kind from
 * the same flags that getItem uses to map an adapter position back to a list index: it subtracts
 * the two header rows, and one more past the extra row. The footer shows the load-more status
 * stored on the base adapter. Inner listener classes handle taps on avatars, names, topic tags,
 * pictures, likes and replies: they open other screens, call the hosting TopicCardDetailActivity,
 * or send a like request and update the bound comment bean.
 */
package com.calbedor.heycar.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.FastLoginActivity;
import com.calbedor.heycar.activity.TopicCardDetailActivity;
import com.calbedor.heycar.activity.TopicCommentDetailsActivity;
import com.calbedor.heycar.activity.TopicSquareActivity;
import com.calbedor.heycar.adapters.commend.viewholder.ViewMoreReoliesViewHodler;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.adapters.viewholder.LoadMoreViewHolder;
import com.calbedor.heycar.adapters.viewholder.TopicContentViewHolder;
import com.calbedor.heycar.beans.RbReplyInfoBean;
import com.calbedor.heycar.beans.SubRbReplyInfoBean;
import com.calbedor.heycar.beans.TopicDetailContentBean;
import com.calbedor.heycar.helper.RichTextHelper;
import com.calbedor.heycar.interfaces.OnFollowActionListener;
import com.calbedor.heycar.interfaces.OnViewMoreReplies;
import com.calbedor.heycar.manager.PictureBrowserController;
import com.calbedor.heycar.servant.ReplyLikeServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.GoodView;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.List;

/**
 * The header type is Void and the footer value is a LoadMoreStatus, which onBindFooterViewHolder
 * reads back through getFooter.
 */
public class TopicDetailAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {

    /**
     * Row kinds returned by getItemEntityViewType; VIEW_TYPE_MORE_REPLIES only appears while
     * isShowAddCommentPage is true.
     */
    private static final int VIEW_TYPE_CONTENT = 0;
    private static final int VIEW_TYPE_COMMENT_TITLE = 1;
    private static final int VIEW_TYPE_COMMENT = 2;
    private static final int VIEW_TYPE_MORE_REPLIES = 4;

    /**
     * The post row and the title row come before the first comment, so with no extra row comment i
     * sits at adapter position i + 2.
     */
    private static final int HEADER_COUNT = 2;

    /**
     * Comments in display order: setData replaces them, addData appends, addCommentToTop prepends.
     */
    private List<SubRbReplyInfoBean> dataList = new ArrayList<SubRbReplyInfoBean>();
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Post shown in row 0; while it is null, onBindContent leaves that row's views as they are.
     */
    private TopicDetailContentBean.ResultBean content;
    private OnViewMoreReplies mOnViewMoreReplies;
    private OnFollowActionListener mOnFollowActionListener;
    /**
     * When true, an extra more-replies row is counted at addCommentPagePosition, which is an
     * adapter position, not a list index.
     */
    private boolean isShowAddCommentPage;
    private int addCommentPagePosition;
    /**
     * One-shot flag: the next bind of the post row shows the follow button as followed and
     * disabled, then clears the flag, so later binds fall back to the isfollow value.
     */
    private boolean isShow;
    private int positionReplyId; // 需要高亮显示的评论id，0表示不高亮

    public TopicDetailAdapter(Context context, OnViewMoreReplies onViewMoreReplies, OnFollowActionListener onFollowActionListener) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        mOnViewMoreReplies = onViewMoreReplies;
        mOnFollowActionListener = onFollowActionListener;
        // Row clicks go to OnTopicItemClickListener, which starts a reply to the tapped comment.
        setOnItemClickListener(new OnTopicItemClickListener());
    }

    public void setContent(TopicDetailContentBean.ResultBean content) {
        this.content = content;
        notifyDataSetChanged();
    }

    public TopicDetailContentBean.ResultBean getContent() {
        return content;
    }

    public void addCommentToTop(SubRbReplyInfoBean comment) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // The new comment takes list index 0, which is adapter position 2 unless the extra row
        // sits there.
        dataList.add(0, comment);
        // A full refresh rebinds every row, including the post row, so a pending isShow flag is
        // used up here.
        notifyDataSetChanged();
    }

    public void setData(List<SubRbReplyInfoBean> data) {
        // Clearing first means a null argument leaves the list empty.
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<SubRbReplyInfoBean> data) {
        // preSize is the row count before appending; with 5 comments and no extra row it is 7, so
        // the new rows are announced from adapter position 7, right after the last comment.
        int preSize = getAdapterItemCount();
        if (data != null) {
            dataList.addAll(data);
            // Nothing is notified when data is null.
            notifyItemRangeInserted(preSize, data.size());
        }
    }

    public int getDataCount() {
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * Returns the live list, not a copy; changes made through it show only after a notify call.
     */
    public List<SubRbReplyInfoBean> getAllData() {
        return dataList;
    }

    @Override
    public int getAdapterItemCount() {
        // Example: 10 comments give 12 rows, or 13 with the extra row switched on.
        return isShowAddCommentPage ? dataList.size() + HEADER_COUNT + 1 : dataList.size() + HEADER_COUNT;
    }

    @Override
    public int getItemEntityViewType(int position) {
        int viewType = VIEW_TYPE_COMMENT;
        if (position == 0) {
            viewType = VIEW_TYPE_CONTENT;
        } else if (position == 1) {
            viewType = VIEW_TYPE_COMMENT_TITLE;
        } else if (isShowAddCommentPage && getAddCommentPagePosition() == position) {
            viewType = VIEW_TYPE_MORE_REPLIES;
        } else {
            viewType = VIEW_TYPE_COMMENT;
        }
        return viewType;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int viewType) {
        BaseViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_CONTENT) {
            View view = inflater.inflate(R.layout.layout_topic_detail_content, viewGroup, false);
            viewHolder = new TopicContentViewHolder(view, mContext);
        } else if (viewType == VIEW_TYPE_COMMENT_TITLE) {
            View view = inflater.inflate(R.layout.layout_topic_detail_comment_title, viewGroup, false);
            viewHolder = new CommentTitleViewHolder(view, mContext);
        } else if (viewType == VIEW_TYPE_COMMENT) {
            View view = inflater.inflate(R.layout.layout_topic_detail_comment, viewGroup, false);
            viewHolder = new CommentViewHolder(view, mContext);
        } else if (viewType == VIEW_TYPE_MORE_REPLIES) {
            View itemView = inflater.inflate(R.layout.see_more_replies_layout, viewGroup, false);
            viewHolder = new ViewMoreReoliesViewHodler(itemView, mContext);
            // One shared listener serves every more-replies button; it forwards the click only
            // when the button's tag keyed by its own id is set.
            View moreBtn = ((ViewMoreReoliesViewHodler) viewHolder).moreBtn;
            moreBtn.setOnClickListener(mOnViewMoreReoliesClickListener);
        }
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(BaseViewHolder viewHolder, int position) {
        // The row kind is recomputed from the current flags, so the casts below rely on those
        // flags not having changed since the holder was created.
        int type = getItemEntityViewType(position);
        switch (type) {
            case VIEW_TYPE_CONTENT:
                onBindContent((TopicContentViewHolder) viewHolder, content);
                break;
            case VIEW_TYPE_COMMENT:
                // getItem returns null at the extra row's position, and binding is skipped then.
                if (getItem(position) != null)
                    onBindComment((CommentViewHolder) viewHolder, getItem(position));
                break;
            case VIEW_TYPE_MORE_REPLIES:
                // Stores the adapter position on the row view, keyed by the row view's own id.
                viewHolder.itemView.setTag(viewHolder.itemView.getId(), position);
                break;
        }
    }

    public SubRbReplyInfoBean getItem(int position) {
        int _position = position - 2; // 这里减切换成dataList 的坐标
        // Positions before the extra row map to position - 2; positions after it skip one more
        // index. Example with the extra row at 5: position 4 gives index 2, position 5 gives null,
        // position 6 gives index 3.
        if (position <= getAdapterItemCount()) {
            if (isShowAddCommentPage) {
                if (position < getAddCommentPagePosition())
                    return dataList.get(_position);
                else if (position > getAddCommentPagePosition())
                    return dataList.get(_position - 1);
                else
                    return null;
            } else
                return dataList.get(_position);
        }
        // Reached when position is above the row count.
        return null;
    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_load_more, parent, false);
        return new LoadMoreViewHolder(itemView, mContext);
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            // The footer value is the load-more status held by the base adapter; when none is set,
            // the footer keeps what it last showed.
            LoadMoreRecyclerView.LoadMoreStatus loadMoreStatus = getFooter();
            if (loadMoreStatus != null) {
                LoadMoreViewHolder moreViewHolder = (LoadMoreViewHolder) holder;
                moreViewHolder.render(loadMoreStatus, onFooterViewClickListener);
            }
        }
    }

    private void onBindContent(TopicContentViewHolder holder, TopicDetailContentBean.ResultBean content) {
        if (content != null) {
            // The avatar URL goes through addPrefixForUrl before loading, with the default avatar
            // as the placeholder.
            final String headImgUrl = StringUtil.addPrefixForUrl(content.getT_headpic());
            holder.iv_topic_content_header.setAsCircle();
            holder.iv_topic_content_header.setImageUrl(headImgUrl, R.drawable.default_avatar);
            // Both the avatar and the nickname open the author's profile.
            holder.iv_topic_content_header.setOnClickListener(new OnHeaderListener(content.getT_memberid()));

            holder.tv_topic_name.setText(content.getT_nickname());
            holder.tv_topic_name.setOnClickListener(new OnHeaderListener(content.getT_memberid()));

            holder.tv_topic_time.setText(DateTimeUtil.getFriendlyTimeSpanByNow2(content.getT_tdate()));
            //内容
            String topicTitle = content.getTip_title();
            // Builds one spannable text: a blue, clickable #title# tag that opens the topic
            // square, followed by the post body.
            RichTextHelper.Builder builder = new RichTextHelper.Builder();
            if (topicTitle != null && topicTitle.length() > 0) {
                builder.append("#" + topicTitle + "#");
                builder.setForegroundSpan(0, -1, Color.parseColor("#5CA0EC"));
                builder.setClickSpan(0, -1, new TopicClickSpan(content.getT_tipickid()));

            }
            String tContent = content.getT_content();
            if (tContent != null && tContent.length() > 0) {
                builder.append(content.getT_content());
            }
            // With neither a title nor a body, the text view is hidden.
            if (builder.length() > 0) {
                holder.tv_topic_content.setMovementMethod(LinkMovementMethod.getInstance());
                holder.tv_topic_content.setText(builder.build().getSpanString());
                holder.tv_topic_content.setVisibility(View.VISIBLE);
            } else {
                holder.tv_topic_content.setVisibility(View.GONE);
            }
            //九宫格图
            List<TopicDetailContentBean.ResultBean.TopicimageslistBean> imageList = content.getTopicimageslist();
            // Image URLs are copied out in order, so the grid and the picture browser share one
            // list, and a tap opens the browser at the tapped index.
            if (imageList != null && imageList.size() != 0) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < imageList.size(); i++) {
                    list.add(imageList.get(i).getImgurl());
                }
                holder.topic_imgs.setVisibility(View.VISIBLE);
                holder.topic_imgs.setGap(ScreenUtils.dp2Px(4));
                holder.topic_imgs.setImgs(list);
                holder.topic_imgs.setOnItemClickListener(new OnImgsListener(list));

                // A single image is sized from the bean's width and height; with more images the
                // grid lays them out by itself.
                if (list.size() == 1 && imageList.get(0) != null) {
                    holder.topic_imgs.setFirstImageWidthAndHeight(imageList.get(0).getWidth(), imageList.get(0).getHeight());
                }
            } else {
                holder.topic_imgs.setVisibility(View.GONE);
            }

            // Like and reply counts are formatted by formatStrToWan before display.
            holder.tv_like_count.setText(StringUtil.formatStrToWan(content.getT_likecount()));
            holder.tv_comment_count.setText(StringUtil.formatStrToWan(content.getT_replycount()));

            // The follow click reports the author's id and the current isfollow value to
            // mOnFollowActionListener.
            holder.iv_follow.setOnClickListener(mOnFollowClickListener);
            if (isShow) {
                isShow = !isShow;
                holder.iv_follow.setEnabled(false); // 不可点击
                holder.iv_follow.setImageResource(R.drawable.contentcard_followed_btn);
            } else {
                holder.iv_follow.setEnabled(true); // 可点击
                holder.iv_follow.setImageResource(R.drawable.follow_icon_selector);
                // isfollow values 1, 3 and 4 make the button INVISIBLE, so it keeps its space; any
                // other value shows it.
                holder.iv_follow.setVisibility((content.getIsfollow() == 1 || content.getIsfollow() == 4 || content.getIsfollow() == 3) ? View.INVISIBLE : View.VISIBLE);
            }

            // The location row shows only when lbs is non-empty.
            if (content.getLbs() != null && content.getLbs().length() > 0) {
                holder.llLbs.setVisibility(View.VISIBLE);
                holder.tvLbs.setText(content.getLbs());
            } else {
                holder.llLbs.setVisibility(View.GONE);
            }

            // The holder binds the video part itself from the same bean.
            holder.setVideoData(content);
        }

    }

    private void onBindComment(CommentViewHolder holder, SubRbReplyInfoBean comment) {
        // A positionReplyId of 0 turns highlighting off. Only the comment with a matching reply id
        // gets the highlight colour; every other row is reset to white because holders are
        // recycled.
        if (getPositionReplyId() != 0 && getPositionReplyId() == comment.getReply_id()) {
            // 定位高亮显示某一条评论
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_fff9db));
        } else {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        String headImgUrl = StringUtil.addPrefixForUrl(comment.getHead_pic());
        holder.iv_topic_comment_header.setAsCircle();
        holder.iv_topic_comment_header.setImageUrl(headImgUrl, R.drawable.default_avatar);
        holder.iv_topic_comment_header.setOnClickListener(new OnHeaderListener(comment.getMemberid()));

        holder.tv_comment_name.setText(comment.getNick_name());
        holder.tv_comment_name.setOnClickListener(new OnHeaderListener(comment.getMemberid()));
        holder.tv_comment_time.setText(DateTimeUtil.getFriendlyTimeSpanByNow2(comment.getReply_date()));
        // An empty comment text hides the text view.
        if (!TextUtils.isEmpty(comment.getTcontent())) {
            holder.tv_comment_text.setVisibility(View.VISIBLE);
            holder.tv_comment_text.setText(comment.getTcontent());
        } else {
            holder.tv_comment_text.setVisibility(View.GONE);
        }

        // An isgodreply of 0 hides the tag with INVISIBLE, so the row layout keeps its space.
        holder.tv_comment_tag.setVisibility(comment.getIsgodreply() == 0 ? View.INVISIBLE : View.VISIBLE);

        // Only the first reply image is shown as a thumbnail; tapping it opens the browser on the
        // full list at index 0.
        if (comment.getReply_imgs() != null && comment.getReply_imgs().size() > 0) {
            holder.comment_img.setImageUrl(comment.getReply_imgs().get(0), R.drawable.default_item_logo_big_square);
            holder.comment_img.setVisibility(View.VISIBLE);
            holder.comment_img.setOnClickListener(new OnCommentImgListener(comment.getReply_imgs()));
        } else {
            holder.comment_img.setVisibility(View.GONE);
        }

        // An already-liked comment gets no like listener. The listener is cleared explicitly
        // because a recycled holder may still carry one from another comment.
        if (comment.getIslike() == 0) {
            holder.tv_like.setOnClickListener(new OnLikeListener(comment));
            holder.tv_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_like_normal_btn, 0, 0, 0);

        } else {
            holder.tv_like.setOnClickListener(null);
            holder.tv_like.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_like_pressed_btn, 0, 0, 0);
        }
        holder.tv_like.setText(StringUtil.formatLikeOrReplyStr(comment.getLike_count(), 0));
        // The comment button starts a reply to this comment through OnReplyListener.
        holder.tv_comment.setOnClickListener(new OnReplyListener(holder, comment));


        List<RbReplyInfoBean> replyinfoBeanList = comment.getRb_replyinfo();
        if (replyinfoBeanList != null && replyinfoBeanList.size() > 0) {
            holder.ll_comment_reply.setVisibility(View.VISIBLE);
            // The "more" link depends on reply_count, the comment's total, not on how many replies
            // came embedded.
            holder.tv_comment_more.setVisibility(comment.getReply_count() >= 3 ? View.VISIBLE : View.GONE);

            // At most two embedded replies are shown; with three or more, the first two are used.
            int size = replyinfoBeanList.size();
            if(size == 1){
                setReplyInfo(holder.tv_comment_1, replyinfoBeanList.get(0), comment.getReply_id());
                holder.tv_comment_1.setVisibility(View.VISIBLE);
                holder.tv_comment_2.setVisibility(View.GONE);
            } else if(size == 2){
                setReplyInfo(holder.tv_comment_1, replyinfoBeanList.get(0), comment.getReply_id());
                setReplyInfo(holder.tv_comment_2, replyinfoBeanList.get(1), comment.getReply_id());
                holder.tv_comment_1.setVisibility(View.VISIBLE);
                holder.tv_comment_2.setVisibility(View.VISIBLE);
            } else {
                setReplyInfo(holder.tv_comment_1, replyinfoBeanList.get(0), comment.getReply_id());
                setReplyInfo(holder.tv_comment_2, replyinfoBeanList.get(1), comment.getReply_id());
                holder.tv_comment_1.setVisibility(View.VISIBLE);
                holder.tv_comment_2.setVisibility(View.VISIBLE);
            }
        } else {
            holder.ll_comment_reply.setVisibility(View.GONE);
        }
        // The whole reply block and each reply line open the comment details screen for the parent
        // comment.
        holder.ll_comment_reply.setOnClickListener(new OnCommentReplyListener(holder, comment));
        holder.tv_comment_1.setOnClickListener(new OnCommentReplyListener(holder, comment));
        holder.tv_comment_2.setOnClickListener(new OnCommentReplyListener(holder, comment));
    }

    /**
     * Builds one reply line as author, optional reply target, colon and text. Both names are blue,
     * clickable and open profiles; long text is cut to 32 characters.
     */
    private void setReplyInfo(TextView tv, final RbReplyInfoBean bean, int parentReplyId) {
        //作者名称
        RichTextHelper.Builder builder = new RichTextHelper.Builder(bean.getNick_name());
        // The author span covers the whole nickname, from index 0 to its length.
        builder.setForegroundSpan(0, bean.getNick_name().length(), Color.parseColor("#599EEF"));
        builder.setClickSpan(0, builder.length(), new RichTextHelper.RTClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://othercenter?uid=" + bean.getMemberid()));
                mContext.startActivity(intent);
            }
        });
        //被回复者
        if (bean.getTarget_memberid() != 0 && bean.getTarget_nickname() != null && bean.getTarget_reply_id() != parentReplyId) {
            builder.append(" 回复 ");
            builder.append(bean.getTarget_nickname());
            // The offset 4 is the length of the space-padded separator appended above, so the span
            // starts at the target nickname. Example: a 2-character author name puts the target at
            // index 6.
            builder.setForegroundSpan(bean.getNick_name().length() + 4, builder.length(), Color.parseColor("#599EEF"));
            builder.setClickSpan(bean.getNick_name().length() + 4, builder.length(), new RichTextHelper.RTClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://othercenter?uid=" + bean.getTarget_memberid()));
                    mContext.startActivity(intent);
                }
            });
        }

        builder.append("：");
        String content = bean.getTcontent();
        if (bean.getReply_imgs() != null && bean.getReply_imgs().size() > 0) {
            // Text is cut to its first 32 characters before the picture link is appended.
            if (content != null && content.length() >= 32) {
                content = content.substring(0, 32);
            }
            builder.append(content + "查看图片");
            // The last four characters are the picture link appended above; it is coloured blue
            // and opens the reply's images from the first.
            builder.setForegroundSpan(builder.length() - 4, builder.length(), Color.parseColor("#599EEF"));
            builder.setClickSpan(builder.length() - 4, builder.length(), new RichTextHelper.RTClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (bean != null) {
                        List<String> imgs = bean.getReply_imgs();
                        PictureBrowserController.getInstance().borwser((ArrayList<String>) imgs, 0, mContext);
                    }
                }
            });
        } else {
            // Long text without images is cut to 32 characters and followed by a two-character
            // suffix that is coloured blue but gets no click span.
            if (content != null && content.length() >= 32) {
                content = content.substring(0, 32);
                builder.append(content + "详情");
                builder.setForegroundSpan(builder.length() - 2, builder.length(), Color.parseColor("#599EEF"));
            } else {
                builder.append(content);
            }

        }
        // LinkMovementMethod is needed for the click spans in the text to react to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(builder.build().getSpanString());
    }

    public int getPositionReplyId() {
        return positionReplyId;
    }

    public void setPositionReplyId(int positionReplyId) {
        this.positionReplyId = positionReplyId;
    }

    public boolean isShowAddCommentPage() {
        return isShowAddCommentPage;
    }

    /**
     * Does not notify the adapter; refresh the list after changing it.
     */
    public void setShowAddCommentPage(boolean showAddCommentPage) {
        isShowAddCommentPage = showAddCommentPage;
    }

    public int getAddCommentPagePosition() {
        return addCommentPagePosition;
    }

    /**
     * Counted with the two header rows included, as getItem and getItemEntityViewType expect.
     */
    public void setAddCommentPagePosition(int addCommentPagePosition) {
        this.addCommentPagePosition = addCommentPagePosition;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Takes effect at the next bind of the post row, which clears it again.
     */
    public void setShow(boolean show) {
        isShow = show;
    }

    /**
     * Opens the picture browser on the post's images at the tapped grid index.
     */
    private class OnImgsListener implements NineGridlayout2.OnImgClickListener {

        private List<String> imgs;

        public OnImgsListener(List<String> imgs) {
            this.imgs = imgs;
        }

        @Override
        public void onImgClick(NineGridlayout2 parent, View view, int position) {
            // The cast holds for the list built in onBindContent, which is an ArrayList.
            PictureBrowserController.getInstance().borwser((ArrayList<String>) imgs, position, mContext);
        }
    }

    private View.OnClickListener mOnViewMoreReoliesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // isFastDoubleClick filters out rapid repeat taps.
            if (!ClickUtil.isFastDoubleClick()) {
                ViewMoreReoliesViewHodler holder = ((ViewMoreReoliesViewHodler) v.getTag(v.getId()));
                if (holder != null && mOnViewMoreReplies != null)
                    mOnViewMoreReplies.onClickViewMoreReplies();
            }
        }
    };

    private View.OnClickListener mOnFollowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while no post has been set or no follow listener was given.
            if (!ClickUtil.isFastDoubleClick() && content != null && mOnFollowActionListener != null) {
                // 点击关注逻辑
                mOnFollowActionListener.onFollowClickListener(content.getT_memberid(), content.getIsfollow());
            }
        }
    };

    /**
     * Opens TopicCommentDetailsActivity for the comment's reply id, with isBack set to true.
     */
    private class OnCommentReplyListener implements View.OnClickListener {
        private CommentViewHolder holder;
        private SubRbReplyInfoBean bean;

        public OnCommentReplyListener(CommentViewHolder holder, SubRbReplyInfoBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, TopicCommentDetailsActivity.class);
            intent.putExtra("replyId", bean.getReply_id());
            intent.putExtra("isBack", true);
            mContext.startActivity(intent);
        }

    }

    /**
     * 评论栏点击回复
     */
    private class OnReplyListener implements View.OnClickListener {

        /**
         * Starts a reply to a comment from its comment button.
         */
        private CommentViewHolder holder;
        private SubRbReplyInfoBean bean;

        public OnReplyListener(CommentViewHolder holder, SubRbReplyInfoBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Without a logged-in user, the login screen opens. Otherwise, and only when the
            // adapter's context is a TopicCardDetailActivity, that activity's comment method is
            // called with the bean, the value 2 and the reply id.
            UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
            if (userInfo == null) {
                mContext.startActivity(new Intent(mContext, FastLoginActivity.class));
            } else {
                if (mContext instanceof TopicCardDetailActivity) {
                    ((TopicCardDetailActivity) mContext).comment(bean, 2, bean.getReply_id());
                }
            }
        }
    }


    /**
     * Sends a like for one comment and updates the tapped view and the bean when the request
     * succeeds.
     */
    private class OnLikeListener implements View.OnClickListener {

        private SubRbReplyInfoBean bean;

        public OnLikeListener(SubRbReplyInfoBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(final View v) {
            UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
            if (userInfo == null) {
                mContext.startActivity(new Intent(mContext, FastLoginActivity.class));
            } else {
                boolean isLike = true;
                // A view already selected, or a bean already marked liked, counts as liked, and
                // the tap then does nothing.
                if (v.isSelected() || bean.getIslike() == 1) {
                    isLike = true;
                } else {
                    isLike = false;
                }
                if (!isLike) {
                    // Selecting the view at once makes further taps count as liked while the
                    // request is in flight.
                    v.setSelected(isLike ? false : true);
                    GoodView goodView = new GoodView(v.getContext());
                    goodView.setTextInfo("+1", Color.parseColor("#2f91fc"), 15);
                    goodView.show(v);

                    int usrId = HeyCarUserHelper.getInstance().getUserInfo().userid;
                    ReplyLikeServant replyLikeServant = new ReplyLikeServant();
                    replyLikeServant.like(usrId, bean.getReply_id(), bean.getMemberid(), new ResponseListener<String>() {
                        @Override
                        public void onReceiveData(String s, EDataFrom eDataFrom, Object o) {
                            // On success the shown count is the bean's count plus one, and the
                            // bean is updated too, so a later rebind shows the liked state.
                            int likeCount = bean.getLike_count();
                            ((TextView) v).setText("" + (likeCount + 1));
                            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_like_pressed_btn, 0, 0, 0);
                            bean.setLike_count(likeCount + 1);
                            bean.setIslike(1);
                        }

                        @Override
                        public void onFailure(AHError error, Object tag) {
                            super.onFailure(error, tag);
                            // On failure the selection is cleared, so the user can tap again.
                            v.setSelected(false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Click span on the #title# tag; opens TopicSquareActivity for the topic.
     */
    private class TopicClickSpan extends RichTextHelper.RTClickableSpan {

        private int topicId;

        public TopicClickSpan(int topicId) {
            this.topicId = topicId;
        }

        @Override
        public void onClick(View widget) {
            Bundle bundle = new Bundle();
            // The topic id travels under the topicSquareId key.
            bundle.putInt("topicSquareId", topicId);
            Intent intent = new Intent(mContext, TopicSquareActivity.class);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens a member's profile through a view intent on the othercenter URI, with the member id as
     * uid.
     */
    private class OnHeaderListener implements View.OnClickListener {
        private int memberId;

        public OnHeaderListener(int memberId) {
            this.memberId = memberId;
        }

        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("heycar://othercenter?uid=" + memberId));
                mContext.startActivity(intent);
            }
        }
    }

    /**
     * Opens the picture browser on a comment's images, starting from the first.
     */
    private class OnCommentImgListener implements View.OnClickListener {
        private List<String> list;

        public OnCommentImgListener(List<String> list) {
            this.list = list;
        }

        @Override
        public void onClick(View v) {
            PictureBrowserController.getInstance().borwser((ArrayList<String>) list, 0, mContext);
        }
    }

    private class OnTopicItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClicked(View view, int position) {
            // Positions 0 and 1 are the post and title rows; at the extra row getItem returns
            // null, so nothing happens there.
            if (position >= 2 && dataList != null && dataList.size() > 0) {
                SubRbReplyInfoBean bean = TopicDetailAdapter.this.getItem(position);

                if (null != bean) {
                    UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                    if (userInfo == null) {
                        mContext.startActivity(new Intent(mContext, FastLoginActivity.class));
                    } else {
                        if (mContext instanceof TopicCardDetailActivity) {
                            ((TopicCardDetailActivity) mContext).comment(bean, 2, bean.getReply_id());
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the title row, which has nothing bound to it.
     */
    public static class CommentTitleViewHolder extends BaseViewHolder {

        public CommentTitleViewHolder(View itemView, Context context) {
            super(itemView, context);
        }

    }

    /**
     * Caches the views of one comment row, looked up once when the holder is created.
     */
    public static class CommentViewHolder extends BaseViewHolder {

        RelativeLayout rl_topic_item;
        AHImageView iv_topic_comment_header;
        TextView tv_comment_name, tv_comment_time, tv_comment_tag, tv_comment_text;
        AHImageView comment_img;
        LinearLayout ll_comment_reply;
        TextView tv_comment_1;
        TextView tv_comment_2;
        TextView tv_comment_more;
        TextView tv_like, tv_comment;

        public CommentViewHolder(View itemView, Context context) {
            super(itemView, context);
            rl_topic_item = (RelativeLayout) itemView.findViewById(R.id.rl_topic_item);
            iv_topic_comment_header = (AHImageView) itemView.findViewById(R.id.iv_topic_comment_header);
            tv_comment_name = (TextView) itemView.findViewById(R.id.tv_comment_name);
            tv_comment_time = (TextView) itemView.findViewById(R.id.tv_comment_time);

            tv_comment_tag = (TextView) itemView.findViewById(R.id.tv_comment_tag);
            tv_comment_text = (TextView) itemView.findViewById(R.id.tv_comment_text);

            comment_img = (AHImageView) itemView.findViewById(R.id.comment_img);

            ll_comment_reply = (LinearLayout) itemView.findViewById(R.id.ll_comment_reply);
            tv_comment_1 = (TextView) itemView.findViewById(R.id.tv_comment_1);
            tv_comment_2 = (TextView) itemView.findViewById(R.id.tv_comment_2);
            tv_comment_more = (TextView) itemView.findViewById(R.id.tv_comment_more);

            tv_like = (TextView) itemView.findViewById(R.id.tv_like);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);

            // Rounds all four corners of the comment thumbnail by 4 dp.
            int circleRadius = ScreenUtils.dp2Px(4);
            comment_img.setAsCircleForce(circleRadius, circleRadius, circleRadius, circleRadius);
        }
    }
}
