/*
 * Lists a user's own picture-and-text topics in a load-more RecyclerView, one
 * PersonalTopicViewHolder row per PicTextEntity plus a LoadMoreViewHolder footer. setData replaces
 * mData, addData appends to it, and getItem maps adapter positions back to entities. Each row
 * wires only its content text and forward count to listener fields; those listeners find the
 * holder through the view's own-id tag and report full-text and forward actions to the
 * OnItemActionsListener. All rows share view type 0.
 */
package com.calbedor.heycar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.adapters.viewholder.LoadMoreViewHolder;
import com.calbedor.heycar.adapters.viewholder.PersonalTopicViewHolder;
import com.calbedor.heycar.entity.my.UserTopicListEntity;
import com.calbedor.heycar.interfaces.OnItemActionsListener;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.tv.CollapsibleTextView;

import java.util.ArrayList;
import java.util.List;

public class PersonalTopicAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {

    private Context context;
    private LayoutInflater inflater;

    /**
     * Owned by the adapter; setData and addData copy entries in, so the caller's list can change
     * without affecting it.
     */
    private List<UserTopicListEntity.ResultBean.PicTextEntity> mData = new ArrayList<>();
    /**
     * May be null; each listener checks it before calling.
     */
    private OnItemActionsListener mOnItemActionsListenerCb;

    public PersonalTopicAdapter(Context context, BaseHeaderFooterAdapter.OnItemClickListener itemClickListener,
                                OnItemActionsListener
                                        onItemActionsListener) {
        super(false);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mOnItemActionsListenerCb = onItemActionsListener;
        setOnItemClickListener(itemClickListener);
    }

    /*=========================自定义结合区域==========================*/
    public void setData(List<UserTopicListEntity.ResultBean.PicTextEntity> list) {
        // Clearing first means a null list empties the screen; notifyDataSetChanged then rebinds
        // all rows.
        mData.clear();
        if (list != null) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<UserTopicListEntity.ResultBean.PicTextEntity> list) {
        // With 20 items and 10 appended, positions 20 to 29 are reported inserted; a null list
        // sends no notification.
        int preSize = mData.size();
        if (list != null) {
            mData.addAll(list);
            notifyItemRangeInserted(preSize, list.size());
        }
    }

    /**
     * Returns the live list; edits through it skip the RecyclerView notifications.
     */
    public List<UserTopicListEntity.ResultBean.PicTextEntity> getAllData() {
        return mData;
    }
    /*=========================自定义结合区域==========================*/

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // The listener fields are declared further down, but Java runs field initializers before
        // the constructor body, so they are set before any holder is created.
        View view = inflater.inflate(R.layout.layout_pictext_list_item, parent, false);
        PersonalTopicViewHolder holder = new PersonalTopicViewHolder(view, context);
        holder.contentTv.setOnCollapsibleListener(mOnCollapsibleListener);
        holder.forwardCountTv.setOnClickListener(mForwardOnClickListner);
        holder.contentTv.setOnClickListener(mContentOnClickListner);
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
        // A missing item skips bindData and leaves the holder's previous content.
        UserTopicListEntity.ResultBean.PicTextEntity itemsBean = getItem(position);
        if (itemsBean != null) {
            ((PersonalTopicViewHolder) holder).bindData(itemsBean);
        }
        // Stores the bind-time position on the row view, keyed by the row view's id.
        holder.itemView.setTag(holder.itemView.getId(), position);
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    public UserTopicListEntity.ResultBean.PicTextEntity getItem(int position) {
        // Gives null for NO_POSITION (-1) and for positions at or past the end, such as the
        // footer; the listeners rely on that to drop stale clicks.
        return position >= 0 && position < getAdapterItemCount() ? mData.get(position) : null;
    }

    private View.OnClickListener mForwardOnClickListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }

            // The holder comes from a tag keyed by the clicked view's own id; without it the click
            // is ignored.
            PersonalTopicViewHolder holder = (PersonalTopicViewHolder) v.getTag(v.getId());

            if (holder == null) {
                return;
            }

            int position = holder.getAdapterPosition();

            UserTopicListEntity.ResultBean.PicTextEntity bean = getItem(position);

            // topicId falls back to 0 without an item, but the listener is called only when an
            // item exists.
            int topicId = bean != null ? bean.getTopicid() : 0;
            // No author id is read from the entity; 0 is always sent.
            int authorId = 0;
            if (bean != null && mOnItemActionsListenerCb != null) {
                mOnItemActionsListenerCb.onForwardClickListener(topicId, authorId, position);
            }
        }
    };

    /**
     * Toggling the collapsed text and tapping the content (next listener) both report
     * onFullTextClickListener with the row position.
     */
    private CollapsibleTextView.OnCollapsibleListener mOnCollapsibleListener = new CollapsibleTextView
            .OnCollapsibleListener() {

        @Override
        public void onCollapsibleClick(View v) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            PersonalTopicViewHolder holder = (PersonalTopicViewHolder) v.getTag(v.getId());
            if (holder == null) {
                return;
            }
            int position = holder.getAdapterPosition();
            UserTopicListEntity.ResultBean.PicTextEntity bean = getItem(position);
            if (bean != null && mOnItemActionsListenerCb != null) {
                mOnItemActionsListenerCb.onFullTextClickListener(position);
            }
        }
    };

    private View.OnClickListener mContentOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ClickUtil.isFastDoubleClick()) {
                return;
            }
            PersonalTopicViewHolder holder = (PersonalTopicViewHolder) view.getTag(view.getId());
            if (holder == null) {
                return;
            }
            int position = holder.getAdapterPosition();
            UserTopicListEntity.ResultBean.PicTextEntity bean = getItem(position);
            if (bean != null && mOnItemActionsListenerCb != null) {
                mOnItemActionsListenerCb.onFullTextClickListener(position);
            }
        }
    };

    @Override
    public int getItemEntityViewType(int position) {
        // A single row type, matching the one layout inflated in onCreateItemViewHolder.
        return 0;
    }
}
