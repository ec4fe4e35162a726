/*
 * Backs a RecyclerView on a single channel page with one header row, a list of posts and a
 * load-more footer. Callers fill the post list through setData or addData. Because the header
 * always comes first, a post's adapter position minus one is its data index. Each post row is
 * built once and given shared click listeners for like, reply, avatar, user name, forward and
 * follow. On a click, a listener reads the row's holder from the clicked view's tag, turns its
 * adapter position back into a post and reports to the OnItemActionsListener; liking first checks
 * for a logged-in user and raises the count on screen.
 */
package com.calbedor.heycar.adapters.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.FastLoginActivity;
import com.calbedor.heycar.adapters.topic.viewholder.SimpleBannerViewHodler;
import com.calbedor.heycar.adapters.topic.viewholder.SimpleDynamicViewHolder;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.adapters.viewholder.LoadMoreViewHolder;
import com.calbedor.heycar.entity.IndividualTagEntityResult;
import com.calbedor.heycar.interfaces.OnItemActionsListener;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.views.GoodView;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * description：单个频道页(车系、车型)    列表adapter
 */

public class ChannelTagFeedAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {
    /**
     * Backing list of posts. It is created once and only cleared and refilled in place, so it is
     * never null and getAllData always hands out this same instance.
     */
    private List<IndividualTagEntityResult.ListBean> mData = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Taken by rows only when they are created, so rows built before a later setImgClickListener
     * call keep the listener they were given.
     */
    private NineGridlayout2.OnImgClickListener mImgClickListener;
    /**
     * May be null; every use below checks it before calling, so actions are then silently dropped.
     */
    private OnItemActionsListener mOnItemActionsListenerCb;

    public ChannelTagFeedAdapter(Context context, OnItemClickListener listener, NineGridlayout2.OnImgClickListener imgClickListener, OnItemActionsListener onItemActionsListenerCb) {
        super(false);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setOnItemClickListener(listener);
        setImgClickListener(imgClickListener);
        mOnItemActionsListenerCb = onItemActionsListenerCb;
    }

    /**
     * A null list leaves the adapter empty instead of failing, and the full refresh rebinds
     * header, rows and footer.
     */
    public void setData(List<IndividualTagEntityResult.ListBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<IndividualTagEntityResult.ListBean> data) {
        // The old size is read before appending so the inserted range starts at the old end, one
        // on for the header row. For example, 10 rows plus 5 new ones gives
        // notifyItemRangeInserted(11, 5).
        int preSize = mData.size();
        // A null list appends nothing and sends no insert notice.
        if (data != null) {
            mData.addAll(data);

            notifyItemRangeInserted(preSize + 1, data.size());
        }
    }

    /**
     * This is the live backing list, so edits made through it skip every notify call and the
     * screen only catches up on the next refresh.
     */
    public List<IndividualTagEntityResult.ListBean> getAllData() {
        return mData;
    }

