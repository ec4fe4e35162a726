/*
 * Feeds a load-more RecyclerView with a user's topic posts, using one row layout per topic and a
 * footer that shows the load-more state or an empty-list prompt. Item data lives in mData, which
 * setData replaces and addData appends to, and getItem reads it with bounds checks. Rows share
 * three click listeners that are created once per adapter. Each one finds the row's holder from a
 * tag on the clicked view, looks up the topic at the holder's current adapter position, and passes
 * the action to the OnMyItemActionListener. A like is also shown in the row at once.
 */
package com.calbedor.heycar.adapters.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.FastLoginActivity;
import com.calbedor.heycar.adapters.my.viewholder.MyLoadMoreViewHolder;
import com.calbedor.heycar.adapters.my.viewholder.PersonalThemeViewHolder;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.entity.my.MyTopicListEntity;
import com.calbedor.heycar.interfaces.OnMyItemActionListener;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.views.GoodView;
import com.calbedor.heycar.views.ninegrid.NineGridlayout2;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class PersonalThemeAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {

    private LayoutInflater inflater;
    private List<MyTopicListEntity.ResultBean.TopiclistBean> mData = new ArrayList<>();
    private Context context;
    /**
     * May be null; the click listeners below check it before each callback.
     */
    private OnMyItemActionListener mOnItemActionsListenerCb;
    private NineGridlayout2.OnImgClickListener mImgClickListener;
    /**
     * Not read by the item rows; it is only passed on to the footer's render call.
     */
    private boolean isOther;

    public PersonalThemeAdapter(Context context, OnItemClickListener onItemClickListener,
            final NineGridlayout2.OnImgClickListener imgClickListener,
            OnMyItemActionListener onItemActionsListener, boolean isOther) {
        super(false);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setOnItemClickListener(onItemClickListener);
        setImgClickListener(imgClickListener);
        this.mOnItemActionsListenerCb = onItemActionsListener;
        this.isOther = isOther;
    }

    /**
     * The backing list is cleared even when data is null, and the adapter is notified either
     * way. mData stays the same list object, so getAllData keeps pointing at the live
     * contents.
     */
    public void setData(List<MyTopicListEntity.ResultBean.TopiclistBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<MyTopicListEntity.ResultBean.TopiclistBean> data) {
        // The old size is the first inserted position: with 10 topics and 5 new ones, the range
        // starting at 10 with length 5 is announced, with no full refresh. A null list changes
        // nothing and sends no notification.
        int preSize = mData.size();
        if (data != null) {
            mData.addAll(data);
            notifyItemRangeInserted(preSize, data.size());
        }
    }

    public List<MyTopicListEntity.ResultBean.TopiclistBean> getAllData() {
        return mData;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every topic row. The listeners are attached here, once per holder,
        // instead of on each bind, so at click time they must find the row's current item through
        // the holder's adapter position.
        View view = inflater.inflate(R.layout.ts_topic_list_item, parent, false);
        PersonalThemeViewHolder viewHolder = new PersonalThemeViewHolder(
                view, context);
        view.setTag(viewHolder);
        viewHolder.mDynamicGrid.setOnItemClickListener(mImgClickListener);
        viewHolder.mDynamicLike.setOnClickListener(mOnLikeAndReplyListener);
        viewHolder.mDynamicReply.setOnClickListener(mOnLikeAndReplyListener);
        viewHolder.mDynamicAvatar.setOnClickListener(mOnAvatarClickListener);
        viewHolder.mDynamicUsername.setOnClickListener(mOnAvatarClickListener);
        viewHolder.mDynamicForward.setOnClickListener(mOnForwardClickListener);
        return viewHolder;
    }


    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        // getItem returns null for an out-of-range position; the row then keeps what it showed
        // before but still gets its position tag.
        MyTopicListEntity.ResultBean.TopiclistBean itemsBean = getItem(position);
        if (itemsBean != null) {
            PersonalThemeViewHolder viewHolder = (PersonalThemeViewHolder) holder;
            viewHolder.bindData(itemsBean, position, mOnItemActionsListenerCb);
        }
        // Tags the row view with the position it was bound at, using the view's own id as the key.
        holder.itemView.setTag(holder.itemView.getId(), position);
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_my_load_more, parent, false);
        MyLoadMoreViewHolder viewHolder = new MyLoadMoreViewHolder(view, context, mOnItemActionsListenerCb);
        // The empty-list prompt is set once when the footer is created; render later gets the
        // load-more status, the footer click listener and isOther.
        viewHolder.not_data_tv.setText("嘿！都长蘑菇啦，发个话题吧~");
        return viewHolder;
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof MyLoadMoreViewHolder) {
            // getFooter holds the current load-more status; when it is null, the footer is left as
            // it was last rendered.
            LoadMoreRecyclerView.LoadMoreStatus loadMoreStatus = getFooter();
            if (loadMoreStatus != null) {
                MyLoadMoreViewHolder viewHolder = (MyLoadMoreViewHolder) holder;
                viewHolder.render(loadMoreStatus, onFooterViewClickListener, isOther);
            }
        }
    }

    /**
     * Only holders created after this call get the new listener, because onCreateItemViewHolder
     * copies it into each nine-grid view.
     */
    public void setImgClickListener(NineGridlayout2.OnImgClickListener mImgClickListener) {
        this.mImgClickListener = mImgClickListener;
    }

    /**
     * 点赞、回复点击
     */
    private View.OnClickListener mOnLikeAndReplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // ClickUtil drops rapid repeat taps before any lookup is done.
            if (!ClickUtil.isFastDoubleClick()) {
                PersonalThemeViewHolder holder = (PersonalThemeViewHolder) view.getTag(view.getId());

                if (holder == null) {
                    return;
                }

                // The position is read at click time, so it matches the row's current place after
                // inserts. A negative position makes getItem return null, and the click is
                // ignored.
                int position = holder.getAdapterPosition();
                MyTopicListEntity.ResultBean.TopiclistBean itemsBean = getItem(
                        position);

                if (itemsBean == null) {
                    return;
                }

                // The like and reply views share this listener, so the clicked view's id picks the
                // action; any other id does nothing.
                if (view.getId() == R.id.discovery_topic_item_like_count) {
                    UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                    // Liking needs a signed-in user: without user info the login screen opens and
                    // nothing else happens.
                    if (userInfo == null) {
                        context.startActivity(new Intent(context, FastLoginActivity.class));
                        return;
                    }
                    // A like counts as already given if the view was selected by an earlier tap or
                    // the item has islike == 1. In that case the tap does nothing, so a like
                    // cannot be removed here.
                    boolean hadLike = view.isSelected() || itemsBean.getIslike() == 1;
                    if (!hadLike) {

                        view.setSelected(!hadLike);
                        GoodView goodView = new GoodView(view.getContext());
                        goodView.setTextInfo("+1", Color.parseColor("#2f91fc"), 15);
                        goodView.show(view);

                        // The shown count is the item's stored count plus one, so a topic with
                        // likecount 5 shows 6. The entity is not changed here; the listener gets
                        // the position to carry out the like.
                        int num = itemsBean.getLikecount();
                        holder.setLikeCount(num + 1);

                        //调用点赞接口
                        getItem(position).getTopicid();

                        if (mOnItemActionsListenerCb != null) {
                            mOnItemActionsListenerCb.onLikeClickListener(position);
                        }
                    }
                } else if (view.getId() == R.id.discovery_topic_item_reply_count) {
                    //调用回复接口
                    getItem(position).getTopicid();
                    getItem(position).getMemberid();

                    // The reply action only passes on the position; no login check is made for it.
                    if (mOnItemActionsListenerCb != null) {
                        mOnItemActionsListenerCb.onReplyClickListener(position);
                    }
                }
            }
        }
    };

    /**
     * 点击头像
     */
    private View.OnClickListener mOnAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!ClickUtil.isFastDoubleClick()) {
                BaseViewHolder holder = (PersonalThemeViewHolder) view.getTag(view.getId());

                if (holder == null) {
                    return;
                }

                int position = holder.getAdapterPosition();
                MyTopicListEntity.ResultBean.TopiclistBean itemsBean = getItem(
                        position);

                if (itemsBean == null) {
                    return;
                }

                // The avatar and the username both lead here and pass the member id rather than
                // the position.
                if (mOnItemActionsListenerCb != null) {
                    mOnItemActionsListenerCb.onAvaterClickListener(itemsBean.getMemberid());
                }
            }
        }
    };

    /**
     * 点击转发
     */
    private View.OnClickListener mOnForwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!ClickUtil.isFastDoubleClick()) {
                BaseViewHolder holder = (PersonalThemeViewHolder) view.getTag(view.getId());

                if (holder == null) {
                    return;
                }

                int position = holder.getAdapterPosition();
                MyTopicListEntity.ResultBean.TopiclistBean itemsBean = getItem(
                        position);

                if (itemsBean == null) {
                    return;
                }

                // Passes on the row position after the same fast-click, holder and item checks as
                // the other actions.
                if (mOnItemActionsListenerCb != null) {
                    mOnItemActionsListenerCb.onForwardClickListener(position);
                }
            }
        }
    };

    /**
     * Negative positions and positions at or past the end return null instead of throwing.
     */
    public MyTopicListEntity.ResultBean.TopiclistBean getItem(int position) {
        return position >= 0 && position < getAdapterItemCount() ? mData.get(position) : null;
    }
}
