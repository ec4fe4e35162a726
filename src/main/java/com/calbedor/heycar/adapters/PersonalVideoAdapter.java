/*
 * Shows a user's small videos two per row in a load-more RecyclerView: each SmallVideoGroupEntity
 * in mData fills one PersonalVideoViewHolder with a left and a right item. On bind, both item
 * views get this adapter as their click listener and the row's group as their tag. A click turns
 * the group's row index and side into a flat video index, opens the small video play page for that
 * index through a view intent, and passes the video id and 1-based position to
 * PVArticleVideoUtils.SmallVideoChannelItemClick. A LoadMoreViewHolder footer shows the load-more
 * state.
 */
package com.calbedor.heycar.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.adapters.viewholder.LoadMoreViewHolder;
import com.calbedor.heycar.adapters.viewholder.PersonalVideoViewHolder;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.pvpoint.PVArticleVideoUtils;
import com.calbedor.main.article.smallvideo.channel.SmallVideoGroupEntity;
import com.calbedor.mainlib.common.util.IntentHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener itself so one instance handles the left and right item of every row.
 */
public class PersonalVideoAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> implements
        View.OnClickListener {
    private static final String TAG = "PersonalVideoAdapter";
    private Context context;
    private LayoutInflater inflater;

    /**
     * One group per row; the left and right videos of a row come from the same entry.
     */
    private List<SmallVideoGroupEntity> mData = new ArrayList<>();

    public PersonalVideoAdapter(Context context) {
        super(false);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /*=========================自定义结合区域==========================*/
    public void setData(List<SmallVideoGroupEntity> list) {
        // Clearing first means a null list empties the grid before notifyDataSetChanged rebinds.
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<SmallVideoGroupEntity> list) {
        // preSize is the first new row: with 4 rows and 3 added, rows 4 to 6 are reported
        // inserted; a null list sends nothing.
        int preSize = mData.size();
        if (list != null) {
            mData.addAll(list);
            notifyItemRangeInserted(preSize, list.size());
        }
    }

    /**
     * Returns the live list; edits through it skip RecyclerView notifications.
     */
    public List<SmallVideoGroupEntity> getAllData() {
        return mData;
    }
    /*=========================自定义结合区域==========================*/

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // No listeners are set here; they are attached on every bind through setOnClickAndTag.
        View convertView = inflater.inflate(R.layout.small_video_list_item, parent, false);
        PersonalVideoViewHolder holder = new PersonalVideoViewHolder(convertView, context);
        return holder;
    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_load_more, parent, false);
        return new LoadMoreViewHolder(view, context);
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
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
        SmallVideoGroupEntity itemsBean = getItem(position);
        if (itemsBean != null) {
            ((PersonalVideoViewHolder) holder).bindData(itemsBean);
            // Re-tagging on every bind keeps each recycled item view pointing at the group now
            // shown in its row; a null group leaves the old tag and listener in place.
            setOnClickAndTag(((PersonalVideoViewHolder) holder).viewHolderGroup.left.itemView, itemsBean);
            setOnClickAndTag(((PersonalVideoViewHolder) holder).viewHolderGroup.right.itemView, itemsBean);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    public SmallVideoGroupEntity getItem(int position) {
        // Positions at or past the end, such as the footer, give null.
        return position < getAdapterItemCount() ? mData.get(position) : null;
    }

    @Override
    public int getItemEntityViewType(int position) {
        // All rows share one type and one layout.
        return 0;
    }

    /****===============显示小视频===========================*****/

    @Override
    public void onClick(View v) {
        // The tag is the group set by setOnClickAndTag; a view whose tag is not a
        // SmallVideoGroupEntity does nothing.
        Object tag = v.getTag();
        int id = v.getId();
        if (id == R.id.small_video_list_item_left) {
            if (tag instanceof SmallVideoGroupEntity) {
                SmallVideoGroupEntity groupEntity = (SmallVideoGroupEntity) tag;
                // The row is found again with indexOf, the first group equal to the tag, so it
                // follows inserts made after binding.
                int groupId = mData.indexOf(tag);
                // Left videos take even flat indexes: the group in row 3 gives index 6, and the
                // click report gets 7.
                int index = groupId * 2;
                goSmallVideoPlayPage("heycar_small_video", index, 0);
                // left is cast to SmallVideoEntity to read its numeric id, which is sent as a
                // string.
                String vid = String.valueOf(((SmallVideoEntity) groupEntity.left).id);
                PVArticleVideoUtils.SmallVideoChannelItemClick(vid, index + 1);
            }
            return;
        }
        if (id == R.id.small_video_list_item_right) {
            if (tag instanceof SmallVideoGroupEntity) {
                SmallVideoGroupEntity groupEntity = (SmallVideoGroupEntity) tag;
                int groupId = mData.indexOf(tag);
                // A right video takes the odd index after its partner: row 3 gives 7, reported as
                // 8.
                int index = groupId * 2 + 1;
                goSmallVideoPlayPage("heycar_small_video", index, 0);
                String vid = String.valueOf(((SmallVideoEntity) groupEntity.right).id);
                PVArticleVideoUtils.SmallVideoChannelItemClick(vid, index + 1);
            }
        }
    }

    /**
     * Uses the plain view tag, not an id-keyed one; a null view is skipped.
     */
    private void setOnClickAndTag(View v, SmallVideoGroupEntity smallVideoGroupEntity) {
        if (v != null) {
            v.setOnClickListener(this);
            v.setTag(smallVideoGroupEntity);
        }
    }

    /**
     * Does nothing without a context.
     */
    private void goSmallVideoPlayPage(String cacheKey, int index, int source) {
        if (context == null)
            return;
        System.out.println(TAG + "=======goSmallVideoPlayPage===index=>" + index);
        System.out.println(TAG + "=======goSmallVideoPlayPage===source=>" + source);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Index, source and cache key travel as query parameters of a custom-scheme URI, joined
        // with "&&"; both callers pass source 0, and IntentHelper starts whatever activity handles
        // the URI.
        intent.setData(Uri.parse("autohome://article/shortvideolist?source="
                + source + "&&cachekey="
                + cacheKey + "&&index=" + index));
        IntentHelper.startActivity(context, intent);
    }

}
