/*
 * Feeds a list of hot topics into a RecyclerView with a load-more footer. setData, addData and
 * removeData change the owned list mData and send the matching change notices, while getItem reads
 * it with a bounds check. Every row comes from the same layout, and onCreateItemViewHolder
 * attaches one shared click listener per action. At tap time each listener finds the row's holder
 * through a tag on the clicked view, takes the holder's current adapter position, and forwards
 * either the position or a member id to the OnTopicItemActionsListener. A like is drawn locally at
 * once, a follow change comes back as an int payload that updates both the bean and the follow
 * view, and the footer is drawn from the status that getFooter returns.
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
import com.calbedor.heycar.adapters.topic.viewholder.TopicSquareHotViewHolder;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.adapters.viewholder.LoadMoreViewHolder;
import com.calbedor.heycar.entity.topic.HotTopicEntity;
import com.calbedor.heycar.interfaces.OnTopicItemActionsListener;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.views.GoodView;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HotTopicAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {
    private Context context;
    private NineGridlayout2.OnImgClickListener mImgClickListener;
    /**
     * Backing list for every item row; only this adapter's methods change it with notices,
     * although getAllData hands out this same instance.
     */
    private List<HotTopicEntity.ResultBean.TopiclistBean> mData = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Receives every row action; each call site checks it for null, so a null listener leaves taps
     * with only their local visual effect.
     */
    private OnTopicItemActionsListener mOnItemActionsListenerCb;
    /**
     * One instance serves the like and reply views of all rows; the clicked view's id picks the
     * branch once the row and its bean are found.
     */
    private View.OnClickListener mOnLikeAndReplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeated taps within ClickUtil's interval are dropped before any state changes.
            if (ClickUtil.isFastDoubleClick()) return;
            // The holder is read from a tag keyed by the clicked view's own id; a view without
            // that tag is ignored.
            TopicSquareHotViewHolder holder = (TopicSquareHotViewHolder) v.getTag(v.getId());
            if (holder == null) return;
            // getAdapterPosition gives -1 while the row is being removed or laid out anew, and
            // getItem turns that into null so the next guard stops.
            int position = holder.getAdapterPosition();
            HotTopicEntity.ResultBean.TopiclistBean bean = getItem(position);
            if (bean == null) return;
            if (v.getId() == R.id.discovery_topic_item_like_count) {
                UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                // Without a logged-in user the login screen opens, and the like is neither shown
                // nor reported.
                if (userInfo == null) {
                    context.startActivity(new Intent(context, FastLoginActivity.class));
                    return;
                }
                boolean selected = false;
                // A row counts as liked if its view is already selected or the server flag is 1; a
                // liked row ignores further taps, so a like cannot be taken back here.
                if (v.isSelected() || bean.getIslike() == 1) {
                    selected = true;
                }
                if (!selected) {
                    v.setSelected(!selected);
                    GoodView mGoodView = new GoodView(v.getContext());
                    mGoodView.setTextInfo("+1", Color.parseColor("#2f91fc"), 15);
                    mGoodView.show(v);

                    // Only the displayed count moves: a bean with likecount 7 shows 8, while the
                    // bean keeps 7 and its islike flag; the listener gets the position.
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
    /**
     * Serves both the avatar and the user name, and reports the author's member id rather than the
     * position.
     */
    private View.OnClickListener mOnAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick()) return;
            TopicSquareHotViewHolder holder = (TopicSquareHotViewHolder) v.getTag(v.getId());
            if (holder == null) return;
            int position = holder.getAdapterPosition();
            HotTopicEntity.ResultBean.TopiclistBean bean = getItem(position);
            if (bean== null) return;
            if (mOnItemActionsListenerCb != null) {
                mOnItemActionsListenerCb.onAvaterClickListener(bean.getMemberid());
            }
        }
    };
    public HotTopicAdapter(Context context, OnItemClickListener onItemClickListener,
                           NineGridlayout2.OnImgClickListener imgClickListener,
                           OnTopicItemActionsListener onItemActionsListener) {
        super(false);
        this.context = context;
        // The inflater is taken once from the given context and reused for rows and the footer.
        inflater = LayoutInflater.from(context);
        setOnItemClickListener(onItemClickListener);
        setImgClickListener(imgClickListener);
        this.mOnItemActionsListenerCb = onItemActionsListener;
    }
    /**
     * Copies the given items into the owned list, so later changes to the caller's list don't
     * reach the adapter; null leaves it empty, and every row is redrawn.
     */
    public void setData(List<HotTopicEntity.ResultBean.TopiclistBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the current end and announces only that range: 20 rows plus 10 gives
     * notifyItemRangeInserted(20, 10); null changes nothing and sends no notice.
     */
    public void addData(List<HotTopicEntity.ResultBean.TopiclistBean> data) {
        int preSize = mData.size();
        if (data != null) {
            mData.addAll(data);
            notifyItemRangeInserted(preSize, data.size());
        }
    }
    /**
     * postion must lie from 0 to size minus 1, or ArrayList.remove throws before any notice is
     * sent.
     */
    public void removeData(int postion) {
        if(mData != null){
            mData.remove(postion);
            notifyItemRemoved(postion);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list itself, so edits made through it reach the rows only when the caller
     * also notifies the adapter.
     */
    public List<HotTopicEntity.ResultBean.TopiclistBean> getAllData() {
        return mData;
    }
    private View.OnClickListener mOnForwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick()) return;
            TopicSquareHotViewHolder holder = (TopicSquareHotViewHolder) v.getTag(v.getId());
            if (holder == null) return;
            int position = holder.getAdapterPosition();
            HotTopicEntity.ResultBean.TopiclistBean bean = getItem(position);
            if (bean== null) return;
            if (mOnItemActionsListenerCb != null) {
                mOnItemActionsListenerCb.onForwardClickListener(position);
            }
        }
    };
    private View.OnClickListener mOnClickGodCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick()) return;
            TopicSquareHotViewHolder holder = (TopicSquareHotViewHolder) v.getTag(v.getId());
            if (holder == null) return;
            int position = holder.getAdapterPosition();
            HotTopicEntity.ResultBean.TopiclistBean bean = getItem(position);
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
            TopicSquareHotViewHolder holder = (TopicSquareHotViewHolder) v.getTag(v.getId());
            if (holder == null) return;
            int position = holder.getAdapterPosition();
            HotTopicEntity.ResultBean.TopiclistBean bean = getItem(position);
            if (bean== null) return;
            if (mOnItemActionsListenerCb != null) {
                // Passes the author id and the follow flag as it stood before the tap; the new
                // state arrives later through the payload branch of onBindViewHolder.
                mOnItemActionsListenerCb.onFollowClickListener(bean.getMemberid(),bean.getIsFollow(), position);
            }
        }
    };
    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // All rows share one layout and the listener objects created with the adapter, so no
        // per-row listener is allocated.
        View item = inflater.inflate(R.layout.ts_topic_list_item, parent, false);
        TopicSquareHotViewHolder baseViewHolder = new TopicSquareHotViewHolder(item, context);
        // The item view carries its holder as the plain tag; onBindItemViewHolder later adds the
        // position under the item view's id.
        item.setTag(baseViewHolder);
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
        // A null bean leaves the recycled row showing whatever it was last bound to.
        HotTopicEntity.ResultBean.TopiclistBean itemsBean = getItem(position);
        if (itemsBean == null) {
        } else {
            ((TopicSquareHotViewHolder) holder).bindData(itemsBean, position, mOnItemActionsListenerCb);
        }
        // The position is stored on every bind, even when no bean was found.
        holder.itemView.setTag(holder.itemView.getId(), position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
                super.onBindViewHolder(holder, position, payloads);
                // With no payload the full bind runs; otherwise the first payload is the new
                // follow flag, written into the bean so that a later full bind agrees, and only
                // the follow view is redrawn.
                if (payloads.isEmpty()) {
                    onBindItemViewHolder(holder, position);
                } else {
                    // a payload carries the new follow state only
                    if (holder != null && (holder instanceof TopicSquareHotViewHolder)) {
                        int isfollow = (int) payloads.get(0);
                        mData.get(position).setIsFollow(isfollow);
                        ((TopicSquareHotViewHolder) holder).setFollowStatus(isfollow);
                    }
                }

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
            // A null status leaves the footer as it was; otherwise the holder draws it and wires
            // onFooterViewClickListener for taps.
            LoadMoreRecyclerView.LoadMoreStatus status = getFooter();
            if (status == null) {
                return;
            }
            LoadMoreViewHolder footerHolder = (LoadMoreViewHolder) holder;
            footerHolder.render(status, onFooterViewClickListener);

        }
    }

    /**
     * Takes effect only for rows created afterwards, since onCreateItemViewHolder copies the
     * current value into each grid.
     */
    public void setImgClickListener(NineGridlayout2.OnImgClickListener mImgClickListener) {
        this.mImgClickListener = mImgClickListener;

    }

    public HotTopicEntity.ResultBean.TopiclistBean getItem(int position) {
        // Bounds-checked read used by every click listener and bind: with 10 items, positions 0 to
        // 9 return a bean, while -1 or 10 return null.
        return position >= 0 && position < getAdapterItemCount() ? mData.get(position) : null;
    }
}
