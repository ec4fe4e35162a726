/*
 * Lays out the event feed as fixed header rows followed by activity rows. Positions 0 and 2 are
 * titles, position 1 is the hot-activity banner, and each position from 3 on is an ItemVH bound at
 * index position minus 3 of the interesting list. setMoreData swaps in both lists and redraws;
 * before it is called the interesting list is null. A load-more footer is built from
 * layout_load_more.
 */
package com.calbedor.heycar.adapters.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.heycar.R;
import com.calbedor.heycar.entity.EventFragmentEntity;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;

import java.util.List;

public class EventFragmentFeedAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus>  {
    public Context context;

    /**
     * View-type codes shared by getItemViewType and onCreateItemViewHolder; any type that is not
     * title or banner is built as an ItemVH.
     */
    private int ITEM_TITILE = 101;
    private int ITEM_BANNER = 102;
    private int ITEM_ITEM = 103;
    private int ITEM_WAIT = 104;

    private List<EventFragmentEntity.ResultBean.HotactivitylistBean>  hotactivitylist;
    private List<EventFragmentEntity.ResultBean.InterestingactivitylistBean>  interestingactivitylist;

    public EventFragmentFeedAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position == 2) {
            return ITEM_TITILE;
        } else if (position == 1 ) {
            return ITEM_BANNER;
        }
        else if (interestingactivitylist.size() >=0){
            return ITEM_ITEM;
        }
        return 100;
    }

    @Override
    public int getAdapterItemCount() {

        if (interestingactivitylist != null && (interestingactivitylist.size()==0 || interestingactivitylist.size()==1)){//空列表或只有一条数据时固定为4项
            return 4;
        }else if (interestingactivitylist !=null && interestingactivitylist.size()>1){
            // For example, 5 activities give 5 + 3 = 8 rows: two titles, the banner, and items at
            // positions 3 to 7.
            return interestingactivitylist.size()+3;
        }
        return 0;
    }

    //获取数据总数
    @Override
    public int getItemCount() {
        // Mirrors getAdapterItemCount, so while a list is set the total holds no extra rows from
        // the base class; only a null list defers to super.
        if (interestingactivitylist != null && (interestingactivitylist.size()==0 || interestingactivitylist.size()==1)){//空列表或只有一条数据时固定为4项
            return 4;
        }else if (interestingactivitylist !=null && interestingactivitylist.size()>1){
            return interestingactivitylist.size()+3;
        }
        return super.getItemCount();
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        if (viewType == ITEM_TITILE) {
            View view = View.inflate(context, R.layout.item_title, null);

            holder = new TitleVH(view,context);
        }  else if(viewType == ITEM_BANNER){
            View view = View.inflate(context, R.layout.item_banner, null);
            holder = new BannerVH(view,context);

        } else {
            View view = View.inflate(context, R.layout.item_item, null);
            holder = new ItemVH(view,context);

        }
        return holder;
    }


    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the footer's layout params are made for
        // the RecyclerView.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_load_more, parent, false);
        return new LoadMoreViewHolder(view,context);
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
       // Each cast matches the type getItemViewType gives that position. Both title rows also
       // receive the interesting list, and position 5 binds interesting entry 2.
       if( position==0 ){
           ((TitleVH)holder).bindData("热门",interestingactivitylist);

       }else if (position ==2){
           ((TitleVH)holder).bindData("好玩儿",interestingactivitylist);

       }else if(position ==1){
           ((BannerVH)holder).bindData(hotactivitylist);
       }
       else {
            ((ItemVH) holder).bindData(interestingactivitylist,position-3);

        }
    }
    @Override
    public int getItemEntityViewType(int position) {
        return super.getItemEntityViewType(position);
    }

    /**
     * Both lists are stored as passed, not copied, and then every row is rebound. A null
     * interesting list drops the count back to the base class value.
     */
    public void setMoreData( List<EventFragmentEntity.ResultBean.HotactivitylistBean> hotactivitylists,List<EventFragmentEntity.ResultBean.InterestingactivitylistBean> interestingactivitylists){
        this.hotactivitylist = hotactivitylists;
        this.interestingactivitylist = interestingactivitylists;
        notifyDataSetChanged();

    }
}
