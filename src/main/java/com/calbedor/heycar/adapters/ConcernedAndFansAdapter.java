/*
 * Backs a load-more list of user rows (avatar, nickname, signature, follow button) that the
 * "following" and "followers" screens share, with a footer for load status and an empty hint.
 * Pages are appended through addData and held in arr. getAdapterItemCount tells the base adapter
 * how many item rows to bind before the footer. A follow-button tap is handed to the registered
 * OnItemClickListener. After the follow state changes, the caller pushes it back with update or
 * updateItem so only that row is redrawn. Taps on the avatar or the row open that user's center.
 */
package com.calbedor.heycar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.my.viewholder.MsgLoadMoreViewHolder;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.entity.ConcernedEntity;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的--》关注我的人、我的关注，通用列表适配
 **/

public class ConcernedAndFansAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {
    /**
     * Reassigned on every bind, so it only holds the row most recently bound and must not be read
     * from click handlers.
     */
    private ConcernedEntity.ResultBean.ListBean listBean;
    private final LayoutInflater inflater;
    /**
     * Backing list for every item row; it only grows through addData and is edited in place by
     * update.
     */
    private ArrayList<ConcernedEntity.ResultBean.ListBean> arr = new ArrayList<>();
    /**
     * Must be set through setOnItemClickListener before any follow button is tapped, because the
     * click handler calls it without a null check.
     */
    private OnItemClickListener mOnBtnClickListener;
    private Context context;

