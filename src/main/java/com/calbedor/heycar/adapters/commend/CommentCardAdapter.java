/*
 * Backs a RecyclerView on a comment detail screen. A header row renders the top comment held in
 * `entity`, item rows render the replies in `mData`, and a load-more footer sits at the end. When
 * `isShowAddCommentPage` is set, one "view more" row is inserted at `addCommentPagePosition`, and
 * `getItem` skips over it when mapping rows to replies. Click listeners are built once per holder
 * and shared. On a click they read the holder stored as a tag under the view's own id, subtract
 * one row for the header, and look the reply up again, so they always act on current data. The
 * slot flags and the highlighted reply id do not refresh the list by themselves, so a caller must
 * trigger a rebind after changing them.
 */
package com.calbedor.heycar.adapters.commend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.FastLoginActivity;
import com.calbedor.heycar.adapters.commend.viewholder.CommentCardViewHodler;
import com.calbedor.heycar.adapters.commend.viewholder.CommentHeaderViewHolder;
import com.calbedor.heycar.adapters.commend.viewholder.ViewMoreReoliesViewHodler;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.adapters.viewholder.LoadMoreViewHolder;
import com.calbedor.heycar.entity.CommentReplyEntity;
import com.calbedor.heycar.entity.TopicCommentDetailEntity;
import com.calbedor.heycar.interfaces.OnCommentItemActionListener;
import com.calbedor.heycar.interfaces.OnViewMoreReplies;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.views.GoodView;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.tv.SpanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论回复 适配器
 */

public class CommentCardAdapter extends BaseHeaderFooterAdapter<BaseViewHolder,Void, LoadMoreRecyclerView.LoadMoreStatus> {
    /**
     * Adapter-owned list of replies. `setData` and `addData` copy elements into it rather than
     * keeping the caller's list.
     */
    private List<CommentReplyEntity.ResultBean.ListBean> mData = new ArrayList<>();
    private TopicCommentDetailEntity.ResultBean entity;
    /**
     * The two item view types returned by `getItemEntityViewType`. `onCreateItemViewHolder` builds
     * a holder only for these values.
     */
    private static final int COMMENT_CARD_TYPE = 126;
    private static final int COMMENT_ADD_TYPE = 127;
    /**
     * Number of extra rows the "view more" slot adds to the item count.
     */
    private static final int MULTIPLE_ONE_TYPE_COUNT = 1;

    private OnCommentItemActionListener mOnItemActionsListenerCb;

    private Context context;
    private LayoutInflater inflater;
    /**
     * 查看更多cb
     */
    private OnViewMoreReplies mOnViewMoreReplies;
    /**
     * 背景改为黄色的回复id（0 表示不改）
     */
    private int positionReplyId;
    /**
     * 是否显示添加评论页面
     */
    private boolean isShowAddCommentPage = false;
    /**
     * 添加评论页面在列表的位置
     */
    private int addCommentPagePosition = 0;
    private NineGridlayout2.OnImgClickListener mImgClickListener;


    /**
     * Must receive a Context that can start activities, because the like listeners launch the
     * login screen through it. The image listener is stored before any header is created, so the
     * header grid picks it up.
     */
    public CommentCardAdapter(Context context, TopicCommentDetailEntity.ResultBean entity, OnItemClickListener listener, NineGridlayout2.OnImgClickListener imgClickListener, OnCommentItemActionListener onItemActionsListenerCb, OnViewMoreReplies onViewMoreReplies) {
        super(false);
        this.context = context;
        this.entity = entity;
        setOnItemClickListener(listener);
        this.mOnItemActionsListenerCb = onItemActionsListenerCb;
        this.mOnViewMoreReplies = onViewMoreReplies;
        setImgClickListener(imgClickListener);
        inflater = LayoutInflater.from(context);
    }

    public TopicCommentDetailEntity.ResultBean getEntity() {
        return entity;
    }

