/*
 * Feeds a load-more RecyclerView with a user's short videos, laid out two per row: each
 * SmallVideoGroupEntity in mData holds a left and a right video and fills one row. setData
 * replaces the data and addData appends to it. A footer built from the shared load-more layout
 * shows the paging status or an empty-list prompt. The adapter itself is the click listener for
 * both halves of each row. It tags each half with its row entity on bind, turns the row into a
 * flat video index on click, opens the video list page through a deep link, and records the click.
 */
package com.calbedor.heycar.adapters.my;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.my.viewholder.MyLoadMoreViewHolder;
import com.calbedor.heycar.adapters.my.viewholder.PersonalVideoViewHolder;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.interfaces.OnMyItemActionListener;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.smallvideo.channel.SmallVideoGroupEntity;
import com.calbedor.mainlib.common.util.IntentHelper;

import java.util.ArrayList;
import java.util.List;

public class PersonalVideoAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> implements View.OnClickListener{

    private static final String TAG = "PersonalVideoAdapter";
    private LayoutInflater inflater;
    /**
     * Each entry is one row of two videos, so indexes into this list are row numbers, not video
     * numbers.
     */
    private List<SmallVideoGroupEntity> mData = new ArrayList<>();
    private Context context;
    private OnMyItemActionListener mOnItemActionsListenerCb;
    private boolean isOther;

    public PersonalVideoAdapter(Context mContext, OnMyItemActionListener onItemActionsListener,
            boolean isOther) {
        super(false);
        this.context = mContext;
        inflater = LayoutInflater.from(mContext);
        this.mOnItemActionsListenerCb = onItemActionsListener;
        this.isOther = isOther;
    }

    /**
     * Clears the list even on null input and keeps the same list object, so getAllData stays live.
     */
    public void setData(List<SmallVideoGroupEntity> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(List<SmallVideoGroupEntity> data) {
        // The insert notice starts at the old row count; a null list is ignored and sends no
        // notification.
        int preSize = mData.size();
        if (data != null) {
            mData.addAll(data);
            notifyItemRangeInserted(preSize, data.size());
        }
    }

    public List<SmallVideoGroupEntity> getAllData() {
        return mData;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same two-column layout, which matches the single view type from
        // getItemEntityViewType.
        View convertView = inflater.inflate(R.layout.small_video_list_item, parent, false);
        PersonalVideoViewHolder personalVideoViewHolder = new PersonalVideoViewHolder(convertView, context);
        return personalVideoViewHolder;
    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_my_load_more, parent, false);
        MyLoadMoreViewHolder viewHolder = new MyLoadMoreViewHolder(view, context, mOnItemActionsListenerCb);
        viewHolder.not_data_tv.setText("嘿！都长蘑菇啦，发个视频吧~");
        return viewHolder;
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof MyLoadMoreViewHolder) {
            LoadMoreRecyclerView.LoadMoreStatus loadMoreStatus = getFooter();
            if (loadMoreStatus != null) {
                MyLoadMoreViewHolder viewHolder = (MyLoadMoreViewHolder) holder;
                viewHolder.render(loadMoreStatus, onFooterViewClickListener, isOther);
            }
        }
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {

        // When getItem gives null, the row is left unbound and its halves keep their old tags and
        // listeners.
        SmallVideoGroupEntity itemsBean = getItem(position);
        if (itemsBean != null) {
            ((PersonalVideoViewHolder)holder).bindData(itemsBean);
            // Both halves get the whole row entity as their tag; onClick tells them apart by view
            // id, not by tag.
            setOnClickAndTag(((PersonalVideoViewHolder)holder).viewHolderGroup.left.itemView, itemsBean);
            setOnClickAndTag(((PersonalVideoViewHolder)holder).viewHolderGroup.right.itemView, itemsBean);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    public SmallVideoGroupEntity getItem(int position) {
        return position < getAdapterItemCount() ? mData.get(position) : null;
    }

    @Override
    public int getItemEntityViewType(int position) {
        // All rows share one item view type.
        return 0;
    }

    @Override
    public void onClick(View v) {
        //跳转到播放页
        Object object = v.getTag();
        String topicId ;
        int id = v.getId();
        if (id == R.id.small_video_list_item_left) {
            if (object instanceof SmallVideoGroupEntity) {
                SmallVideoGroupEntity groupEntity = (SmallVideoGroupEntity) object;
                // The row index is the tagged entity's place in mData. indexOf matches by equals
                // and picks the first matching row.
                int rowIndex = mData.indexOf(object);
                int index = 0;
                // The left video's flat index is row × 2, so row 3 gives index 6.
                int leftIndex = rowIndex * 2;
                index = leftIndex;
                goSmallVideoPlayPage("heycar_small_video", index,
                        0);
                topicId = String.valueOf(((SmallVideoEntity) groupEntity.left).id);
                // The click is recorded with a one-based position, so index 6 is logged as 7.
                PVArticleVideoUtils.SmallVideoChannelItemClick(topicId, leftIndex+1);

            }
        } else if (id == R.id.small_video_list_item_right) {
            if (object instanceof  SmallVideoGroupEntity) {
                SmallVideoGroupEntity groupEntity = (SmallVideoGroupEntity) object;
                int rowIndex = mData.indexOf(object);
                int index = 0;
                // The right video's flat index is row × 2 + 1, so row 3 gives 7, recorded as 8.
                int rightIndex = rowIndex * 2 +1;
                index = rightIndex ;
                goSmallVideoPlayPage("heycar_small_video", index,
                        0);
                topicId = String.valueOf(((SmallVideoEntity) groupEntity.right).id);
                PVArticleVideoUtils.SmallVideoChannelItemClick(topicId, rightIndex+1);
            }
        }
    }

    /**
     * Null views are skipped; otherwise the adapter becomes the view's listener and the row entity
     * its tag, which onClick reads.
     */
    private void setOnClickAndTag(View view, SmallVideoGroupEntity data) {
        if (view != null) {
            view.setOnClickListener(this);
            view.setTag(data);
        }
    }

    /**
     * Does nothing without a context. The cache key, flat video index and source are passed as
     * query parameters of a VIEW intent. Both callers pass the same cache key and source 0.
     */
    private void goSmallVideoPlayPage(String cachekey,int index, int source){
        if (context == null) {
            return;
        }
        System.out.println(TAG + "=======goSmallVideoPlayPage===index=>" + index);
        System.out.println(TAG + "=======goSmallVideoPlayPage===source=>" + source);
        Intent mIntent = new Intent("android.intent.action.VIEW");
        String actionUrl = "autohome://article/shortvideolist" + "?source=" + source
                + "&&cachekey=" + cachekey + "&&index=" + index;
        mIntent.setData(Uri.parse(actionUrl));
        IntentHelper.startActivity(context,mIntent);
    }
}
