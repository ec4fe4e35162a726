/*
 * Feeds latest topics into a RecyclerView with a load-more footer. It keeps an owned list changed
 * by setData, addData and removeData, reads rows through the bounds-checked getItem, and attaches
 * one shared click listener per action that finds the tapped row through a tag on the clicked
 * view. Actions reach an OnTopicItemActionsListener as a position, as the author's member id for
 * avatar taps, or as member id, follow flag and position for follow taps. A like is drawn locally
 * before it is reported, and the footer is drawn from the status that getFooter returns.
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
import com.calbedor.heycar.adapters.topic.viewholder.TopicSquareLatestViewHolder;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.adapters.viewholder.LoadMoreViewHolder;
import com.calbedor.heycar.entity.topic.LatestTopicEntity;
import com.calbedor.heycar.interfaces.OnTopicItemActionsListener;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.views.GoodView;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LatestTopicAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {
    private Context context;
    private NineGridlayout2.OnImgClickListener mImgClickListener;
    /**
     * Owned list behind every item row; getAllData exposes this same instance.
     */
    private List<LatestTopicEntity.ResultBean.TopiclistBean> mData = new ArrayList<>();
    private LayoutInflater inflater;
    private OnTopicItemActionsListener mOnItemActionsListenerCb;
    /**
     * One instance for the like and reply views of every row; the view id chooses the branch after
     * the row and its bean are found.
     */
    private View.OnClickListener mOnLikeAndReplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick()) return;
            // The holder is read from a tag keyed by the clicked view's own id; a view without it
            // is ignored.
            TopicSquareLatestViewHolder holder = (TopicSquareLatestViewHolder) v.getTag(v.getId());
            if (holder == null) return;
            // -1 for a row that is leaving the adapter, which getItem maps to null.
            int position = holder.getAdapterPosition();
            LatestTopicEntity.ResultBean.TopiclistBean bean = getItem(position);
            if (bean == null) return;
            if (v.getId() == R.id.discovery_topic_item_like_count) {
                UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                // Logged-out users get the login screen instead of a like.
                if (userInfo == null) {
                    context.startActivity(new Intent(context, FastLoginActivity.class));
                    return;
                }
                boolean selected = false;
                // Local selection or islike equal to 1 both count as liked, so a second tap, or a
                // tap on a row the server already marks liked, does nothing.
                if (v.isSelected() || bean.getIslike() == 1) {
                    selected = true;
                }
                if (!selected) {
                    v.setSelected(!selected);
                    GoodView mGoodView = new GoodView(v.getContext());
                    mGoodView.setTextInfo("+1", Color.parseColor("#2f91fc"), 15);
                    mGoodView.show(v);

                    // Shows likecount plus one on the holder only: 12 becomes 13 on screen while
                    // the bean stays at 12.
                    int likeCount = bean.getLikecount();
                    holder.setLikeCount(likeCount + 1);
                    int topicid = getItem(position).getTopicid();

                    if (mOnItemActionsListenerCb != null) {
                        mOnItemActionsListenerCb.onLikeClickListener(position);
                    }
                }
            } else if (v.getId() == R.id.discovery_topic_item_reply_count) {
                int topicId = getItem(position).getTopicid();
                int ownerId = getItem(position).getMemberid();
                // Replies skip the login check and only report the position.
                if (mOnItemActionsListenerCb != null) {
                    mOnItemActionsListenerCb.onReplyClickListener(position);
                }
            }
        }
    };
    private View.OnClickListener mOnAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick()) return;
            TopicSquareLatestViewHolder holder = (TopicSquareLatestViewHolder) v.getTag(v.getId());
            if (holder == null) return;
            int position = holder.getAdapterPosition();
            LatestTopicEntity.ResultBean.TopiclistBean bean = getItem(position);
            if (bean == null) return;
            if (mOnItemActionsListenerCb != null) {
                // Avatar and user name taps both end here and report the author's member id.
                mOnItemActionsListenerCb.onAvaterClickListener(bean.getMemberid());
            }
        }
    };
    public LatestTopicAdapter(Context context, OnItemClickListener onItemClickListener,
                              NineGridlayout2.OnImgClickListener imgClickListener,
                              OnTopicItemActionsListener onItemActionsListener) {
        super(false);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setOnItemClickListener(onItemClickListener);
        setImgClickListener(imgClickListener);
        this.mOnItemActionsListenerCb = onItemActionsListener;
    }
    /**
     * null clears the list; otherwise the items are copied into the owned list and every row is
     * redrawn.
     */
    public void setData(List<LatestTopicEntity.ResultBean.TopiclistBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts after the old end: 15 rows plus 5 notifies the range (15, 5); null makes no change.
     */
    public void addData(List<LatestTopicEntity.ResultBean.TopiclistBean> data) {
        int preSize = mData.size();
        if (data != null) {
            mData.addAll(data);
            notifyItemRangeInserted(preSize, data.size());
        }
    }

    /**
     * Callers get the live list, not a copy, so their edits need their own notify call.
     */
    public List<LatestTopicEntity.ResultBean.TopiclistBean> getAllData() {
        return mData;
    }
    /**
     * An out-of-range postion makes ArrayList.remove throw before any notice is sent.
     */
    public void removeData(int postion) {
        if(mData != null){
            mData.remove(postion);
            notifyItemRemoved(postion);
            notifyDataSetChanged();
        }
    }

    private View.OnClickListener mOnForwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick()) return;
            TopicSquareLatestViewHolder holder = (TopicSquareLatestViewHolder) v.getTag(v.getId());
            if (holder == null) return;
            int position = holder.getAdapterPosition();
            LatestTopicEntity.ResultBean.TopiclistBean bean = getItem(position);
            if (bean == null) return;
            if (mOnItemActionsListenerCb != null) {
                mOnItemActionsListenerCb.onForwardClickListener(position);
            }
        }
    };
    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View item = inflater.inflate(R.layout.ts_topic_list_item, parent, false);
        TopicSquareLatestViewHolder baseViewHolder = new TopicSquareLatestViewHolder(item, context);
        // The plain tag holds the holder; the position is tagged later, at bind time.
        item.setTag(baseViewHolder);
        baseViewHolder.mDynamicGrid.setOnItemClickListener(mImgClickListener);
        baseViewHolder.mDynamicLike.setOnClickListener(mOnLikeAndReplyListener);
        baseViewHolder.mDynamicReply.setOnClickListener(mOnLikeAndReplyListener);
        baseViewHolder.mDynamicAvatar.setOnClickListener(mOnAvatarClickListener);
        baseViewHolder.mDynamicUsername.setOnClickListener(mOnAvatarClickListener);
        baseViewHolder.mDynamicForward.setOnClickListener(mOnForwardClickListener);
        // The god-comment and follow listeners are declared further down, but as field
        // initializers they are assigned when the adapter is constructed, before any row is
        // created.
        baseViewHolder.mGodCommentAreaView.setOnClickListener(mOnClickGodCommentListener);
        baseViewHolder.mFollowIv.setOnClickListener(mOnFollowClickListener);

        return baseViewHolder;
    }
    private View.OnClickListener mOnClickGodCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick()) return;
            TopicSquareLatestViewHolder holder = (TopicSquareLatestViewHolder) v.getTag(v.getId());
            if (holder == null) return;
            int position = holder.getAdapterPosition();
            LatestTopicEntity.ResultBean.TopiclistBean bean = getItem(position);
            if (bean== null) return;
            if (mOnItemActionsListenerCb != null) {
                mOnItemActionsListenerCb.onGodCommentClickListener(position);
            }
        }
    };
    private View.OnClickListener mOnFollowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick()) return;
            TopicSquareLatestViewHolder holder = (TopicSquareLatestViewHolder) v.getTag(v.getId());
            if (holder == null) return;
            int position = holder.getAdapterPosition();
            LatestTopicEntity.ResultBean.TopiclistBean bean = getItem(position);
            if (bean== null) return;
            if (mOnItemActionsListenerCb != null) {
                // The follow flag sent is the one from before the tap.
                mOnItemActionsListenerCb.onFollowClickListener(bean.getMemberid(),bean.getIsFollow(), position);
            }
        }
    };

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        // Rows whose bean is missing keep their previous content; the position tag is still
        // refreshed.
        LatestTopicEntity.ResultBean.TopiclistBean itemsBean = getItem(position);
        if(itemsBean == null) {
        }else{
            ((TopicSquareLatestViewHolder) holder).bindData(itemsBean, position, mOnItemActionsListenerCb);
        }
        holder.itemView.setTag(holder.itemView.getId(), position);
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_topicsquare_load_more, parent, false);
        return new LoadMoreViewHolder(view, context);
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            // A null status means nothing is redrawn and the footer keeps its last state.
            LoadMoreRecyclerView.LoadMoreStatus status = getFooter();
            if (status == null) {
                return;
            }
            LoadMoreViewHolder footerHolder = (LoadMoreViewHolder) holder;
            footerHolder.render(status, onFooterViewClickListener);

        }
    }

    /**
     * Must be set before rows are created, since onCreateItemViewHolder copies the current value
     * into each grid.
     */
    public void setImgClickListener(NineGridlayout2.OnImgClickListener mImgClickListener) {
        this.mImgClickListener = mImgClickListener;

    }

    /**
     * Returns null for a negative position or one at or beyond the last row, which includes the
     * footer.
     */
    public LatestTopicEntity.ResultBean.TopiclistBean getItem(int position) {
        return position >= 0 && position < getAdapterItemCount() ? mData.get(position) : null;
    }
}
