/*
 * Drives a RecyclerView list of content cards. A banner row can sit at position 0, and a promotion
 * row can be inserted at recommendPosition; the base adapter supplies a load-more footer. Three
 * pieces of state fix the row layout: mData, bannerLists and mHomePromotionEntity.
 * getAdapterItemCount, getItemEntityViewType, getItem and addItem all derive the layout from them,
 * so a change to one must be matched in the others. Card rows share one instance of each click
 * listener, which finds the row at click time through getItem and forwards the action to the
 * OnItemActionsListener.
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
import com.calbedor.heycar.adapters.topic.viewholder.SimpleRecommendViewHodler;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.adapters.viewholder.LoadMoreViewHolder;
import com.calbedor.heycar.entity.HomeBannerEntity;
import com.calbedor.heycar.entity.HomePromotionEntity;
import com.calbedor.heycar.entity.RecommendTagContentEntity;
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
 * description: 推荐标签下心情列表Adapter
 */
public class RecommendTagFeedAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {

    /**
     * Only assigned here, so setData and addData fill this list instead of adopting the caller's
     * list.
     */
    private List<RecommendTagContentEntity.ResultBean.ListBean> mData = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private HomePromotionEntity mHomePromotionEntity;

    /**
     * The setter replaces this reference and may set it to null; isShowBanner treats null the same
     * as empty.
     */
    private List<HomeBannerEntity.ResultBean.ListBean> bannerLists = new ArrayList<>();

    /**
     * These are the only values getItemEntityViewType returns; onCreateItemViewHolder returns null
     * for any other value.
     */
    private static final int VIEW_TYPE_BANNER = 123;
    private static final int VIEW_TYPE_RECOMMEND = 124;
    private static final int VIEW_TYPE_CARD = 125;

    /**
     * Adapter position of the promotion row, counted with the banner row included; the default 3
     * puts it after two cards when a banner is shown.
     */
    private int recommendPosition = 3;

    private static final int MULTIPLE_ONE_TYPE_COUNT = 1;
    private static final int MULTIPLE_TWO_TYPE_COUNT = 2;

    private NineGridlayout2.OnImgClickListener mImgClickListener;

    private OnItemActionsListener mOnItemActionsListenerCb;

    /**
     * The image click listener must be set before holders are created, because
     * onCreateItemViewHolder copies it into each card's grid only once. Calling
     * setImgClickListener later affects only holders created afterwards.
     */
    public RecommendTagFeedAdapter(Context context,
                                   OnItemClickListener onItemClickListener,
                                   NineGridlayout2.OnImgClickListener imgClickListener,
                                   OnItemActionsListener onItemActionsListener) {
        super(false);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setOnItemClickListener(onItemClickListener);
        setImgClickListener(imgClickListener);
        mOnItemActionsListenerCb = onItemActionsListener;
    }

    public HomePromotionEntity getHomePromotionEntity() {
        return mHomePromotionEntity;
    }

    public void setHomePromotionEntity(HomePromotionEntity homePromotionEntity) {
        mHomePromotionEntity = homePromotionEntity;
        notifyDataSetChanged(); // the promotion row comes in whenever its answer does
    }

    public List<HomeBannerEntity.ResultBean.ListBean> getBannerLists() {
        return bannerLists;
    }

    public void setBannerLists(List<HomeBannerEntity.ResultBean.ListBean> bannerLists) {
        this.bannerLists = bannerLists;
        notifyDataSetChanged(); // the banner row comes in whenever its answer does, before or after the feed
    }