    public void setEntity(TopicCommentDetailEntity.ResultBean entity) {
        this.entity = entity;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(List<CommentReplyEntity.ResultBean.ListBean> data) {
        // Clearing before copying means a null argument leaves the list empty and still refreshes
        // it.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();

    }

    /**
     * 将评论显示在第一条
     *
     * @param entity
     */
    public void addCommentToTop(CommentReplyEntity.ResultBean.ListBean entity) {
        if (mData == null) mData = new ArrayList<>();
        // Inserting at index 0 shifts every reply down by one while the "view more" slot keeps its
        // row index. For example, with the slot at 3, the reply that was at row 2 moves to row 4.
        mData.add(0, entity);
        notifyDataSetChanged();

    }

    /**
     * 添加数据
     *
     * @param data
     */
    public void addData(List<CommentReplyEntity.ResultBean.ListBean> data) {
        getAdapterItemCount();
        if (data != null) {
            // A null list is ignored and no refresh is issued.
            mData.addAll(data);
            notifyDataSetChanged();
        }

    }

    /**
     * Returns the live list. Changes made through it are not shown until the caller notifies the
     * adapter.
     */
    public List<CommentReplyEntity.ResultBean.ListBean> getAllData() {
        return mData;
    }

    /**
     * 创建基本视图Holder
     *
     * @param parent   视图容器
     * @param viewType 视图类型
     * @return 基本视图Holder
     */
    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        View itemView;
        // Listeners are attached here, once per holder, instead of on every bind. Each one finds
        // its row at click time, so recycled holders stay correct.
        if (viewType == COMMENT_ADD_TYPE) {
            itemView = inflater.inflate(R.layout.see_more_replies_layout, parent, false);
            viewHolder = new ViewMoreReoliesViewHodler(itemView, context);
            ((ViewMoreReoliesViewHodler) viewHolder).moreBtn.setOnClickListener(mOnViewMoreReoliesClickListener);
        } else if (viewType == COMMENT_CARD_TYPE) {
            itemView = inflater.inflate(R.layout.comment_list_item, parent, false);
            viewHolder = new CommentCardViewHodler(itemView, context);
            ((CommentCardViewHodler) viewHolder).likeCountTv.setOnClickListener(mOnReplyLikeListener);
            ((CommentCardViewHodler) viewHolder).commentatorPhotoIv.setOnClickListener(mOnReplyAvatarClickListener);
            ((CommentCardViewHodler) viewHolder).commentatorNameTv.setOnClickListener(mOnReplyAvatarClickListener);
            ((CommentCardViewHodler) viewHolder).commentContentIv.setOnClickListener(mOnReplyPicClickListener);
            ((CommentCardViewHodler) viewHolder).commentContentTv.setOnClickListener(mOnReplyContentClickListener);
        }
        return viewHolder;
    }

    /**
     * 绑定基本视图Holder
     *
     * @param holder   视图Holder
     * @param position 位置
     */
    @Override
    protected void onBindItemViewHolder(final BaseViewHolder holder, final int position) {
        // The type is computed again from the position, so a COMMENT_ADD_TYPE row binds nothing
        // beyond its position tag.
        int type = getItemEntityViewType(position);
        switch (type) {
            case COMMENT_ADD_TYPE:
                break;
            case COMMENT_CARD_TYPE:
                final CommentReplyEntity.ResultBean.ListBean itemsBean = getItem(position);
                // A reply row binds only when both the reply and the parent comment exist.
                // Otherwise the recycled view keeps its previous content.
                if (itemsBean != null && entity != null) {
                    // Reply id 0 means no highlight. The white branch is needed because holders
                    // are recycled and would otherwise keep the highlight colour on other rows.
                    if (getPositionReplyId() != 0 && getPositionReplyId() == itemsBean.getReply_id()) {
                        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_fff9db));
                    } else {
                        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                    ((CommentCardViewHodler) holder).bindData(entity.getReplyId(), itemsBean, position);
                    ((CommentCardViewHodler) holder).commentContentTv.setMovementMethod(LinkMovementMethod.getInstance());

                    ((CommentCardViewHodler) holder).commentContentTv.setOnLongClickListener(new View.OnLongClickListener() {
                        // Returning true marks the long press as handled, so releasing it does not
                        // also fire the content click listener.
                        @Override
                        public boolean onLongClick(View v) {
                            //处理长按事件
                            return true;
                        }

                    });
                    // Adds a clickable "回复 nickname:" prefix only when the reply targets another
                    // reply rather than the comment itself and names a member and nickname. For
                    // example, with comment reply id 10 and target reply id 25, the prefix is
                    // shown. The nickname span needs the link movement method set above to receive
                    // taps. The text view is hidden when the resulting text is empty.
                    if (entity.getReplyId() != itemsBean.getTarget_reply_id() && itemsBean.getTarget_memberid() != 0
                            && itemsBean.getTarget_nickname() != null) {
                        ((CommentCardViewHodler) holder).commentContentTv.setText(new SpanUtils().append("回复").appendSpace(14, 0)
                                .append(itemsBean.getTarget_nickname()).setClickSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        // The same fast-double-click guard used by the other
                                        // listeners drops repeated taps on the nickname.
                                        if (!ClickUtil.isFastDoubleClick()) {
                                            //被回复者昵称点击事件
                                            if (mOnItemActionsListenerCb != null) {
                                                // Passes the item row index, not the `mData` index.
                                                // Past the "view more" slot, the two differ by one.
                                                mOnItemActionsListenerCb.onRepliedPersonalInfoClickListener(itemsBean.getTarget_memberid(), position);
                                            }
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        // After the default link styling is applied, the colour is
                                        // replaced and the underline removed, so the name looks
                                        // like coloured text rather than a hyperlink.
                                        super.updateDrawState(ds);
                                        //去除超链接的样式
                                        ds.setColor(context.getResources().getColor(R.color.color_599EEF));
                                        ds.setUnderlineText(false);
                                    }
                                }).append(":").appendSpace(14, 0).append(itemsBean.getTcontent()).create());
                    } else {
                        ((CommentCardViewHodler) holder).commentContentTv.setText(itemsBean.getTcontent());
                    }

