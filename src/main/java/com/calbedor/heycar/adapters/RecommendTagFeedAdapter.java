/*
 * Feeds a list of recommended-tag posts into a RecyclerView through BaseHeaderFooterAdapter, with
 * one post layout per item and a load-more footer after them. setData replaces the list and
 * addData appends to it; both change mData, which getItem and getAdapterItemCount read. Each item
 * holder created here gets the same shared listener objects. A listener finds its holder in the
 * tag stored under the clicked view's id, then reads the holder's current adapter position. Every
 * listener drops fast repeat taps through ClickUtil.isFastDoubleClick, then passes ids and the
 * position to OnItemActionsListener.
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
import com.calbedor.heycar.entity.RecommendTagContentEntity;
import com.calbedor.heycar.interfaces.OnItemActionsListener;
import com.calbedor.heycar.views.GoodView;
import com.calbedor.heycar.views.ninegrid.IItemsLayout;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.tv.CollapsibleTextView;

import java.util.ArrayList;
import java.util.List;

public class RecommendTagFeedAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {

    private Context context;
    /**
     * This list object is never replaced, only cleared and refilled, so getAllData hands out a
     * live reference that later calls keep changing.
     */
    private List<RecommendTagContentEntity.ResultBean.ListBean> mData = new ArrayList<>();
    private LayoutInflater inflater;


    private OnItemActionsListener mOnItemActionsListenerCb;
    private IItemsLayout.OnItemClickListener mImgClickListener; //点击图片回调

    public RecommendTagFeedAdapter(Context context, BaseHeaderFooterAdapter.OnItemClickListener itemClickListener,
                              IItemsLayout.OnItemClickListener imgClickListener, OnItemActionsListener onItemActionsListener) {
        super(false);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setOnItemClickListener(itemClickListener);
        setImgClickListener(imgClickListener);
        mOnItemActionsListenerCb = onItemActionsListener;
    }

    /**
     * Clears the list before copying, so a null argument leaves the adapter empty. The whole list
     * is redrawn with notifyDataSetChanged.
     */
    public void setData(List<RecommendTagContentEntity.ResultBean.ListBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<RecommendTagContentEntity.ResultBean.ListBean> data) {
        // The old size is read before adding, so the inserted range starts at the previous end: 10
        // items plus 5 new ones gives notifyItemRangeInserted(10, 5). A null argument changes
        // nothing and sends no notification.
        int preSize = mData.size();
        if (data != null) {
            mData.addAll(data);
            notifyItemRangeInserted(preSize, data.size());
        }
    }

    public List<RecommendTagContentEntity.ResultBean.ListBean> getAllData() {
        return mData;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        final View itemView = inflater.inflate(R.layout.topic_home_list_item, parent, false);
        SimpleDynamicViewHolder baseViewHolder = new SimpleDynamicViewHolder(itemView, context);
        /***   添加监听Start  ***/
        baseViewHolder.mDynamicGrid.setOnItemClickListener(mImgClickListener);
        baseViewHolder.mDynamicLike.setOnClickListener(mOnLikeAndReplyListener);
        baseViewHolder.mDynamicReply.setOnClickListener(mOnLikeAndReplyListener);
        baseViewHolder.mDynamicAvatar.setOnClickListener(mOnAvatarClickListener);
        baseViewHolder.mDynamicUsername.setOnClickListener(mOnAvatarClickListener);
        baseViewHolder.mDynamicForward.setOnClickListener(mOnForwardClickListener);
        baseViewHolder.mDynamicContent.setOnClickListener(mContentOnClickListner);//设置点击事件
        baseViewHolder.mDynamicContent.setOnCollapsibleListener(mOnCollapsibleListener);
        /***   添加监听End   ***/
        viewHolder = baseViewHolder;
        return viewHolder;
    }

    private View.OnClickListener mOnLikeAndReplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick()) {
                // The holder is expected under the tag keyed by the clicked view's own id; the
                // cast fails if something else is stored there.
                SimpleDynamicViewHolder vh = (SimpleDynamicViewHolder) v.getTag(v.getId());
                // getAdapterPosition can be out of range, for example -1 while a layout update is
                // pending; getItem then returns null and the tap is ignored.
                if (vh == null || getItem(vh.getAdapterPosition()) == null) {
                    return;
                }
                int position = vh.getAdapterPosition();
                RecommendTagContentEntity.ResultBean.ListBean cb = getItem(position);
                if (v.getId() == R.id.home_dynamic_item_like_count) {//点击点赞
                    boolean isLiked= false;
                    // The post counts as liked if the view is already selected or the data says
                    // isZan is 1. In that case a tap does nothing, so this code has no path for
                    // removing a like.
                    if(v.isSelected() || cb.getIsZan() == 1){
                        isLiked = true;
                    }
                    if(!isLiked){
                        // Selecting the view makes any later tap count as liked, even though cb
                        // itself is not updated.
                        v.setSelected(isLiked?false:true);
                        GoodView goodView = new GoodView(v.getContext());
                        goodView.setTextInfo("+1", Color.parseColor("#2f91fc"), 15);
                        goodView.show(v);
                        int likeCount = cb.getPopularity();
                        // Only the displayed count changes; for example, a popularity of 7 is
                        // shown as 8 while cb still holds 7.
                        vh.setLikeCount(likeCount + 1);
                        int topicId = getItem(position).getObjid();
                        if (mOnItemActionsListenerCb != null) {
                            mOnItemActionsListenerCb.onLikeClickListener(topicId, 0, position);
                        }
                    }
                } else if (v.getId() == R.id.home_dynamic_item_reply_count) {//点击评论
                    int topicId = getItem(position).getObjid();
                    int userId = getItem(position).getAuthor_id();
                    if (mOnItemActionsListenerCb != null) {
                        mOnItemActionsListenerCb.onReplyClickListener(topicId, userId, 0, position);
                    }
                }
            }

        }
    };

    /**
     * Shared by the avatar and the username, so tapping either one reports the same author id.
     */
    private View.OnClickListener mOnAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick()) {
                SimpleDynamicViewHolder vh = (SimpleDynamicViewHolder) v.getTag(v.getId());
                if (vh == null) {
                    return;
                }
                // The position is read at tap time, and the null check on cb covers positions that
                // are out of range.
                int position = vh.getAdapterPosition();
                RecommendTagContentEntity.ResultBean.ListBean cb = getItem(position);
                if (cb != null && mOnItemActionsListenerCb != null) {
                    mOnItemActionsListenerCb.onAvaterClickListener(cb.getAuthor_id(), position);
                }
            }
        }
    };


    //点击转发
    private View.OnClickListener mOnForwardClickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick()) {
                SimpleDynamicViewHolder vh = (SimpleDynamicViewHolder) v.getTag(v.getId());
                if (vh == null || getItem(vh.getAdapterPosition()) == null) {
                    return;
                }
                int position = vh.getAdapterPosition();
                RecommendTagContentEntity.ResultBean.ListBean cb = getItem(position);
                int topicId = getItem(position).getObjid();
                int userId = getItem(position).getAuthor_id();
                if (cb != null && mOnItemActionsListenerCb != null) {
                    mOnItemActionsListenerCb.onForwardClickListener(topicId, userId, position);
                }
            }
        }
    };

    /**
     * The collapse toggle and a tap on the content both report onFullTextClickListener with the
     * same position.
     */
    private CollapsibleTextView.OnCollapsibleListener mOnCollapsibleListener = new CollapsibleTextView.OnCollapsibleListener(){
        @Override
        public void onCollapsibleClick(View v) {
            if (!ClickUtil.isFastDoubleClick()) {
                SimpleDynamicViewHolder vh = (SimpleDynamicViewHolder) v.getTag(v.getId());
                if (vh == null) {
                    return;
                }
                int position = vh.getAdapterPosition();
                RecommendTagContentEntity.ResultBean.ListBean cb = getItem(position);
                if (cb != null && mOnItemActionsListenerCb != null) {
                    mOnItemActionsListenerCb.onFullTextClickListener(position);
                }
            }
        }
    };

    //点击内容
    private View.OnClickListener mContentOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick()) {
                SimpleDynamicViewHolder vh = (SimpleDynamicViewHolder) v.getTag(v.getId());
                if (vh == null) {
                    return;
                }
                int position = vh.getAdapterPosition();
                RecommendTagContentEntity.ResultBean.ListBean cb = getItem(position);
                if (cb != null && mOnItemActionsListenerCb != null) {
                    mOnItemActionsListenerCb.onFullTextClickListener(position);
                }
            }
        }
    };

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        getItemViewType(position);
        RecommendTagContentEntity.ResultBean.ListBean itemsBean = getItem(position);
        if (itemsBean != null) {
            ((SimpleDynamicViewHolder) holder).bindData(itemsBean);
        }

        // Stores the position seen when the item was bound. Unlike getAdapterPosition, this value
        // is not refreshed by later inserts until the item is bound again.
        holder.itemView.setTag(holder.itemView.getId(), position);
    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        final View itemView;
        itemView = inflater.inflate(R.layout.layout_load_more, parent, false);
        // The footer uses its own load-more layout and holder, separate from the post items.
        viewHolder = new LoadMoreViewHolder(itemView, context);
        return viewHolder;
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreRecyclerView.LoadMoreStatus status = getFooter();
            // With no footer status set, render is not called and the footer keeps whatever it
            // showed last.
            if (status != null) {
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
                loadMoreViewHolder.render(status, onFooterViewClickListener);
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        // Counts only the posts; the footer is not included.
        return mData.size();
    }

    public RecommendTagContentEntity.ResultBean.ListBean getItem(int position) {
        // Negative positions and positions at or past the end return null.
        if (position >= 0 && position < getAdapterItemCount()) {
            return mData.get(position);
        }
        return null;
    }

    public void addItem(RecommendTagContentEntity.ResultBean.ListBean itemBean, int location) {
        // location must be between 0 and the current size inclusive, or List.add throws
        // IndexOutOfBoundsException.
        mData.add(location, itemBean);
        notifyItemInserted(location);
    }

    @Override
    public int getItemEntityViewType(int position) {
        // position must be inside the data range, because getItem returns null outside it and
        // getTopicType is then called on null.
        return getItem(position).getTopicType();
    }

    public void setImgClickListener(IItemsLayout.OnItemClickListener imgClickListener) {
        mImgClickListener = imgClickListener;
    }
}