    /**
     * Null clears the list. The caller's items are copied, so later changes to the caller's list
     * do not reach the adapter.
     */
    public void setData(List<RecommendTagContentEntity.ResultBean.ListBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<RecommendTagContentEntity.ResultBean.ListBean> data) {
        // The count is taken before the append, so the insertion can start at the old end of the
        // list.
        int preSize = getAdapterItemCount();
        if (data != null) {
            mData.addAll(data);
            // The count can grow by more than data.size(). For example, an empty feed with a
            // banner and a promotion grows from 0 to 7 when five items are added, because both
            // extra rows appear. Row-level notification only fits the plain case, so any other
            // change gets a full refresh.
            if (getAdapterItemCount() - preSize == data.size()) {
                notifyItemRangeInserted(preSize, data.size());
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the live list, and changes made through it trigger no notification.
     */
    public List<RecommendTagContentEntity.ResultBean.ListBean> getAllData() {
        return mData;
    }

    /**
     * position indexes mData, while cardPosition is the adapter position that is passed to
     * notifyItemRemoved unchanged. The caller must convert between the two, accounting for the
     * banner and promotion rows.
     */
    public void removeData(int position, int cardPosition) {
        if (mData != null) {
            mData.remove(position);
            notifyItemRemoved(cardPosition);
            notifyDataSetChanged();
        }
    }


    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        // Banner and promotion rows get their own layouts and holders without click wiring. Only
        // card rows receive the shared listeners.
        if (viewType == VIEW_TYPE_BANNER) {
            View itemBanner = inflater.inflate(R.layout.topic_home_list_banner, parent, false);
            viewHolder = new SimpleBannerViewHodler(itemBanner, context);
        } else if (viewType == VIEW_TYPE_RECOMMEND) {
            View itemBanner = inflater.inflate(R.layout.topic_home_list_recommend, parent, false);
            viewHolder = new SimpleRecommendViewHodler(itemBanner, context);
        } else if (viewType == VIEW_TYPE_CARD) {
            View itemView = inflater.inflate(R.layout.topic_home_list_item2, parent, false);
            SimpleDynamicViewHolder holder = new SimpleDynamicViewHolder(itemView, context);
            // The shared listeners do not read this plain tag; they look up the holder under a tag
            // keyed by the clicked view's id.
            itemView.setTag(holder);
            viewHolder = holder;
            ((SimpleDynamicViewHolder) viewHolder).mDynamicGrid.setOnItemClickListener(mImgClickListener);
            ((SimpleDynamicViewHolder) viewHolder).mDynamicLike.setOnClickListener(mOnLikeAndReplyListener);
            ((SimpleDynamicViewHolder) viewHolder).mDynamicReply.setOnClickListener(mOnLikeAndReplyListener);
            ((SimpleDynamicViewHolder) viewHolder).mDynamicAvatar.setOnClickListener(mOnAvatarClickListener);
            ((SimpleDynamicViewHolder) viewHolder).mDynamicUsername.setOnClickListener(mOnAvatarClickListener);
            ((SimpleDynamicViewHolder) viewHolder).mDynamicForward.setOnClickListener(mOnForwardClickListener);
            ((SimpleDynamicViewHolder) viewHolder).mGodCommentAreaView.setOnClickListener(mOnClickGodCommentListener);
            ((SimpleDynamicViewHolder) viewHolder).mFollowIv.setOnClickListener(mOnFollowClickListener);
        }
        return viewHolder;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        int type = getItemEntityViewType(position);
        // Stores the bound position under a key equal to the item view's own id, separate from the
        // plain holder tag set at creation.
        holder.itemView.setTag(holder.itemView.getId(), position);
        if (type == VIEW_TYPE_BANNER) {
            ((SimpleBannerViewHodler) holder).bindData(getBannerLists());
        } else if (type == VIEW_TYPE_RECOMMEND) {
            ((SimpleRecommendViewHodler) holder).bindData(mHomePromotionEntity);
        } else {

            // Null is possible for rows that map to no entity, and such a card is then left
            // showing its old binding.
            RecommendTagContentEntity.ResultBean.ListBean itemsBean = getItem(position);
            if (itemsBean != null) {
                ((SimpleDynamicViewHolder) holder).bindData(itemsBean, mOnItemActionsListenerCb, position);
            }
        }

    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_load_more, parent, false);
        return new LoadMoreViewHolder(view, context);
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        // The footer always uses the load-more layout. A null status from getFooter leaves the
        // footer unrendered.
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreRecyclerView.LoadMoreStatus loadMoreStatus = getFooter();
            if (loadMoreStatus == null) {
                return;
            }
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            loadMoreViewHolder.render(loadMoreStatus, onFooterViewClickListener);
        }
    }

    @Override
    public int getAdapterItemCount() {
        // With no feed data the count is zero, so neither the banner nor the promotion row is
        // shown on its own. Otherwise the banner adds one row on top of mData.size(), and the
        // promotion adds one row when recommendPosition falls within the rows.
        int size = 0;
        if (mData == null || mData.size() == 0) {
            size = 0;
        } else {
            size = mData.size();
            if (isShowBanner()) {
                size += 1;
            }
            if (mHomePromotionEntity != null && mHomePromotionEntity.getResult() != null && getRecommendPosition() <= size) {
                size += 1;
            }
        }
        return size;
    }