                    ((CommentCardViewHodler) holder).commentContentTv.setVisibility(((CommentCardViewHodler) holder).commentContentTv.getText().toString().length() == 0 ? View.GONE : View.VISIBLE);
                }

                break;
        }
        //记录位置
        holder.itemView.setTag(holder.itemView.getId(), position);
    }

    /**
     * 得到Item视图类型
     * 由于是多类型视图 必须复写该方法 用于判断显示哪个类型的视图
     *
     * @param position 位置
     * @return Item视图类型
     */
    @Override
    public int getItemEntityViewType(int position) {
        // For example, with the slot shown at 3, row 3 gets the "view more" type and every other
        // row is a reply card. When the slot is hidden, every row is a reply card.
        return isShowAddCommentPage && getAddCommentPagePosition() == position ? COMMENT_ADD_TYPE : COMMENT_CARD_TYPE;
    }

    /**
     * 是否含有头部视图
     *
     * @return true 为有， 反之则否
     */
    @Override
    protected boolean hasHeader() {
        // The header always occupies adapter position 0, which is why every click listener
        // subtracts 1 from `getAdapterPosition`.
        return true;
    }

    /**
     * 创建头部视图holder
     *
     * @param parent   视图容器
     * @param viewType 视图类型
     * @return 头部视图holder
     */
    @Override
    protected BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // The header holder gets the comment-level listeners and the image listener current at
        // creation time. A later `setImgClickListener` call does not reach a header that already
        // exists.
        View itemView = inflater.inflate(R.layout.topic_comment_details_head_layout, parent, false);
        CommentHeaderViewHolder baseViewHolder = new CommentHeaderViewHolder(itemView, context);
        baseViewHolder.likeCountTv.setOnClickListener(mOnCommentLikeListener);
        baseViewHolder.commentatorPhotoIv.setOnClickListener(mOnCommentAvatarClickListener);
        baseViewHolder.commentatorNameTv.setOnClickListener(mOnCommentAvatarClickListener);
        baseViewHolder.mGridLayout.setOnItemClickListener(mImgClickListener);
        baseViewHolder.originalTrendsBtn.setOnClickListener(mOnBrowseOriginalContentClickListener);
        return baseViewHolder;
    }

    /**
     * 绑定头部视图holder
     *
     * @param holder   头部视图holder
     * @param position 位置
     */
    @Override
    protected void onBindHeaderViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof CommentHeaderViewHolder) {
            CommentHeaderViewHolder topicHeadViewHolder = (CommentHeaderViewHolder) holder;
            // With no entity, the header keeps whatever it last showed.
            if (entity != null) {
                topicHeadViewHolder.render(entity);
            }
            // Stores the position under the item view's id, the same way item rows do.
            holder.itemView.setTag(holder.itemView.getId(), position);
        }
    }

    /**
     * 创建尾部视图holder
     *
     * @param parent   视图容器
     * @param viewType 视图类型
     * @return 尾部视图holder
     */
    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_load_more, parent, false);
        return new LoadMoreViewHolder(itemView, context);
    }

    /**
     * 绑定尾部视图holder
     *
     * @param holder   尾部视图holder
     * @param position 位置
     */
    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            // The load-more status is read from the base class. When it is null, the footer is
            // left unrendered.
            LoadMoreRecyclerView.LoadMoreStatus footerEntity = getFooter();
            if (footerEntity != null) {
                final LoadMoreViewHolder moreViewHolder = (LoadMoreViewHolder) holder;
                moreViewHolder.render(footerEntity, onFooterViewClickListener);
            }
        }
    }

    /**
     * 得到适配器Item中实体对象的数量
     *
     * @return 实体对象的数量  不包含头部视图和尾部视图
     */
    @Override
    public int getAdapterItemCount() {
        // For example, 5 replies with the slot shown gives 6 rows. This count excludes the header
        // and footer, and `getItem` relies on it for bounds.
        return isShowAddCommentPage ? mData.size() + MULTIPLE_ONE_TYPE_COUNT : mData.size();
    }

    /**
     * Maps a row of the item section (header excluded) to an index in mData, skipping the "view
     * more" slot. For example, with the slot shown at 3 and 5 replies, the count is 6: positions
     * 0-2 map to mData[0-2], position 3 returns null, and positions 4 and 5 map to mData[3] and
     * mData[4]. Any negative position, or one at or past the count, also returns null.
     */
    public CommentReplyEntity.ResultBean.ListBean getItem(int position) {
        CommentReplyEntity.ResultBean.ListBean itemsBean = null;
        if (position >= 0 && position < getAdapterItemCount()) {
            if (isShowAddCommentPage) {
                if (position != getAddCommentPagePosition()) {
                    if (position < getAddCommentPagePosition()) {
                        itemsBean = mData.get(position);
                    } else if (position > getAddCommentPagePosition()) {
                        itemsBean = mData.get(position - 1);
                    }
                }
            } else {
                itemsBean = mData.get(position);
            }
        }
        return itemsBean;
    }

    /**
     * 评论回复点赞监听
     */
    private View.OnClickListener mOnReplyLikeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!ClickUtil.isFastDoubleClick()) {
                UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                if (userInfo == null) { //未登录
                    context.startActivity(new Intent(context, FastLoginActivity.class));
                    return;
                }
                CommentCardViewHodler holder = (CommentCardViewHodler) view.getTag(view.getId());
                if (null != holder) {
                    // A detached holder reports position -1, which becomes -2 here. `getItem` then
                    // returns null and the click is ignored.
                    int pos = holder.getAdapterPosition() - 1;
                    CommentReplyEntity.ResultBean.ListBean itemsBean = getItem(pos);
                    if (itemsBean == null) return;
                    // A like is sent only when the view is not already selected and the reply is
                    // not already liked. Later taps on the same view are no-ops, so there is no
                    // unlike path here.
                    boolean flag = view.isSelected() ? true : itemsBean.getIslike() == 1;
                    if (!flag) {
                        view.setSelected(!flag);
                        //展示点赞动画
                        GoodView goodView = new GoodView(view.getContext());
                        goodView.setTextInfo("+1", Color.parseColor("#2f91fc"), 15);
                        goodView.show(view);
                        //赞+1
                        int count = itemsBean.getLike_count();
                        // Only the displayed count changes. The reply's `like_count` is left as it
                        // was, and the listener is told the row index `pos`.
                        holder.setLikeCount(count + 1);
                        if (mOnItemActionsListenerCb != null) {
                            mOnItemActionsListenerCb.onReplyLikeClickListener(pos);
                        }
                    }
                }
            }
        }
    };
    /**
     * 评论区点赞监听
     */
    private View.OnClickListener mOnCommentLikeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!ClickUtil.isFastDoubleClick()) {
                UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                if (userInfo == null) { //未登录
                    context.startActivity(new Intent(context, FastLoginActivity.class));
                    return;
                }
                CommentHeaderViewHolder holder = (CommentHeaderViewHolder) view.getTag(view.getId());
                if (holder != null && entity != null) {
                    // Same one-way rule as the reply like, but it checks the parent comment's
                    // `isLike` flag.
                    boolean flag = view.isSelected() ? true : entity.getIsLike() == 1;
                    if (!flag) {
                        view.setSelected(!flag);
                        //展示点赞动画
                        GoodView goodView = new GoodView(view.getContext());
                        goodView.setTextInfo("+1", Color.parseColor("#2f91fc"), 15);
                        goodView.show(view);
                        //赞+1
                        int count = entity.getLikeCount();
                        // The header shows the comment's `likeCount` plus one, while the entity
                        // itself keeps its stored value.
                        holder.setLikeCount(count + 1);
                        if (mOnItemActionsListenerCb != null) {
                            mOnItemActionsListenerCb.onCommentLikeClickListener();
                        }
                    }
                }
            }
        }
    };

    /**
     * 评论者回复头像点击事件
     */
    private View.OnClickListener mOnReplyAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!ClickUtil.isFastDoubleClick()) {
                //评论者回复头像点击事件
                CommentCardViewHodler holder = (CommentCardViewHodler) view.getTag(view.getId());
                if (null != holder) {
                    // Converts the adapter position to an item row by removing the header.
                    // `getItem` then returns null for the slot row or out-of-range rows.
                    int position = holder.getAdapterPosition() - 1;
                    CommentReplyEntity.ResultBean.ListBean itemsBean = getItem(position);
                    if (itemsBean != null && mOnItemActionsListenerCb != null) {
                        // Reports the reply author's member id, not the row.
                        mOnItemActionsListenerCb.onReplyAvaterClickListener(itemsBean.getMemberid());
                    }
                }
            }
        }
    };
    /**
     * 评论头像点击事件
     */
    private View.OnClickListener mOnCommentAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!ClickUtil.isFastDoubleClick()) {
                //评论头像点击事件
                CommentHeaderViewHolder holder = (CommentHeaderViewHolder) view.getTag(view.getId());
                if (holder != null && entity != null && mOnItemActionsListenerCb != null) {
                    // Reports the parent comment author's member id. A null entity drops the
                    // click.
                    mOnItemActionsListenerCb.onCommentAvaterClickListener(entity.getMemberId());
                }
            }
        }
    };

    /**
     * 回复图片点击事件
     */
    private View.OnClickListener mOnReplyPicClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!ClickUtil.isFastDoubleClick()) {
                //评论者回复图片点击事件
                CommentCardViewHodler holder = (CommentCardViewHodler) view.getTag(view.getId());
                if (null != holder) {
                    int position = holder.getAdapterPosition() - 1;
                    CommentReplyEntity.ResultBean.ListBean itemsBean = getItem(position);
                    if (itemsBean != null && mOnItemActionsListenerCb != null) {
                        // Hands over the reply's image list as stored in the entity.
                        mOnItemActionsListenerCb.onReplyPicClickListener(itemsBean.getReply_imgs());
                    }
                }
            }
        }
    };

    /**
     * 回复内容点击事件
     */
    private View.OnClickListener mOnReplyContentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!ClickUtil.isFastDoubleClick()) {
                //评论者回复内容点击事件
                CommentCardViewHodler holder = (CommentCardViewHodler) view.getTag(view.getId());
                if (null != holder) {
                    int position = holder.getAdapterPosition() - 1;
                    CommentReplyEntity.ResultBean.ListBean itemsBean = getItem(position);
                    if (itemsBean != null && mOnItemActionsListenerCb != null) {
                        // Passes the item row index rather than the reply, so the listener must
                        // map past the "view more" slot itself.
                        mOnItemActionsListenerCb.onReplyContentClickListener(position);
                    }
                }
            }
        }
    };
    /**
     * 浏览原贴点击事件
     */
    private View.OnClickListener mOnBrowseOriginalContentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!ClickUtil.isFastDoubleClick()) {
                //点击浏览原贴
                CommentHeaderViewHolder holder = (CommentHeaderViewHolder) view.getTag(view.getId());
                // No data is looked up. The holder tag only confirms that the click came from a
                // header row.
                if (holder != null && mOnItemActionsListenerCb != null) {
                    mOnItemActionsListenerCb.onBrowseOriginalContentClickListener();
                }
            }
        }
    };
    /**
     * 查看更多点击监听
     */
    private View.OnClickListener mOnViewMoreReoliesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!ClickUtil.isFastDoubleClick()) {
                // Fires only when the holder tag is present and a callback was supplied at
                // construction.
                ViewMoreReoliesViewHodler holder = (ViewMoreReoliesViewHodler) view.getTag(view.getId());
                if (null != holder && mOnViewMoreReplies != null) {
                    mOnViewMoreReplies.onClickViewMoreReplies();
                }
            }
        }
    };

    public void setImgClickListener(NineGridlayout2.OnImgClickListener mImgClickListener) {
        this.mImgClickListener = mImgClickListener;
    }

    public int getPositionReplyId() {
        return positionReplyId;
    }

    /**
     * Takes effect at the next bind of each row. Passing 0 clears the highlight.
     */
    public void setPositionReplyId(int positionReplyId) {
        this.positionReplyId = positionReplyId;
    }

    public boolean isShowAddCommentPage() {
        return isShowAddCommentPage;
    }

    /**
     * Changes the item count and the row-to-reply mapping, but does not notify the adapter. Call a
     * refresh right after it.
     */
    public void setShowAddCommentPage(boolean showAddCommentPage) {
        isShowAddCommentPage = showAddCommentPage;
    }

    public int getAddCommentPagePosition() {
        return addCommentPagePosition;
    }

    /**
     * Row index within the item section, counted without the header. It should stay within 0 to
     * the reply count, or `getItem` will map rows unevenly.
     */
    public void setAddCommentPagePosition(int addCommentPagePosition) {
        this.addCommentPagePosition = addCommentPagePosition;
    }
}
