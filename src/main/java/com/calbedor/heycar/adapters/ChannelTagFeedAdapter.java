/*
 * Feeds a load-more RecyclerView with the topic posts of a tag channel, one
 * SimpleDynamicViewHolder row per ListBean plus a LoadMoreViewHolder footer. Rows come from mData,
 * which setData replaces and addData or addItem extend, each sending the matching RecyclerView
 * notification. The like, reply, avatar, username, forward and content views of every row share a
 * few listener fields built once with the adapter. Each of those listeners finds its holder
 * through the clicked view's own-id tag, maps the holder's adapter position back to a ListBean
 * with getItem, and passes ids and position to the OnItemActionsListener given to the constructor.
 * Image grid clicks go straight to the IItemsLayout listener.
 */
package com.calbedor.heycar.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.adapters.viewholder.LoadMoreViewHolder;
import com.calbedor.heycar.adapters.viewholder.SimpleDynamicViewHolder;
import com.calbedor.heycar.entity.IndividualTagEntityResult;
import com.calbedor.heycar.interfaces.OnItemActionsListener;
import com.calbedor.heycar.views.GoodView;
import com.calbedor.heycar.views.ninegrid.IItemsLayout;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.tv.CollapsibleTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic arguments are BaseViewHolder for all rows, Void for the header and LoadMoreStatus for
 * the footer value that getFooter() hands back when the footer is bound.
 */
