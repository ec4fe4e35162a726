/*
 * Feeds a RecyclerView list of topic cards topped by a banner header and closed by a load-more
 * footer, built on BaseHeaderFooterAdapter. setData replaces and addData appends to one in-memory
 * list, which item count, getItem and binding all read. Card holders share five click listeners
 * created once per adapter. Each listener finds its row from a tag on the clicked view, subtracts
 * one for the header, looks up the item and passes the action to the OnTopicItemActionsListener.
 * Likes are partly handled here: a logged-out user is sent to the login screen, and a first like
 * is shown at once before the listener is told.
 */
package com.calbedor.heycar.adapters.topic.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.FastLoginActivity;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.adapters.viewholder.LoadMoreViewHolder;
import com.calbedor.heycar.entity.DiscoveryContentEntity;
import com.calbedor.heycar.interfaces.OnTopicItemActionsListener;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.heycar.views.GoodView;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AttentionTagAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {

    private static final String TAG = "DiscoveryTopicAdapter";
    /**
     * Never null, since setData and addData keep this one list instance. getAllData hands out this
     * same instance, so edits made by a caller change the adapter's content without any notify
     * call.
     */
    private        List<DiscoveryContentEntity.ResultBean.TopiclistBean> mData       = new ArrayList<>();
    private        LayoutInflater                                        inflater;
    private        Context                                               context;

    /**
     * May be null; every click handler checks it before calling, so card actions then go nowhere,
     * apart from the local like display.
     */
    private        OnTopicItemActionsListener                            mOnItemActionsListenerCb;
    /**
     * Read only when card holders are created, so a later setImgClickListener call reaches only
     * holders inflated after it.
     */
    private        NineGridlayout2.OnImgClickListener                    mImgClickListener;
    /**
     * 点赞，评论 事件
     */
    private        View.OnClickListener                                  mOnLikeAndReplyListener    = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Rapid repeat taps, as judged by ClickUtil, are dropped before any lookup.
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            // The card holder is stored on each clickable view under that view's own id; with no
            // such tag the click does nothing.
            final TopicCardViewHolder topicCardViewHolder = (TopicCardViewHolder) v.getTag(v.getId());
            if (topicCardViewHolder != null) {
                // adapter position includes the header
                int position = topicCardViewHolder.getAdapterPosition() - 1;
                // getItem gives null for any index outside the list. For example, a holder that is
                // no longer bound reports adapter position -1 (RecyclerView.NO_POSITION); minus
                // one gives -2, getItem returns null and the tap is dropped.
                final DiscoveryContentEntity.ResultBean.TopiclistBean item = getItem(position);
                if (item == null) {
                    return;
                }
                if (v.getId() == R.id.discovery_topic_item_like_count) {
                    // Liking needs a logged-in user; without one, the login screen opens and
                    // nothing else changes.
                    UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                    if (userInfo == null) {
                        context.startActivity(new Intent(context, FastLoginActivity.class));
                        return;
                    }
                    boolean isSelected = v.isSelected();

                    // A like counts as already given if the view is selected or the item's islike
                    // is 1. In that case the tap does nothing, so a like cannot be undone from
                    // here.
                    boolean isLike = isSelected || item.getIslike() == 1;
                    if (!isLike) {
                        // Marking the view selected makes a second tap on this holder stop at the
                        // check above, even before the item data is refreshed.
                        v.setSelected(!isLike);
                        GoodView goodView = new GoodView(v.getContext());
                        goodView.setTextInfo("+1", Color.parseColor("#2f91fc"), 15);
                        goodView.show(v);
                        int currLikeCount = item.getLikecount();
                        // Only the shown count rises by one, for example 7 becomes 8; the item's
                        // own likecount and islike stay unchanged in this adapter.
                        topicCardViewHolder.setLikeCount(currLikeCount + 1);
                        int topicId = getItem(position).getTopicid();

                        if (mOnItemActionsListenerCb != null) {
                            mOnItemActionsListenerCb.onLikeClickListener(position);
                        }

                    }
                } else if (v.getId() == R.id.discovery_topic_item_reply_count) {
                    // Reply taps need no login check here; only the data index is passed on.
                    int topicId = getItem(position).getTopicid();
                    int toUserId = getItem(position).getMemberid();
                    if (mOnItemActionsListenerCb != null) {

                        mOnItemActionsListenerCb.onReplyClickListener(position);
                    }
                }
            }

        }
    };
    /**
     * 头像，用户名点击事件
     */
    private        View.OnClickListener                                  mOnAvatarClickListener     = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            TopicCardViewHolder topicCardViewHolder = (TopicCardViewHolder) v.getTag(v.getId());
            if (topicCardViewHolder != null) {
                int position = topicCardViewHolder.getAdapterPosition() - 1;
                final DiscoveryContentEntity.ResultBean.TopiclistBean item = getItem(position);
                if (item != null) {
                    if (mOnItemActionsListenerCb != null) {
                        // Avatar and username taps both arrive here and pass the member id rather
                        // than the position.
                        mOnItemActionsListenerCb.onAvaterClickListener(item.getMemberid());
                    }
                }
            }
        }
    };
    /**
     * 转发事件
     */
    private        View.OnClickListener                                  mOnForwardClickListener    = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            TopicCardViewHolder topicCardViewHolder = (TopicCardViewHolder) v.getTag(v.getId());
            if (topicCardViewHolder != null) {
                int position = topicCardViewHolder.getAdapterPosition() - 1;
                final DiscoveryContentEntity.ResultBean.TopiclistBean item = getItem(position);
                if (item != null) {
                    if (mOnItemActionsListenerCb != null) {
                        // Forward taps pass only the data index; the listener looks up what it
                        // needs.
                        mOnItemActionsListenerCb.onForwardClickListener(position);
                    }
                }
            }
        }
    };
    /**
     * 神评论点击事件
     */
    private        View.OnClickListener                                  mOnClickGodCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            TopicCardViewHolder topicCardViewHolder = (TopicCardViewHolder) v.getTag(v.getId());
            if (topicCardViewHolder != null) {
                int position = topicCardViewHolder.getAdapterPosition() - 1;
                final DiscoveryContentEntity.ResultBean.TopiclistBean item = getItem(position);
                if (item != null) {
                    if (mOnItemActionsListenerCb != null) {
                        mOnItemActionsListenerCb.onGodCommentClickListener(position);
                    }
                }
            }

        }
    };
    /**
     * 关注点击事件
     */
    private        View.OnClickListener                                  mOnFollowClickListener     = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            TopicCardViewHolder topicCardViewHolder = (TopicCardViewHolder) v.getTag(v.getId());
            if (topicCardViewHolder != null) {
                int position = topicCardViewHolder.getAdapterPosition() - 1;
                final DiscoveryContentEntity.ResultBean.TopiclistBean item = getItem(position);
                if (item != null) {
                    if (mOnItemActionsListenerCb != null) {
                        // Passes the item's member id and its current follow flag along with the
                        // position; the flag itself is not changed here.
                        mOnItemActionsListenerCb.onFollowClickListener(item.getMemberid(), item.getIsFollow(), position);
                    }
                }
            }

        }
    };

    public AttentionTagAdapter(final Context context, BaseHeaderFooterAdapter.OnItemClickListener listener
            , NineGridlayout2.OnImgClickListener imgClickListener, OnTopicItemActionsListener onItemActionsListener) {
        super(false);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setOnItemClickListener(listener);
        // Set before any holder exists, so every card created from now on gets this image
        // listener.
        setImgClickListener(imgClickListener);
        this.mOnItemActionsListenerCb = onItemActionsListener;
    }

    public void setData(List<DiscoveryContentEntity.ResultBean.TopiclistBean> data) {
        // Elements are copied into the owned list, and null leaves it empty; a full refresh
        // follows either way.
        this.mData.clear();
        if (data != null) {
            this.mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<DiscoveryContentEntity.ResultBean.TopiclistBean> data) {
        // New items are reported as inserted after the old items and the header. For example, 20
        // existing items plus 10 new ones report 10 insertions starting at adapter position 21.
        int preSize = this.mData.size();
        // Null data changes nothing and sends no notification.
        if (data != null) {
            this.mData.addAll(data);
            notifyItemRangeInserted(preSize + 1, data.size());
        }
    }

    public List<DiscoveryContentEntity.ResultBean.TopiclistBean> getAllData() {
        return this.mData;
    }

    public void removeData(int position) {
        if (mData != null) {
            // position indexes the data list, and List.remove throws when it is out of range; the
            // full notifyDataSetChanged after the removal notice rebinds every row.
            mData.remove(position);
            notifyItemRemoved(position);
            notifyDataSetChanged();
        }
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {


        View itemView = inflater.inflate(R.layout.discovery_topic_list_item, parent, false);
        // The same listener instances serve every card and find their row when clicked, so nothing
        // per row is captured here.
        TopicCardViewHolder baseViewHolder = new TopicCardViewHolder(itemView, context);
        itemView.setTag(baseViewHolder);
        baseViewHolder.mDynamicGrid.setOnItemClickListener(mImgClickListener);
        baseViewHolder.mDynamicLike.setOnClickListener(mOnLikeAndReplyListener);
        baseViewHolder.mDynamicReply.setOnClickListener(mOnLikeAndReplyListener);
        baseViewHolder.mDynamicAvatar.setOnClickListener(mOnAvatarClickListener);
        baseViewHolder.mDynamicUsername.setOnClickListener(mOnAvatarClickListener);
        baseViewHolder.mDynamicForward.setOnClickListener(mOnForwardClickListener);

        baseViewHolder.mGodCommentAreaView.setOnClickListener(mOnClickGodCommentListener);
        baseViewHolder.mFollowIv.setOnClickListener(mOnFollowClickListener);

        return baseViewHolder;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        ((TopicCardViewHolder) holder).mTvDes.setVisibility(View.GONE);
        // position is used directly as a data index. A null item leaves the time and card content
        // as they were last bound, with only the description hidden.
        final DiscoveryContentEntity.ResultBean.TopiclistBean itemsBean = getItem(position);
        if (itemsBean != null) {
            ((TopicCardViewHolder) holder).mTvTime.setVisibility(View.VISIBLE);
            ((TopicCardViewHolder) holder).mTvTime.setText(DateTimeUtil.getFriendlyTimeSpanByNow2(itemsBean.getTdate()));
            ((TopicCardViewHolder) holder).bindAttentionData(itemsBean, position, mOnItemActionsListenerCb);
        }
        // Stores the bound index on the item view, keyed by the view's own id.
        holder.itemView.setTag(holder.itemView.getId(), position);

    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    public DiscoveryContentEntity.ResultBean.TopiclistBean getItem(int position) {
        // An index outside the list gives null instead of throwing.
        return position >= 0 && position < getAdapterItemCount() ? mData.get(position) : null;
    }

    @Override
    protected boolean hasHeader() {
        // A header is always present, which is why every click handler subtracts one from adapter
        // positions.
        return true;
    }

    @Override
    protected BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.channl_home_list_head_layout, parent, false);

        return new SimpleBannerViewHodler(itemView, context);
    }

    /**
     * Binds nothing, so the banner holder's bindData is never called from this adapter.
     */
    @Override
    protected void onBindHeaderViewHolder(BaseViewHolder holder, int position) {
    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_load_more, parent, false);
        return new LoadMoreViewHolder(itemView, context);
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            // A null status renders nothing and leaves the footer as inflated.
            LoadMoreRecyclerView.LoadMoreStatus loadMoreStatus = getFooter();
            if (loadMoreStatus != null) {
                LoadMoreViewHolder loadMoreViewHolder = ((LoadMoreViewHolder) holder);
                loadMoreViewHolder.render(loadMoreStatus, onFooterViewClickListener);
            }

        }
    }


    public void setImgClickListener(NineGridlayout2.OnImgClickListener imgClickListener) {
        this.mImgClickListener = imgClickListener;
    }

}
