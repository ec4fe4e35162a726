/*
 * Backs the discovery topic list: one header with hot and official topic lists, then topic cards,
 * then a load-more footer. Cards come from setData and addData, and the header lists come from
 * their setters. Because the header always comes first, a card's adapter position minus one is its
 * data index. Each card is built once with shared listeners for like, reply, avatar, user name,
 * forward, the god-comment area and follow. On a click, a listener reads the card's holder from
 * the clicked view's tag, turns it back into a card and reports to the OnTopicItemActionsListener,
 * mostly by index alone; binding is handed to the card holder along with that listener.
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
import com.calbedor.heycar.adapters.topic.viewholder.TopicCardViewHolder;
import com.calbedor.heycar.adapters.topic.viewholder.TopicHeadViewHolder;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.adapters.viewholder.LoadMoreViewHolder;
import com.calbedor.heycar.entity.topic.DiscoveryTopicEntity;
import com.calbedor.heycar.entity.topic.TopicEntity;
import com.calbedor.heycar.interfaces.OnTopicItemActionsListener;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.views.GoodView;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * description：逛一逛Topic列表页
 */

public class DiscoveryTopicAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {
    /**
     * Backing list of cards. It is created once and only cleared and refilled in place, so it is
     * never null and getAllData always returns this instance.
     */
    private List<DiscoveryTopicEntity.ResultBean.TopiclistBean> mData = new ArrayList<>();
    /**
     * Header data, null until its setter is called; only onBindHeaderViewHolder reads it.
     */
    private List<TopicEntity.ResultBean.HottipicklistBean> hottipicklistBeanList;
    private List<TopicEntity.ResultBean.OfficialtipicklistBean> officialtipicklistBeanList;
    private Context context;
    private LayoutInflater inflater;
    private NineGridlayout2.OnImgClickListener mImgClickListener;
    /**
     * May be null; every handler checks it before reporting, and it is also handed to each card
     * when it is bound.
     */
    private OnTopicItemActionsListener mOnItemActionsListenerCb;
    private static final String TAG = "DiscoveryTopicAdapter";

    public DiscoveryTopicAdapter(Context context, OnItemClickListener listener, NineGridlayout2.OnImgClickListener imgClickListener, OnTopicItemActionsListener onItemActionsListenerCb) {
        super(false);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setOnItemClickListener(listener);
        setImgClickListener(imgClickListener);
        mOnItemActionsListenerCb = onItemActionsListenerCb;
    }

    /**
     * A null list leaves no cards, and the full refresh also rebinds the header with its current
     * lists.
     */
    public void setData(List<DiscoveryTopicEntity.ResultBean.TopiclistBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<DiscoveryTopicEntity.ResultBean.TopiclistBean> data) {
        // The old size is read before appending, and one is added for the header row, so the
        // inserted range starts at the old end. For example, 20 rows plus 10 new ones gives
        // notifyItemRangeInserted(21, 10).
        int preSize = mData.size();
        // A null list appends nothing and sends no insert notice.
        if (data != null) {
            mData.addAll(data);

            notifyItemRangeInserted(preSize + 1, data.size());
        }
    }

    /**
     * This is the live backing list, so edits made through it skip every notify call.
     */
    public List<DiscoveryTopicEntity.ResultBean.TopiclistBean> getAllData() {
        return mData;
    }