public class ChannelTagFeedAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Owned by the adapter: setData and addData copy entries into it, so later changes to the
     * caller's list do not show here.
     */
    private List<IndividualTagEntityResult.ListBean> mData = new ArrayList<>();
    /**
     * May be null; every listener checks it before calling.
     */
    private OnItemActionsListener mOnItemActionsListenerCb;

    /**
     * Copied into each image grid when its holder is created, so it must be set before rows exist;
     * the constructor does this.
     */
    private IItemsLayout.OnItemClickListener mImgClickListener;

    /**
     * One instance serves the like and reply views of every row; the branch is picked by the
     * clicked view's id.
     */
    private View.OnClickListener mOnLikeAndReplyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Returns early when ClickUtil.isFastDoubleClick() is true, so the click does nothing.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }

            // The holder is read from a tag keyed by the view's own id; a view without that tag
            // gives null and the click is dropped.
            SimpleDynamicViewHolder holder = (SimpleDynamicViewHolder) v.getTag(v.getId());

            if (holder == null) {
                return;
            }

            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) for a row being removed or
            // not yet laid out; getItem turns that into null, which ends the click.
            int position = holder.getAdapterPosition();

            IndividualTagEntityResult.ListBean bean = getItem(position);
            if (bean == null) {
                return;
            }

            if (v.getId() == R.id.home_dynamic_item_like_count) {

                // The post counts as liked if the view is already selected or the bean's isZan is
                // 1, so a second tap after a local like does nothing even though the bean itself
                // is not changed here.
                boolean isLike = false;
                /** 判断其中一个便可 */
                if (v.isSelected() || bean.getIsZan() == 1) {
                    isLike = true;
                }

                if (!isLike) {

                    // isLike is false in this branch, so this always selects the view, marking the
                    // like on screen.
                    v.setSelected(isLike ? false : true);
                    // Floats a "+1" over the like view in colour #2f91fc with size argument 15.
                    GoodView goodView = new GoodView(v.getContext());
                    goodView.setTextInfo("+1", Color.parseColor("#2f91fc"), 15);
                    goodView.show(v);

                    // Only the shown count goes up: with zanCount 7 the holder shows 8 while the
                    // bean keeps 7.
                    int likeCount = bean.getZanCount();
                    holder.setLikeCount(likeCount + 1);
                    int topicId = getItem(position).getTopicid();
                    if (mOnItemActionsListenerCb != null) {
                        // The second argument is always 0 here.
                        mOnItemActionsListenerCb.onLikeClickListener(topicId, 0, position);
                    }
                }

            } else if (v.getId() == R.id.home_dynamic_item_reply_count) {

                // Reply passes the topic id and the post author's member id, with 0 as the third
                // argument.
                int topicId = getItem(position).getTopicid();
                int postMemberid = getItem(position).getPost_memberid();
                if (mOnItemActionsListenerCb != null) {
                    mOnItemActionsListenerCb.onReplyClickListener(topicId, postMemberid,0, position);
                }

            }
        }
    };

    /**
     * Set on both the avatar and the username, so either one sends the same author action with the
     * post's member id.
     */
    private View.OnClickListener mOnAvatarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (ClickUtil.isFastDoubleClick()) {
                return;
            }

            SimpleDynamicViewHolder holder = (SimpleDynamicViewHolder) v.getTag(v.getId());

            if (holder == null) {
                return;
            }

            int position = holder.getAdapterPosition();

            IndividualTagEntityResult.ListBean bean = getItem(position);

            if (bean != null && mOnItemActionsListenerCb != null) {
                mOnItemActionsListenerCb.onAvaterClickListener(bean.getPost_memberid(), position);
            }
        }
    };

    /**
     * Sends the topic id and the post author's member id for the clicked row.
     */
    private View.OnClickListener mOnForwardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (ClickUtil.isFastDoubleClick()) {
                return;
            }

            SimpleDynamicViewHolder holder = (SimpleDynamicViewHolder) v.getTag(v.getId());

            if (holder == null) {
                return;
            }

            int position = holder.getAdapterPosition();

            IndividualTagEntityResult.ListBean bean = getItem(position);

            if (bean != null && mOnItemActionsListenerCb != null) {
                int topicId = getItem(position).getTopicid();
                int authorId = getItem(position).getPost_memberid();
                mOnItemActionsListenerCb.onForwardClickListener(topicId, authorId, position);
            }
        }
    };


    /**
     * The expand or collapse toggle and a plain tap on the content (next listener) both end in
     * onFullTextClickListener with the row position.
     */
    private CollapsibleTextView.OnCollapsibleListener mOnCollapsibleListener = new CollapsibleTextView.OnCollapsibleListener() {

        @Override
        public void onCollapsibleClick(View v) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            SimpleDynamicViewHolder holder = (SimpleDynamicViewHolder) v.getTag(v.getId());
            if (holder == null) {
                return;
            }
            int position = holder.getAdapterPosition();
            IndividualTagEntityResult.ListBean bean = getItem(position);
            if (bean != null && mOnItemActionsListenerCb != null) {
                mOnItemActionsListenerCb.onFullTextClickListener(position);
            }
        }
    };

    private View.OnClickListener mContentOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            SimpleDynamicViewHolder holder = (SimpleDynamicViewHolder) view.getTag(view.getId());
            if (holder == null) {
                return;
            }
            int position = holder.getAdapterPosition();
            IndividualTagEntityResult.ListBean bean = getItem(position);
            if (bean != null && mOnItemActionsListenerCb != null) {
                mOnItemActionsListenerCb.onFullTextClickListener(position);
            }
        }
    };


    public ChannelTagFeedAdapter(Context context, BaseHeaderFooterAdapter.OnItemClickListener onItemClickListener,
            IItemsLayout.OnItemClickListener imgClickListener, OnItemActionsListener onItemActionsListener) {
        super(false);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setOnItemClickListener(onItemClickListener);
        setImgClickListener(imgClickListener);
        this.mOnItemActionsListenerCb = onItemActionsListener;
    }

    /*=========================自定义结合区域==========================*/
    public void setData(List<IndividualTagEntityResult.ListBean> list) {
        // Clearing first means a null list empties the feed; notifyDataSetChanged then rebinds
        // every row.
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<IndividualTagEntityResult.ListBean> list) {
        // preSize is the first new position: with 10 items and 5 added, positions 10 to 14 are
        // reported inserted. A null list changes nothing and sends no notification.
        int preSize = mData.size();
        if (list != null) {
            mData.addAll(list);
            notifyItemRangeInserted(preSize, list.size());
        }
    }

    /**
     * Returns the live list, not a copy; changes made through it skip the RecyclerView
     * notifications.
     */
    public List<IndividualTagEntityResult.ListBean> getAllData() {
        return mData;
    }
    /*=========================自定义结合区域==========================*/

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout whatever viewType is, and listeners are attached here
        // once per holder instead of on each bind.
        View view = inflater.inflate(R.layout.topic_home_list_item, parent, false);
        SimpleDynamicViewHolder holder = new SimpleDynamicViewHolder(view, context);
        holder.mDynamicGrid.setOnItemClickListener(mImgClickListener);
        holder.mDynamicLike.setOnClickListener(mOnLikeAndReplyListener);
        holder.mDynamicReply.setOnClickListener(mOnLikeAndReplyListener);
        holder.mDynamicAvatar.setOnClickListener(mOnAvatarClickListener);
        holder.mDynamicUsername.setOnClickListener(mOnAvatarClickListener);
        holder.mDynamicForward.setOnClickListener(mOnForwardClickListener);
        holder.mDynamicContent.setOnCollapsibleListener(mOnCollapsibleListener);
        holder.mDynamicContent.setOnClickListener(mContentOnClickListner);
        return holder;
    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_load_more, parent, false);
        return new LoadMoreViewHolder(view, context);
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        // Nothing is rendered until the base class holds a LoadMoreStatus; render also gets the
        // inherited footer click listener.
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreRecyclerView.LoadMoreStatus status = getFooter();
            if (null != status) {
                LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;
                viewHolder.render(status, onFooterViewClickListener);
            }
        }
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        getItemViewType(position);
        // A position with no item skips bindData, so the holder keeps what it last showed.
        IndividualTagEntityResult.ListBean itemsBean = getItem(position);
        if (itemsBean != null) {
            ((SimpleDynamicViewHolder) holder).bindData(itemsBean);
        }
        // Records the bind-time position on the row view under the row view's own id as key.
        holder.itemView.setTag(holder.itemView.getId(), position);
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    public IndividualTagEntityResult.ListBean getItem(int position) {
        // Negative positions and positions at or past the end, such as the footer row, give null.
        return position >= 0 && position < getAdapterItemCount() ? mData.get(position) : null;
    }

    /**
     * location must lie between 0 and the current size, or ArrayList.add throws
     * IndexOutOfBoundsException.
     */
    public void addItem(IndividualTagEntityResult.ListBean itemBean, int location) {
        mData.add(location, itemBean);
        notifyItemInserted(location);
    }

    @Override
    public int getItemEntityViewType(int position) {
        // The item's topic type becomes the row's view type; onCreateItemViewHolder ignores it and
        // inflates one layout for all types.
        return getItem(position).getTopicType();
    }

    public void setImgClickListener(IItemsLayout.OnItemClickListener listener) {
        // Only holders created after this call receive the new listener.
        this.mImgClickListener = listener;
    }
}