    /**
     * The position is a data index. The full refresh after the removal notice rebinds every row,
     * so positions stored at bind time, such as the one captured by the content click listener,
     * move down with their posts.
     */
    public void removeData(int position) {
        if (mData != null) {
            mData.remove(position);
            notifyItemRemoved(position);
            notifyDataSetChanged();
        }
    }
    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is not read here; every post row gets the same layout and a
        // SimpleDynamicViewHolder.
        final View itemView = inflater.inflate(R.layout.topic_home_list_item2, parent, false);
        SimpleDynamicViewHolder baseViewHolder = new SimpleDynamicViewHolder(itemView,context);
        // The holder is stored as the item view's plain tag, apart from the id-keyed tag that
        // onBindItemViewHolder sets.
        itemView.setTag(baseViewHolder);
        // These listeners are shared by all rows and find their row only at click time, so binding
        // never has to replace them.
        baseViewHolder.mDynamicGrid.setOnItemClickListener(mImgClickListener);
        baseViewHolder.mDynamicLike.setOnClickListener(mOnLikeAndReplyListener);
        baseViewHolder.mDynamicReply.setOnClickListener(mOnLikeAndReplyListener);
        baseViewHolder.mDynamicAvatar.setOnClickListener(mOnAvatarClickListener);
        baseViewHolder.mDynamicUsername.setOnClickListener(mOnAvatarClickListener);
        baseViewHolder.mDynamicForward.setOnClickListener(mOnForwardClickListener);
        baseViewHolder.mFollowIv.setOnClickListener(mOnFollowClickListener);
        return baseViewHolder;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, final int position) {
        getItemViewType(position);
        // getItem treats position as a data index; a null result skips the text and content click
        // setup, leaving whatever the recycled row showed before.
        IndividualTagEntityResult.ListBean itemsBean = getItem(position);
        if (itemsBean != null) {
            ((SimpleDynamicViewHolder) holder).bindData(itemsBean, position);
            ((SimpleDynamicViewHolder) holder).mDynamicContent.setMaxShowLines(4);
            // A video post whose image string is exactly empty shows its title. Any other post,
            // including a video with images, shows its summary, capped at four lines.
            if (itemsBean.getIsvideo() == 1 && "".equals(itemsBean.getImgs())) {
                ((SimpleDynamicViewHolder) holder).mDynamicContent.setMyText(itemsBean.getTitle());
            } else {
                ((SimpleDynamicViewHolder) holder).mDynamicContent.setMyText(itemsBean.getSummary());
            }
            ((SimpleDynamicViewHolder) holder).mDynamicContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks for which ClickUtil.isFastDoubleClick returns true are dropped.
                    // Otherwise the position captured when the row was bound is reported, not one
                    // read at click time.
                    if (!ClickUtil.isFastDoubleClick()) {
                        if (mOnItemActionsListenerCb != null) {
                            mOnItemActionsListenerCb.onTopicContentListner(position);
                        }
                    }
                }
            });
        }

        // Stores the bound position on the row under a key equal to the row view's own id.
        holder.itemView.setTag(holder.itemView.getId(), position);
    }

    @Override
    protected boolean hasHeader() {
        // Always true, which is why every click handler subtracts one from the adapter position
        // and addItem and addData add one to it.
        return true;
    }

    @Override
    protected BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.channl_home_list_head_layout, parent, false);
        return new SimpleBannerViewHodler(itemView, context);
    }

    @Override
    protected void onBindHeaderViewHolder(BaseViewHolder holder, int position) {


    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer uses the shared load-more layout and holder.
        final View itemView = inflater.inflate(R.layout.layout_load_more, parent, false);
        return new LoadMoreViewHolder(itemView, context);
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            // With no footer status set, rendering is skipped and the footer keeps whatever it
            // last showed.
            LoadMoreRecyclerView.LoadMoreStatus more = getFooter();
            if (more != null) {
                LoadMoreViewHolder moreViewHolder = (LoadMoreViewHolder) holder;
                moreViewHolder.render(more, onFooterViewClickListener);
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    /**
     * Returns null for negative positions and positions at or past the end of the list.
     */
    public IndividualTagEntityResult.ListBean getItem(int position) {
        return position >= 0 && position < getAdapterItemCount() ? mData.get(position) : null;
    }
    /**
     * location is a data index from 0 to the list size, and the insert notice is shifted past the
     * header; inserting at 0 announces adapter position 1.
     */
    public void addItem(IndividualTagEntityResult.ListBean itemBean, int location){
        mData.add(location,itemBean);
        notifyItemInserted(location + 1);
    }
    @Override
    public int getItemEntityViewType(int position) {
        // Precondition: position must lie inside the list, because getItem returns null otherwise
        // and getTopicType is then called on null.
        return getItem(position).getTopicType();
    }

    public void setImgClickListener(NineGridlayout2.OnImgClickListener imgClickListener) {
        this.mImgClickListener = imgClickListener;
    }

    // 点赞、评论
    private View.OnClickListener mOnLikeAndReplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick()) {
                // The holder is read from the clicked view's tag keyed by that view's id; if
                // nothing is stored there the click is ignored.
                SimpleDynamicViewHolder holder = (SimpleDynamicViewHolder) v.getTag(v.getId());
                if (holder != null) {
                    // Removes the header offset. A holder no longer in the adapter reports -1,
                    // which gives -2, so getItem returns null and the click stops on the next
                    // line.
                    final int position = holder.getAdapterPosition() - 1;
                    IndividualTagEntityResult.ListBean bean = getItem(position);
                    if (bean == null) return;
                    // One listener serves both like and reply views, so the clicked view's id
                    // picks the action.
                    if (v.getId() == R.id.home_dynamic_item_like_count) {
                        // 点赞
                        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                        // With no logged-in user, the login screen opens and nothing is liked or
                        // reported.
                        if (userInfo == null) {
                            context.startActivity(new Intent(context, FastLoginActivity.class));
                        } else {
                            // A post counts as liked if the view was already selected on screen or
                            // the server flag is 1; a second tap then does nothing, since no
                            // unlike path exists here.
                            boolean isLike = v.isSelected() || bean.getIsZan() == 1;
                            if (!isLike) {
                                v.setSelected(isLike ? false : true);
                                GoodView mGoodView = new GoodView(v.getContext());
                                // Shows a floating "+1" in blue at size 15 above the like view.
                                mGoodView.setTextInfo("+1", Color.parseColor("#2f91fc"), 15);
                                mGoodView.show(v);
                                // 界面上加1
                                int likeCount = bean.getZanCount();
                                // Only the displayed number changes here: a post with 7 likes
                                // shows 8, while the bean keeps 7.
                                holder.setLikeCount(likeCount + 1);
                                int topicID = getItem(position).getTopicid();
                                if (mOnItemActionsListenerCb != null) {
                                    // Reports the topic id, a literal 0 and the data index.
                                    mOnItemActionsListenerCb.onLikeClickListener(topicID,0,position);
                                }
                            }
                        }
                    } else if (v.getId() == R.id.home_dynamic_item_reply_count) {
                        // A reply reports the topic id, the post author's member id, a literal 0
                        // and the data index, with no login check in this adapter.
                        int topicID = getItem(position).getTopicid();
                        int memberID = getItem(position).getPost_memberid();
                        if (mOnItemActionsListenerCb != null) {
                            mOnItemActionsListenerCb.onReplyClickListener(topicID,memberID,0, position);
                        }
                    }
                }
            }
        }
    };

    // 点击头像
    private View.OnClickListener mOnAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick()) {
                SimpleDynamicViewHolder holder = (SimpleDynamicViewHolder) v.getTag(v.getId());
                if (holder != null) {
                    // Same header offset as the like handler; a header or detached row yields a
                    // null post and no report.
                    final int position = holder.getAdapterPosition() - 1;
                    IndividualTagEntityResult.ListBean bean = getItem(position);
                    if (bean != null) {
                        if (mOnItemActionsListenerCb != null) {
                            // Reports the post author's member id with the data index, for taps on
                            // either the avatar or the user name.
                            mOnItemActionsListenerCb.onAvaterClickListener(bean.getPost_memberid(), position);
                        }
                    }
                }
            }
        }
    };

    // 转发
    private View.OnClickListener mOnForwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick()) {
                SimpleDynamicViewHolder holder = (SimpleDynamicViewHolder) v.getTag(v.getId());
                if (holder != null) {
                    // Same header offset and null check as the other handlers.
                    final int position = holder.getAdapterPosition() - 1;
                    IndividualTagEntityResult.ListBean bean = getItem(position);
                    if (bean != null) {
                        // Forwarding reports the topic id and the author's member id along with
                        // the data index.
                        int topicId = getItem(position).getTopicid();
                        int authorId =getItem(position).getPost_memberid();
                        if (mOnItemActionsListenerCb != null) {
                            mOnItemActionsListenerCb.onForwardClickListener(topicId, authorId, position);
                        }
                    }
                }
            }
        }
    };

    // 关注按钮
    private View.OnClickListener mOnFollowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick()) {
                SimpleDynamicViewHolder holder = (SimpleDynamicViewHolder) v.getTag(v.getId());
                if (holder != null) {
                    // Same header offset and null check as the other handlers, under the variable
                    // name postion.
                    final int postion = holder.getAdapterPosition() - 1;
                    IndividualTagEntityResult.ListBean listBean = getItem(postion);
                    if (listBean != null) {
                        if (mOnItemActionsListenerCb != null) {
                            // Passes the author's member id and the post's current isFollow value
                            // as stored in the bean, plus the data index.
                            mOnItemActionsListenerCb.onFollowClickListener(listBean.getPost_memberid(), listBean.getIsFollow(), postion);
                        }
                    }
                }
            }
        }
    };
}