    /**
     * Maps an adapter position to an mData index by skipping the banner row at 0 and the promotion
     * row at recommendPosition. Example with a banner and recommendPosition 3: position 1 gives
     * index 0, position 3 gives null, and position 4 gives index 2. Without a banner, position 4
     * gives index 3. Rows with no entity, and negative positions or those at or past the count,
     * return null.
     */
    public RecommendTagContentEntity.ResultBean.ListBean getItem(int position) {
        if (position >= 0 && position < getAdapterItemCount()) {
            if (mHomePromotionEntity != null && mHomePromotionEntity.getResult() != null) {
                if (position == getRecommendPosition() || (isShowBanner() && position == 0)) {
                    return null;
                } else {
                    if (position > getRecommendPosition()) {
                        if (isShowBanner()) {
                            // Past the promotion row, both the banner row and the promotion row
                            // precede the item. Without a banner, only the promotion row precedes
                            // it.
                            position -= 2;
                        } else {
                            position -= 1;
                        }
                        return mData.get(position);
                    } else {
                        if (isShowBanner() && position > 0) {
                            position -= 1;
                        }
                        return mData.get(position);
                    }
                }
            } else {
                if (isShowBanner() && position > 0) {
                    position -= 1;
                }
                return mData.get(position);
            }
        }
        return null;
    }

    /**
     * location is an index into mData; the notified adapter position is shifted past the banner
     * and promotion rows.
     */
    public void addItem(RecommendTagContentEntity.ResultBean.ListBean itemBean, int location) {
        int preSize = getAdapterItemCount();
        mData.add(location, itemBean);
        // Example with a banner and recommendPosition 3: location 0 maps to position 1 and stays
        // there, while location 2 maps to 3 and is shifted to 4, past the promotion row.
        int position = isShowBanner() ? location + 1 : location;
        if (mHomePromotionEntity != null && mHomePromotionEntity.getResult() != null && position >= getRecommendPosition()) {
            position += 1;
        }
        // The first item added, or growth that lets the promotion row fit, changes the count by
        // more than one and forces a full refresh.
        if (getAdapterItemCount() - preSize == 1) {
            notifyItemInserted(position);
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemEntityViewType(int position) {
        // The banner check runs first, so when recommendPosition is 0 and a banner exists,
        // position 0 is the banner row.
        if (isShowBanner() && position == 0) {
            return VIEW_TYPE_BANNER;
        } else if (mHomePromotionEntity != null && mHomePromotionEntity.getResult() != null && position == getRecommendPosition()) {
            return VIEW_TYPE_RECOMMEND;
        } else {
            return VIEW_TYPE_CARD;
        }
    }

    public void setImgClickListener(NineGridlayout2.OnImgClickListener imgClickListener) {
        mImgClickListener = imgClickListener;
    }

    /**
     * One shared instance serves both the like and reply views of every card and tells them apart
     * by view id. The holder's position is read at click time, so rows inserted or removed since
     * binding are taken into account.
     */
    private View.OnClickListener mOnLikeAndReplyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When ClickUtil.isFastDoubleClick() returns true, the click is dropped entirely.
            if (!ClickUtil.isFastDoubleClick()) {
                SimpleDynamicViewHolder holder = (SimpleDynamicViewHolder) v.getTag(v.getId());
                if (holder == null)
                    return;
                int adapterPosition = holder.getAdapterPosition();
                RecommendTagContentEntity.ResultBean.ListBean item = getItem(adapterPosition);
                if (item == null)
                    return;
                if (v.getId() == R.id.home_dynamic_item_like_count) {
                    UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
                    // A tap with no logged-in user opens FastLoginActivity and changes nothing
                    // else.
                    if (userInfo == null) {
                        context.startActivity(new Intent(context, FastLoginActivity.class));
                        return;
                    }
                    // A card counts as liked if the view is already selected or the entity's
                    // getIsZan() is 1. Only a not-yet-liked card reacts, so tapping again does not
                    // unlike.
                    boolean like = v.isSelected() || item.getIsZan() == 1;//当前子条目是否点赞
                    if (!like) {//当前未点赞
                        // Since like is false in this branch, this always selects the view. That
                        // blocks a second like before the entity is refreshed.
                        v.setSelected(like ? false : true);
                        GoodView goodView = new GoodView(v.getContext());
                        goodView.setTextInfo("+1", Color.parseColor("#2f91fc"), 15);
                        goodView.show(v);
                        // 处理UI层面数量变化
                        int zanCount = item.getPopularity();
                        // Shows the count from the entity's popularity plus one right away,
                        // without waiting for the callback to report back.
                        holder.setLikeCount(zanCount + 1);
                        // Safe to dereference, because item at this position was already checked
                        // for null above.
                        final int itemObjId = getItem(adapterPosition).getObjid();
                        if (mOnItemActionsListenerCb != null) {
                            mOnItemActionsListenerCb.onLikeClickListener(itemObjId, 0, adapterPosition);
                        }
                    }

                } else if (v.getId() == R.id.home_dynamic_item_reply_count) {
                    // Passes the item id and author id; the third argument is fixed at 0 here and
                    // in the like callback.
                    int itemObjId = getItem(adapterPosition).getObjid();
                    int authorId = getItem(adapterPosition).getAuthor_id();
                    if (mOnItemActionsListenerCb != null) {
                        mOnItemActionsListenerCb.onReplyClickListener(itemObjId, authorId, 0, adapterPosition);
                    }
                }
            }
        }
    };

