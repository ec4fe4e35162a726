/*
 * Shows the list of likes the user received in a load-more RecyclerView. setData replaces the
 * whole list and addData appends a page, and each notifies the view. The base header/footer
 * adapter creates and binds item rows from that list, plus a footer showing the load-more status
 * with a "no one has liked you" placeholder. Tapping a row's avatar or title opens that liker's
 * user center through one shared listener, which finds the row from the tapped view's tag.
 */
package com.calbedor.heycar.adapters.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.my.viewholder.MsgLoadMoreViewHolder;
import com.calbedor.heycar.adapters.my.viewholder.MyLikeViewHolder;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.entity.my.MyLikeListEntity;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的赞
 */

public class MyLikeAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {

    private Context context;
    private LayoutInflater inflater;
    private List<MyLikeListEntity.ResultBean.ListBean> mData = new ArrayList<>();

    public MyLikeAdapter(Context context, OnItemClickListener onItemClickListener) {
        super(false);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setOnItemClickListener(onItemClickListener);
    }

    /**
     * The list is cleared first, so a null list leaves the adapter empty rather than unchanged.
     */
    public void setData(List<MyLikeListEntity.ResultBean.ListBean> list) {
        mData.clear();
        if (list != null) {
            this.mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows and reports only the new range. For example, 10 rows plus a
     * page of 5 notifies an insert of 5 starting at 10; a null page changes nothing.
     */
    public void addData(List<MyLikeListEntity.ResultBean.ListBean> list) {
        int preSize = mData.size();
        if (list != null) {
            mData.addAll(list);
            notifyItemRangeInserted(preSize, list.size());
        }
    }

    public List<MyLikeListEntity.ResultBean.ListBean> getAllData() {
        return mData;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup itemView, int viewType) {
        View notificationMsgItemView = inflater.inflate(R.layout.my_like_list_item, itemView, false);
        MyLikeViewHolder baseViewHolder = new MyLikeViewHolder(notificationMsgItemView, context);
        // Avatar and title share one listener created once per adapter. Field initializers run
        // before the constructor body, so the listener exists by the time rows are created.
        baseViewHolder.like_avatar_iv.setOnClickListener(mOnAvatarClickListener);
        baseViewHolder.like_title_tv.setOnClickListener(mOnAvatarClickListener);
        return baseViewHolder;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof MyLikeViewHolder) {
            MyLikeViewHolder itemViewHolder = (MyLikeViewHolder) holder;
            MyLikeListEntity.ResultBean.ListBean itemBean = getItem(position);
            itemViewHolder.bindData(itemBean);
        }
        holder.itemView.setTag(holder.itemView.getId(), position);
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View ultimateRecyclerviewItemView = inflater.inflate(R.layout.msg_layout_load_more, parent, false);
        MsgLoadMoreViewHolder loadMoreViewHolder = new MsgLoadMoreViewHolder(ultimateRecyclerviewItemView, context);
        return loadMoreViewHolder;
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof MsgLoadMoreViewHolder) {
            LoadMoreRecyclerView.LoadMoreStatus status = getFooter();
            if (status == null) {
                return;
            }
            MsgLoadMoreViewHolder moreViewHolder = (MsgLoadMoreViewHolder) holder;
            // The placeholder image and text are set before render, so the empty footer shows the
            // liked-list message.
            moreViewHolder.not_data_iv.setImageResource(R.drawable.me_mymessage_norzan_placeholder_img);
            moreViewHolder.not_data_tv.setText("还没有任何人赞过你~");
            moreViewHolder.render(status, onFooterViewClickListener);
        }
    }

    /**
     * Any position outside 0 to size minus 1, including -1, returns null instead of throwing.
     */
    public MyLikeListEntity.ResultBean.ListBean getItem(int position) {
        return position >= 0 && position < getAdapterItemCount() ? mData.get(position) : null;
    }

    private View.OnClickListener mOnAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick()) {
                // Expects the tapped view to carry its MyLikeViewHolder as the tag under its own
                // id; a missing tag skips the click.
                MyLikeViewHolder holder = (MyLikeViewHolder) v.getTag(v.getId());
                if (holder != null) {
                    // getAdapterPosition can return -1 while the row is being removed; getItem
                    // then returns null and nothing opens.
                    int position = holder.getAdapterPosition();
                    MyLikeListEntity.ResultBean.ListBean item = getItem(position);
                    if (item != null) {
                        SchemeUtil.invokeUserCenterActivity(context, item.getMemberId() + "");
                    }
                }
            }
        }
    };
}