    /**
     * The position is a data index; the full refresh after the removal notice rebinds every card
     * so stored positions stay current.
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
        // viewType is not read here; every card gets the same layout and a TopicCardViewHolder.
        final View itemView = inflater.inflate(R.layout.discovery_topic_list_item, parent, false);
        TopicCardViewHolder baseViewHolder = new TopicCardViewHolder(itemView,context);
        // These listeners are shared by all cards and locate their card only at click time.
        baseViewHolder.mDynamicGrid.setOnItemClickListener(mImgClickListener);
        baseViewHolder.mDynamicLike.setOnClickListener(mOnLikeAndReplyListener);
        baseViewHolder.mDynamicReply.setOnClickListener(mOnLikeAndReplyListener);
        baseViewHolder.mDynamicAvatar.setOnClickListener(mOnAvatarClickListener);
        baseViewHolder.mDynamicUsername.setOnClickListener(mOnAvatarClickListener);
        baseViewHolder.mDynamicForward.setOnClickListener(mOnForwardClickListener);
        baseViewHolder.mGodCommentAreaView.setOnClickListener(mOnClickGodCommentListener);
        baseViewHolder.mFollowIv.setOnClickListener(mOnFollowClickListener);
        // The holder is set as the plain tag after the listeners are attached; the id-keyed tag is
        // a separate slot.
        itemView.setTag(baseViewHolder);
        return baseViewHolder;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, final int position) {
        // A null card, from a position outside the list, skips binding and leaves the recycled
        // view's previous content.
        DiscoveryTopicEntity.ResultBean.TopiclistBean itemsBean = getItem(position);
        if (itemsBean != null) {
            ((TopicCardViewHolder) holder).bindDiscoveryData(itemsBean, position, mOnItemActionsListenerCb);

        }
        // Stores the bound position on the card under a key equal to the card view's own id.
        holder.itemView.setTag(holder.itemView.getId(), position);
    }


    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    /**
     * Returns null for negative positions and positions at or past the end of the list.
     */
    public DiscoveryTopicEntity.ResultBean.TopiclistBean getItem(int position) {
        return position >= 0 && position < getAdapterItemCount() ? mData.get(position) : null;
    }

    @Override
    protected boolean hasHeader() {
        // Always true; this is the source of the minus one in every click handler and the plus one
        // in addData.
        return true;
    }