    /**
     * Shared by the avatar and the username views. Both report the card author's id.
     */
    private View.OnClickListener mOnAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick()) {
                SimpleDynamicViewHolder holder = (SimpleDynamicViewHolder) v.getTag(v.getId());
                if (holder == null)
                    return;
                int adapterPosition = holder.getAdapterPosition();
                RecommendTagContentEntity.ResultBean.ListBean item = getItem(adapterPosition);
                if (item != null && mOnItemActionsListenerCb != null) {
                    mOnItemActionsListenerCb.onAvaterClickListener(item.getAuthor_id(), adapterPosition);
                }
            }
        }
    };

    /**
     * 关注
     */
    private View.OnClickListener mOnFollowClickListener = new View.OnClickListener() {
        // Passes the item's current follow state along with the author id, so the callback can
        // decide what to do with it.
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick()) {
                SimpleDynamicViewHolder holder = (SimpleDynamicViewHolder) v.getTag(v.getId());
                if (holder == null)
                    return;
                int adapterPosition = holder.getAdapterPosition();
                RecommendTagContentEntity.ResultBean.ListBean item = getItem(adapterPosition);
                if (item != null && mOnItemActionsListenerCb != null) {
                    mOnItemActionsListenerCb.onFollowClickListener(item.getAuthor_id(), item.getIsFollow(), adapterPosition);
                }
            }
        }
    };

    /**
     * Reports the item id and author id for the card whose forward view was tapped.
     */
    private View.OnClickListener mOnForwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick()) {
                SimpleDynamicViewHolder holder = (SimpleDynamicViewHolder) v.getTag(v.getId());
                if (holder == null)
                    return;
                int adapterPosition = holder.getAdapterPosition();
                RecommendTagContentEntity.ResultBean.ListBean item = getItem(adapterPosition);
                if (item != null && mOnItemActionsListenerCb != null) {
                    int itemObjId = getItem(adapterPosition).getObjid();
                    int authorId = getItem(adapterPosition).getAuthor_id();
                    mOnItemActionsListenerCb.onForwardClickListener(itemObjId, authorId, adapterPosition);
                }

            }
        }
    };


    /**
     * Only the adapter position is reported; the callback must look the item up itself, for
     * example through getItem.
     */
    private View.OnClickListener mOnClickGodCommentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick()) {
                SimpleDynamicViewHolder holder = (SimpleDynamicViewHolder) v.getTag(v.getId());
                if (holder == null)
                    return;
                int adapterPosition = holder.getAdapterPosition();
                RecommendTagContentEntity.ResultBean.ListBean item = getItem(adapterPosition);
                if (item != null && mOnItemActionsListenerCb != null) {
                    mOnItemActionsListenerCb.onGodCommentClickListener(adapterPosition);
                }
            }
        }
    };

    /**
     * 设置推荐车品汇卡片的位置
     *
     * @param recommendPosition recommendPosition
     */
    public void setRecommendPosition(int recommendPosition) {
        // No notification is sent, so the new position takes effect only when the list is next
        // refreshed. It changes getItem's index mapping for rows that are already bound.
        this.recommendPosition = recommendPosition;
    }


    /**
     * 获取推荐车品汇卡片的位置
     *
     * @return recommendPosition
     */
    public int getRecommendPosition() {
        return recommendPosition;
    }


    /**
     * 是否有banner图
     *
     * @return is show banner
     */
    public boolean isShowBanner() {
        // A non-null but empty list counts as no banner, so position 0 then holds a card.
        return getBannerLists() != null && getBannerLists().size() != 0;
    }

}
