/*
 * Shows a user's picture-and-text posts in a load-more list. setData and addData fill one backing
 * list, which getItem and getAdapterItemCount read. Binding each row is delegated to
 * PersonalPicTextViewHolder, along with its position and the OnMyItemActionListener, while
 * image-grid taps go to the injected NineGridlayout2 listener. Like, reply, forward and content
 * taps use shared listeners that find the row from the holder tag on the clicked view at click
 * time and drop rapid repeats. They then either open FastLoginActivity or forward the position.
 * The footer renders the load status and receives isOther.
 */
package com.calbedor.heycar.adapters.my;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.FastLoginActivity;
import com.calbedor.heycar.adapters.my.viewholder.MyLoadMoreViewHolder;
import com.calbedor.heycar.adapters.my.viewholder.PersonalPicTextViewHolder;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.entity.my.UserTopicListEntity;
import com.calbedor.heycar.interfaces.OnMyItemActionListener;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PersonalPicTextAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {

    private Context context;
    /**
     * Only used as an argument to the footer's render call.
     */
    private boolean isOther;

    private LayoutInflater inflater;
    private NineGridlayout2.OnImgClickListener mImgClickListener;
    /**
     * Backing list owned by the adapter; callers' lists are copied in, not kept.
     */
    private List<UserTopicListEntity.ResultBean.PicTextEntity> mData = new ArrayList<>();

    private OnMyItemActionListener mOnItemActionsListenerCb;

    public PersonalPicTextAdapter(Context context, OnItemClickListener itemClickListener, NineGridlayout2.OnImgClickListener mImgClickListener, OnMyItemActionListener itemActionsListenerCb, boolean isOther) {
        super(false);
        this.context = context;
        this.isOther = isOther;
        this.inflater = LayoutInflater.from(context);
        setOnItemClickListener(itemClickListener);
        setImgClickListener(mImgClickListener);
        this.mOnItemActionsListenerCb = itemActionsListenerCb;
    }

    /**
     * Replaces all rows. Null input empties the list, and a full refresh is always signalled.
     */
    public void setData(List<UserTopicListEntity.ResultBean.PicTextEntity> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page: from 0 rows, adding 20 reports rows 0 to 19 as inserted. Null input sends no
     * notification.
     */
    public void addData(List<UserTopicListEntity.ResultBean.PicTextEntity> data) {
        int preSize = mData.size();
        if (data != null) {
            mData.addAll(data);
            notifyItemRangeInserted(preSize, data.size());
        }
    }

    /**
     * Returns the live list itself, so edits made through it are not announced to the
     * RecyclerView.
     */
    public List<UserTopicListEntity.ResultBean.PicTextEntity> getAllData() {
        return mData;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ts_topic_list_item, parent, false);
        PersonalPicTextViewHolder baseViewHolder = new PersonalPicTextViewHolder(view, context);
        // Each created holder gets these shared listener instances once, here, rather than on
        // every bind.
        baseViewHolder.mDynamicGrid.setOnItemClickListener(mImgClickListener);
        baseViewHolder.mDynamicLike.setOnClickListener(mOnLikeAndReplyListener);
        baseViewHolder.mDynamicReply.setOnClickListener(mOnLikeAndReplyListener);
        baseViewHolder.mDynamicAvatar.setOnClickListener(mOnAvatarClickListener);
        baseViewHolder.mDynamicUsername.setOnClickListener(mOnAvatarClickListener);
        baseViewHolder.mDynamicForward.setOnClickListener(mOnForwardClickListener);
        baseViewHolder.mDynamicContent.setOnClickListener(mOnContentClickListener);
        return baseViewHolder;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        UserTopicListEntity.ResultBean.PicTextEntity itemsBean = getItem(position);
        // The cast relies on onCreateItemViewHolder creating only PersonalPicTextViewHolder for
        // item rows.
        if (itemsBean != null) {
            ((PersonalPicTextViewHolder) holder).bindData(itemsBean, position, mOnItemActionsListenerCb);
        }
        // Written even when no item exists at this position.
        holder.itemView.setTag(holder.itemView.getId(), position);

    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_my_load_more, parent, false);
        MyLoadMoreViewHolder baseViewHolder = new MyLoadMoreViewHolder(view, context, mOnItemActionsListenerCb);
        // The empty-state text is set once at creation, not on each bind.
        baseViewHolder.not_data_tv.setText("嘿！都长蘑菇啦，发个图文吧~");
        return baseViewHolder;
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof MyLoadMoreViewHolder) {
            LoadMoreRecyclerView.LoadMoreStatus loadMoreStatus = getFooter();
            // Without a load status, the footer is not rendered.
            if (loadMoreStatus != null) {
                ((MyLoadMoreViewHolder) holder).render(loadMoreStatus, onFooterViewClickListener, isOther);
            }
        }
    }

    /**
     * Only holders created after this call pick up the new listener, because
     * onCreateItemViewHolder is where it gets attached.
     */
    public void setImgClickListener(NineGridlayout2.OnImgClickListener mImgClickListener) {
        this.mImgClickListener = mImgClickListener;
    }

    public UserTopicListEntity.ResultBean.PicTextEntity getItem(int position) {
        // Returns null outside 0 to size-1, including the -1 that getAdapterPosition gives for a
        // detached holder.
        return position >= 0 && position < getAdapterItemCount() ? mData.get(position) : null;
    }

    /**
     * One listener serves both the like count and the reply count, branching on the clicked view's
     * id. A like tap opens FastLoginActivity only when HeyCarUserHelper has no user info. A reply
     * tap forwards the position to onReplyClickListener.
     */
    private View.OnClickListener mOnLikeAndReplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick())
                return;
            PersonalPicTextViewHolder myDiscoveryViewHolder = (PersonalPicTextViewHolder) v.getTag(v.getId());
            if (myDiscoveryViewHolder != null) {
                int position = myDiscoveryViewHolder.getAdapterPosition();
                UserTopicListEntity.ResultBean.PicTextEntity item = getItem(position);
                if (v.getId() == R.id.discovery_topic_item_like_count) {
                    UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                    if (userInfo == null) {
                        Intent goIntent = new Intent(context, FastLoginActivity.class);
                        context.startActivity(goIntent);
                    }
                } else if (v.getId() == R.id.discovery_topic_item_reply_count) {
                    if (mOnItemActionsListenerCb != null) {
                        mOnItemActionsListenerCb.onReplyClickListener(position);
                    }
                }
            }
        }
    };

    private View.OnClickListener mOnAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Forwards only when the position still maps to a row, so a holder detached from the adapter
     * is ignored.
     */
    private View.OnClickListener mOnForwardClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick())
                return;
            PersonalPicTextViewHolder myDiscoveryViewHolder = (PersonalPicTextViewHolder) v.getTag(v.getId());
            if (myDiscoveryViewHolder != null) {
                int position = myDiscoveryViewHolder.getAdapterPosition();
                UserTopicListEntity.ResultBean.PicTextEntity item = getItem(position);
                if (item != null) {
                    if (mOnItemActionsListenerCb != null) {
                        mOnItemActionsListenerCb.onForwardClickListener(position);
                    }
                }
            }
        }
    };

    /**
     * Uses the same lookup as the forward listener, ending in onTopicContentListener with the row
     * position.
     */
    private View.OnClickListener mOnContentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick())
                return;
            PersonalPicTextViewHolder myDiscoveryViewHolder = (PersonalPicTextViewHolder) v.getTag(v.getId());
            if (myDiscoveryViewHolder != null) {
                int position = myDiscoveryViewHolder.getAdapterPosition();
                UserTopicListEntity.ResultBean.PicTextEntity item = getItem(position);
                if (item != null) {
                    if (mOnItemActionsListenerCb != null) {
                        mOnItemActionsListenerCb.onTopicContentListener(position);
                    }
                }
            }
        }
    };

}
