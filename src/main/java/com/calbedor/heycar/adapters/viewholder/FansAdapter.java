/*
 * Lists users from arr, which only grows through addData, and adds a MsgLoadMoreViewHolder footer.
 * Each row shows a circular avatar, a nickname, a signature and a follow-state button. Tapping the
 * avatar or the row opens that user's centre through SchemeUtil, while tapping the button hands
 * the entry to the registered OnItemClickListener. update finds an entry by user id, stores the
 * new follow state and redraws only that row.
 */
package com.calbedor.heycar.adapters.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.my.viewholder.MsgLoadMoreViewHolder;
import com.calbedor.heycar.entity.topic.FansEntity;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FansAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus>  {
    private Context context;
    private OnItemClickListener mOnBtnClickListener;
    /**
     * Backing list that starts empty. addData appends to it, update edits its entries in place,
     * and getAllData hands out this same object.
     */
    private ArrayList<FansEntity.ResultBean.ListBean> arr = new ArrayList<>();

    private final LayoutInflater inflater;
    public FansAdapter(Context context) {
        this.context = context;
        // Created once here and used to inflate the footer row.
        inflater = LayoutInflater.from(context);

    }
   @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null parent, so layout_ attributes on the row root are not applied.
        View inflate = View.inflate(context, R.layout.mine_fans_item,
                null);
        ItemVH itemVH = new ItemVH(inflate, context);

        return itemVH;

    }



    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, final int position) {
        ((ItemVH) holder).ahivItemConcerned.setAsCircle();
        ((ItemVH) holder). ahivItemConcerned.setImageResource(R.drawable.default_avatar);
        // A null head image URL is swapped for an empty string; the default avatar is the fallback
        // resource either way.
        if(arr.get(position).getHeadImage() == null) {
            ((ItemVH) holder). ahivItemConcerned.setImageUrl("", R.drawable.default_avatar);
        } else {
            ((ItemVH) holder). ahivItemConcerned.setImageUrl(arr.get(position).getHeadImage(), R.drawable.default_avatar);
        }
        // An empty nickname clears tvName.
        if (!TextUtils.isEmpty(arr.get(position).getNickName())) {
            ((ItemVH) holder).tvName.setText(arr.get(position).getNickName());
        } else {
            ((ItemVH) holder).tvName.setText("");
        }
        // An empty or null signature shows a fixed prompt string instead.
        if (!TextUtils.isEmpty(arr.get(position).getMSign())) {
            ((ItemVH) holder).tvSigner.setText(arr.get(position).getMSign());
        }else {
            ((ItemVH) holder).tvSigner.setText("听说描述好的人更容易获得关注哟~！");
        }
        // isFollow codes: 0 and 2 show the follow button, 1 followed, 3 mutual follow, 4 hides the
        // button. Rows are reused, so the button is shown again before case 4 can hide it.
        ((ItemVH) holder).btnIsAttention.setVisibility(View.VISIBLE);
        // A code outside 0 to 4 matches no case, so the button keeps whatever background this
        // reused row last had.
        switch (arr.get(position).getIsFollow()) {
            case 0:
                ((ItemVH) holder).btnIsAttention.setBackgroundResource(R.drawable.contentcard_follow_btn);
                break;
            case 1:
                ((ItemVH) holder).btnIsAttention.setBackgroundResource(R.drawable.contentcard_followed_btn);
                break;
            case 2:
                ((ItemVH) holder).btnIsAttention.setBackgroundResource(R.drawable.contentcard_follow_btn);
                break;
            case 3:
                ((ItemVH) holder).btnIsAttention.setBackgroundResource(R.drawable.contentcard_mutualfollowed_btn);
                break;
            case 4:
                ((ItemVH) holder).btnIsAttention.setVisibility(View.GONE);
        }
        ((ItemVH) holder).ahivItemConcerned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Avatar and row taps both open the user centre, using the position captured at
                // bind time to read arr when tapped.
                jumpOtherFragment(arr.get(position).getUserId());
            }
        });
        ((ItemVH) holder).btnIsAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the entry object itself; mOnBtnClickListener has to be set before a
                // tap.
                mOnBtnClickListener.onBtnClick(arr.get(position));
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
     * The id is turned into its decimal string, so 42 becomes "42".
     */
    private void jumpOtherFragment(int userId) {
        SchemeUtil.invokeUserCenterActivity(context, userId+"");
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    class ItemVH extends BaseViewHolder {
        public AHImageView ahivItemConcerned;
        public TextView tvName;
        private RelativeLayout rlItem;
        public TextView tvSigner;
        public TextView btnIsAttention;

        public ItemVH(View view, Context context) {
            super(view, context);
            ahivItemConcerned = (AHImageView) view.findViewById(R.id.ahiv_item_concerned);
            tvName = view.findViewById(R.id.tv_name);
            tvSigner = view.findViewById(R.id.tv_signer);
            btnIsAttention = view.findViewById(R.id.btn_is_attention);
            rlItem = view.findViewById(R.id.rl_item);
        }
    }

    @Override
    public int getAdapterItemCount() {
        // One row per entry in arr; two addData calls of 20 entries, for example, give 40.
        return arr.size();
    }


    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.msg_layout_load_more, parent, false);
        return new MsgLoadMoreViewHolder(itemView,context);
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        // Footer holders of any other type are left untouched.
        if (holder instanceof MsgLoadMoreViewHolder) {
            LoadMoreRecyclerView.LoadMoreStatus footer = getFooter();
            // Without a footer status, the footer is left as it was.
            if (footer == null) {
                return;
            }
            final MsgLoadMoreViewHolder loadMoreViewHolder = (MsgLoadMoreViewHolder) holder;
            // The placeholder image and text are set before render receives the status and the
            // base class's footer click listener.
            loadMoreViewHolder.not_data_iv.setImageResource(R.drawable.me_mymessage_norzan_placeholder_img);
            loadMoreViewHolder.not_data_tv.setText("还没有任何人赞过你~");
            loadMoreViewHolder.render(footer, onFooterViewClickListener);
        }
    }
    /**
     * 粉丝
     * 关注
     * 的数据
     */
    public void addData(List<FansEntity.ResultBean.ListBean> data) {
        // Null or empty input changes nothing and triggers no redraw. Otherwise the entries go
        // after the current rows and every row is rebound.
        if (data != null && data.size() > 0) {
            arr.addAll(data);
            notifyDataSetChanged();
        }
    }



    public List<FansEntity.ResultBean.ListBean> getAllData() {
        // Returns the live list, so edits made through it change what this adapter shows without
        // notifying it.
        return arr;
    }

    public interface OnItemClickListener {
        void onBtnClick(FansEntity.ResultBean.ListBean listBean);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnBtnClickListener = listener;
    }

    /**
     * 用户关注状态改变
     */
    public void update(int relation , int concernedUserId) {
        if (arr == null) {
            return;
        }
        // Only the first entry with a matching userId is changed. For example, user 42 at index 5
        // gets the new relation and row 5 is redrawn; if nothing matches, nothing changes.
        for (FansEntity.ResultBean.ListBean listBean : arr) {
            if (listBean != null && listBean.getUserId() == concernedUserId) {
                listBean.setIsFollow(relation);
                int index = arr.indexOf(listBean);
                notifyItemChanged(index);
                arr.set(index, listBean);
                return;
            }
        }
    }
}