    public ConcernedAndFansAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.mine_concerned_item, null);
        ItemVH itemVH = new ItemVH(view,context);
        return itemVH;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, final int position) {

        // The default avatar is set first, and setImageUrl gets the same drawable as its
        // placeholder for while the URL loads.
        listBean = arr.get(position);
        ((ItemVH) holder).ahivItemConcerned.setAsCircle();
        ((ItemVH) holder).ahivItemConcerned.setImageResource(R.drawable.default_avatar);
        ((ItemVH) holder).ahivItemConcerned.setImageUrl(listBean.getHeadImage(), R.drawable.default_avatar);
        // A null nickname is written as an empty string so a reused row never keeps the previous
        // user's name.
        if (listBean.getNickname() != null) {
            ((ItemVH) holder).tvName.setText(listBean.getNickname());
        } else {
            ((ItemVH) holder).tvName.setText("");
        }
        // Only an exactly empty signature shows the encouragement text; a null one does not equal
        // "" and is passed straight to setText.
        if (!"".equals(listBean.getMSign())){
            ((ItemVH) holder).tvSigner.setText(listBean.getMSign());
        }else {
            ((ItemVH) holder).tvSigner.setText("听说描述好的人更容易获得关注哟~！");
        }

        ((ItemVH) holder).btnIsAttention.setVisibility(View.VISIBLE);
        // The code maps follow states to visuals: 0 and 2 use the follow drawable, 1 the followed
        // drawable, 3 the mutual-follow drawable, and 4 hides the button. Visibility is reset to
        // VISIBLE just above so a row reused after state 4 shows its button again.
        switch (arr.get(position).getIsFollow()) {
            case 0://关注

                ((ItemVH) holder).btnIsAttention.setBackgroundResource(R.drawable.contentcard_follow_btn);
                break;
            case 1://取消关注

                ((ItemVH) holder).btnIsAttention.setBackgroundResource(R.drawable.contentcard_followed_btn);
                break;
            case 2:

                ((ItemVH) holder).btnIsAttention.setBackgroundResource(R.drawable.contentcard_follow_btn);
                break;
            case 3:

                ((ItemVH) holder).btnIsAttention.setBackgroundResource(R.drawable.contentcard_mutualfollowed_btn);
                break;
            case 4://自己
                ((ItemVH) holder).btnIsAttention.setVisibility(View.GONE);
                break;
        }
        ((ItemVH) holder).btnIsAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured at bind time, so the click reads whatever entry sits at
                // that index in arr when the tap happens.
                mOnBtnClickListener.onBtnClick(arr.get(position));
            }
        });
        ((ItemVH) holder).ahivItemConcerned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpOtherFragment(arr.get(position).getUserId());
            }
        });

        ((ItemVH) holder).rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpOtherFragment(arr.get(position).getUserId());
            }
        });
    }

    /**
     * The int id is turned into a decimal string for the scheme call, for example 1024 becomes
     * "1024".
     */
    private void jumpOtherFragment(int userId) {
        String memberId = userId+"";
        SchemeUtil.invokeUserCenterActivity(context, memberId);
    }

    @Override
    public int getAdapterItemCount() {
        return arr.size();
    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.msg_layout_load_more, parent, false);
        MsgLoadMoreViewHolder msgLoadMoreViewHolder = new MsgLoadMoreViewHolder(itemView, context);
        return msgLoadMoreViewHolder;
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        // The footer shows the no-likes placeholder image and text, then lets the holder render
        // the current load status. Nothing is drawn while getFooter() is null.
        if (holder instanceof MsgLoadMoreViewHolder){

            LoadMoreRecyclerView.LoadMoreStatus loadMoreStatus = getFooter();
            if (loadMoreStatus != null) {
                MsgLoadMoreViewHolder moreViewHolder = (MsgLoadMoreViewHolder) holder;
                moreViewHolder.not_data_iv.setImageResource(R.drawable.me_mymessage_norzan_placeholder_img);
                moreViewHolder.not_data_tv.setText("还没有任何人赞过你~");
                moreViewHolder.render(loadMoreStatus, onFooterViewClickListener);
            }
        }
    }

    /**
     * 有数据时刷新
     *
     * @param list
     */
    public void addData(List<ConcernedEntity.ResultBean.ListBean> list) {
        // A null or empty page is ignored without a notification, so the footer state is the only
        // signal that loading ended.
        if (null != list && list.size() > 0) {
            arr.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 返回所有数据
     *
     * @return
     */
    public List<ConcernedEntity.ResultBean.ListBean> getAllData() {

        // Returns the live backing list, not a copy; changes made through it skip every adapter
        // notification.
        return arr;
    }

    public void updateItem(ConcernedEntity.ResultBean.ListBean listBean) {
        if (arr != null && listBean != null) {
            // Finds the row by equals() on the entity and redraws just that position.
            int position = arr.indexOf(listBean);
            notifyItemChanged(position);
        }

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnBtnClickListener = listener;
    }

    public interface OnItemClickListener {
        void onBtnClick(ConcernedEntity.ResultBean.ListBean listBean);
    }

    /**
     * 更改关注状态
     *
     * @param isFollow 是否关注
     * @param userId
     */
    public void update(int isFollow, int userId) {
        if (arr == null) {
            return;
        }
        // Scans linearly for the first non-null entry with this userId, changes its isFollow in
        // place, redraws that row, and stops. Any later duplicates of the same user stay
        // unchanged.
        for (ConcernedEntity.ResultBean.ListBean item : arr) {
            if (item == null) {
                continue;
            }
            if (item.getUserId() == userId) {
                ConcernedEntity.ResultBean.ListBean listBean = item;
                listBean.setIsFollow(isFollow);
                notifyItemChanged(arr.indexOf(item));
                arr.set(arr.indexOf(item), listBean);
                break;
            }
        }

    }

    //item的ViewHolder
    class ItemVH extends BaseViewHolder {

        private RelativeLayout rlItem;
        public AHImageView ahivItemConcerned;
        public TextView tvName;
        public TextView tvSigner;
        public TextView btnIsAttention;

        public ItemVH(View itemView, Context context) {
            super(itemView, context);
            ahivItemConcerned = (AHImageView) itemView.findViewById(R.id.ahiv_item_concerned);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvSigner = (TextView) itemView.findViewById(R.id.tv_signer);
            btnIsAttention = (TextView) itemView.findViewById(R.id.btn_is_attention);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }

}
