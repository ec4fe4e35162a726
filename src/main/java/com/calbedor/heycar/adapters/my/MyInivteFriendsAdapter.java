/*
 * Feeds a load-more RecyclerView with the invited-friends list. Items are kept in an internal list
 * that grows only by appending pages. The base header/footer adapter asks this class to create and
 * bind the item rows and a footer. The footer shows the current load-more status from getFooter,
 * and item rows are bound from the list by position.
 */
package com.calbedor.heycar.adapters.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.my.viewholder.MyInviteFriendsViewHolder;
import com.calbedor.heycar.adapters.my.viewholder.MyLoadMoreViewHolder;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.mvp.contact.activity.invitefriends.InviteFriendsModel;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyInivteFriendsAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {

    private Context context;
    private LayoutInflater inflater;
    private List<InviteFriendsModel.ResultBean.ListBean> mData;

    public MyInivteFriendsAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mData = new ArrayList<>();
    }

    /**
     * Null or empty pages are ignored without notifying; any other page is appended and every row
     * is refreshed.
     */
    public void addData(List<InviteFriendsModel.ResultBean.ListBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        this.mData.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so the view does not see changes made through it
     * until the adapter is notified.
     */
    public List<InviteFriendsModel.ResultBean.ListBean> getAllData() {
        return mData;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup itemView, int viewType) {
        View notificationMsgItemView = inflater.inflate(R.layout.my_invite_friends_list_item, itemView, false);
        MyInviteFriendsViewHolder baseViewHolder = new MyInviteFriendsViewHolder(notificationMsgItemView, context);
        return baseViewHolder;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        // Records the item position as a tag, keyed by the row view's id.
        holder.itemView.setTag(holder.itemView.getId(), position);

        // The cast holds because onCreateItemViewHolder builds only MyInviteFriendsViewHolder,
        // whatever the viewType.
        MyInviteFriendsViewHolder itemViewHolder = (MyInviteFriendsViewHolder) holder;
        InviteFriendsModel.ResultBean.ListBean itemBean = getItem(position);
        itemViewHolder.bindData(itemBean);

    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View ultimateRecyclerviewItemView = inflater.inflate(R.layout.layout_my_load_more, parent, false);
        MyLoadMoreViewHolder loadMoreViewHolder = new MyLoadMoreViewHolder(ultimateRecyclerviewItemView, context);
        return loadMoreViewHolder;
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof MyLoadMoreViewHolder) {
            LoadMoreRecyclerView.LoadMoreStatus status = getFooter();
            // With no status set, the footer keeps whatever it last showed.
            if (status == null) {
                return;
            }
            MyLoadMoreViewHolder moreViewHolder = (MyLoadMoreViewHolder) holder;
            moreViewHolder.render(status, onFooterViewClickListener, false);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    /**
     * Indexes the list directly, so position must be between 0 and getAdapterItemCount() minus 1.
     */
    public InviteFriendsModel.ResultBean.ListBean getItem(int position) {
        return mData.get(position);
    }
}