    @Override
    protected BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.topic_top_layout, parent, false);
        return new TopicHeadViewHolder(itemView, context);
    }

    @Override
    protected void onBindHeaderViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof TopicHeadViewHolder) {
            TopicHeadViewHolder topicHeadViewHolder = (TopicHeadViewHolder) holder;
            // Both lists are passed as stored, so either may be null if its setter was never
            // called.
            topicHeadViewHolder.render(hottipicklistBeanList, officialtipicklistBeanList);
        }
    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.layout_load_more, parent, false);
        return new LoadMoreViewHolder(itemView, context);
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreRecyclerView.LoadMoreStatus more = getFooter();
            // With no footer status set, rendering is skipped and the footer keeps its last state.
            if (more != null) {
                LoadMoreViewHolder moreViewHolder = (LoadMoreViewHolder) holder;
                moreViewHolder.render(more, onFooterViewClickListener);
            }
        }
    }

    public List<TopicEntity.ResultBean.HottipicklistBean> getHottipicklistBeanList() {
        return hottipicklistBeanList;
    }

    /**
     * Does not notify, so the header shows the new list only at its next bind, for example after
     * setData's full refresh.
     */
    public void setHottipicklistBeanList(List<TopicEntity.ResultBean.HottipicklistBean> hottipicklistBeanList) {
        this.hottipicklistBeanList = hottipicklistBeanList;
    }

    public List<TopicEntity.ResultBean.OfficialtipicklistBean> getOfficialtipicklistBeanList() {
        return officialtipicklistBeanList;
    }

    /**
     * Same as the hot list: stored without a refresh.
     */
    public void setOfficialtipicklistBeanList(List<TopicEntity.ResultBean.OfficialtipicklistBean> officialtipicklistBeanList) {
        this.officialtipicklistBeanList = officialtipicklistBeanList;
    }

    public void setImgClickListener(NineGridlayout2.OnImgClickListener imgClickListener) {
        this.mImgClickListener = imgClickListener;
    }

    // 点赞、评论
    private View.OnClickListener mOnLikeAndReplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick()) {
                // The holder is read from the clicked view's tag keyed by that view's id; a
                // missing tag ends the click.
                TopicCardViewHolder holder = (TopicCardViewHolder) v.getTag(v.getId());
                if (holder != null) {
                    // Removes the header offset. A detached holder reports -1, which gives -2, so
                    // getItem returns null and the handler returns.
                    final int position = holder.getAdapterPosition() - 1;
                    DiscoveryTopicEntity.ResultBean.TopiclistBean bean = getItem(position);
                    if (bean == null) return;
                    // Like and reply share this listener, so the clicked view's id decides the
                    // action.
                    if (v.getId() == R.id.discovery_topic_item_like_count) {
                        // 点赞
                        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                        // With no logged-in user, the login screen opens and nothing is liked or
                        // reported.
                        if (userInfo == null) {
                            context.startActivity(new Intent(context, FastLoginActivity.class));
                        } else {
                            // Already liked if the view is selected on screen or the server flag
                            // islike is 1; then the tap does nothing.
                            boolean isLike = v.isSelected() || bean.getIslike() == 1;
                            if (!isLike) {
                                v.setSelected(isLike ? false : true);
                                GoodView mGoodView = new GoodView(v.getContext());
                                mGoodView.setTextInfo("+1", Color.parseColor("#2f91fc"), 15);
                                mGoodView.show(v);
                                // 界面上加1
                                int likeCount = bean.getLikecount();
                                // Only the screen changes here: a card with 12 likes shows 13
                                // while the bean keeps 12.
                                holder.setLikeCount(likeCount + 1);
                                getItem(position).getTopicid();
                                if (mOnItemActionsListenerCb != null) {
                                    // Reports only the data index, so the receiver looks the card
                                    // up itself.
                                    mOnItemActionsListenerCb.onLikeClickListener(position);
                                }
                            }
                        }
                    } else if (v.getId() == R.id.discovery_topic_item_reply_count) {
                        getItem(position).getTopicid();
                        getItem(position).getMemberid();
                        if (mOnItemActionsListenerCb != null) {
                            // Reports only the data index; unlike the like path, there is no login
                            // check here.
                            mOnItemActionsListenerCb.onReplyClickListener(position);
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
                TopicCardViewHolder holder = (TopicCardViewHolder) v.getTag(v.getId());
                if (holder != null) {
                    // Same header offset and null check as the like handler.
                    final int position = holder.getAdapterPosition() - 1;
                    DiscoveryTopicEntity.ResultBean.TopiclistBean bean = getItem(position);
                    if (bean != null) {
                        if (mOnItemActionsListenerCb != null) {
                            // The avatar or user name reports only the card author's member id,
                            // with no position.
                            mOnItemActionsListenerCb.onAvaterClickListener(bean.getMemberid());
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
                TopicCardViewHolder holder = (TopicCardViewHolder) v.getTag(v.getId());
                if (holder != null) {
                    // Same header offset and null check as the other handlers.
                    final int position = holder.getAdapterPosition() - 1;
                    DiscoveryTopicEntity.ResultBean.TopiclistBean bean = getItem(position);
                    if (bean != null) {
                        if (mOnItemActionsListenerCb != null) {
                            // Forwarding reports only the data index.
                            mOnItemActionsListenerCb.onForwardClickListener(position);
                        }
                    }
                }
            }
        }
    };

    // 点击神评区域
    private View.OnClickListener mOnClickGodCommentListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick()) {
                TopicCardViewHolder holder = (TopicCardViewHolder) v.getTag(v.getId());
                if (holder != null) {
                    // Same header offset and null check; taps anywhere on the god-comment area
                    // land here.
                    final int position = holder.getAdapterPosition() - 1;
                    DiscoveryTopicEntity.ResultBean.TopiclistBean bean = getItem(position);
                    if (bean != null) {
                        if (mOnItemActionsListenerCb != null) {
                            // Reports only the data index of the card whose god-comment area was
                            // tapped.
                            mOnItemActionsListenerCb.onGodCommentClickListener(position);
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
                TopicCardViewHolder holder = (TopicCardViewHolder) v.getTag(v.getId());
                if (holder != null) {
                    // Same header offset and null check as the other handlers, under the variable
                    // name postion.
                    final int postion = holder.getAdapterPosition() - 1;
                    DiscoveryTopicEntity.ResultBean.TopiclistBean listBean = getItem(postion);
                    if (listBean != null) {
                        if (mOnItemActionsListenerCb != null) {
                            // Passes the author's member id, the card's current isFollow value as
                            // stored in the bean, and the data index.
                            mOnItemActionsListenerCb.onFollowClickListener(listBean.getMemberid(), listBean.getIsFollow(), postion);
                        }
                    }
                }
            }
        }
    };
}
