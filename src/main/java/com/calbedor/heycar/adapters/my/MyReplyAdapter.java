/*
 * Feeds a load-more list of replies the user received. setData replaces and addData appends to one
 * backing list, which the base adapter sizes through getAdapterItemCount and reads through
 * getItem. Each row's text is built as styled spans, with a blue image link added when the reply
 * has pictures. A footer row shows the load status and an empty-state placeholder. Avatar, title
 * and reply-button taps go through two listeners shared by all rows; each drops rapid repeat taps
 * via ClickUtil, finds the row's current position at click time and forwards to the
 * OnReplyItemActionListener.
 */
package com.calbedor.heycar.adapters.my;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.my.viewholder.MsgLoadMoreViewHolder;
import com.calbedor.heycar.adapters.my.viewholder.MyReplyViewHolder;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.entity.my.MyReplyListEntity;
import com.calbedor.heycar.interfaces.OnReplyItemActionListener;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.heycar.views.tv.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class MyReplyAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {
    private static final String TAG = "MyReplyAdapter";

    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list owned by the adapter; setData and addData copy elements into it, so the
     * caller's list object is not kept.
     */
    private List<MyReplyListEntity.ResultBean.ListBean> mData = new ArrayList<>();


    /**
     * May be null; every callback that uses it checks first.
     */
    private OnReplyItemActionListener mOnReplyItemActionListener;

    public MyReplyAdapter(Context context, OnItemClickListener itemClickListener, OnReplyItemActionListener actionListener) {
        super(false);
        this.context = context;
        this.mOnReplyItemActionListener = actionListener;
        this.inflater = LayoutInflater.from(context);
        setOnItemClickListener(itemClickListener);
    }

    /**
     * Replaces all rows. Null input leaves the list empty. A full refresh is signalled because old
     * and new rows are not compared.
     */
    public void setData(List<MyReplyListEntity.ResultBean.ListBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page: with 10 rows held and 5 new ones, rows 10 to 14 are reported as inserted.
     * Null input changes nothing and sends no notification.
     */
    public void addData(List<MyReplyListEntity.ResultBean.ListBean> data) {
        int preSize = mData.size();
        if (data != null) {
            mData.addAll(data);
            notifyItemRangeInserted(preSize, data.size());
        }
    }

    /**
     * Returns the live backing list, not a copy, so changing it bypasses the adapter's change
     * notifications.
     */
    public List<MyReplyListEntity.ResultBean.ListBean> getAllData() {
        return mData;
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.my_reply_list_item, parent, false);
        MyReplyViewHolder baseViewHolder = new MyReplyViewHolder(view, context);
        // Listeners are attached once per created holder rather than on each bind, because they
        // find their row from the clicked view's tag when the tap happens.
        baseViewHolder.reply_avatar_iv.setOnClickListener(mOnAvatarClickListener);
        baseViewHolder.reply_title_tv.setOnClickListener(mOnAvatarClickListener);

        baseViewHolder.reply_btn.setOnClickListener(mOnReplyClickListener);
        return baseViewHolder;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {
        final MyReplyListEntity.ResultBean.ListBean itemsBean = getItem(position);

        // A null item or a different holder type skips all text setup, but the position tag below
        // is still written.
        if (itemsBean != null && holder instanceof MyReplyViewHolder) {
            ((MyReplyViewHolder) holder).bindData(itemsBean);
            ((MyReplyViewHolder) holder).reply_content.setMovementMethod(LinkMovementMethod.getInstance());
            ((MyReplyViewHolder) holder).reply_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true marks long presses on the text as handled, so no further
                    // long-click handling runs.
                    return true;
                }
            });

            // With pictures, the content gets a trailing space and is followed by a blue clickable
            // label that passes the reply's image list to the listener. Without pictures, only the
            // grey content span is built.
            if (itemsBean.hasReplyPicture()) {
                ((MyReplyViewHolder) holder).reply_content.setText(
                        new SpanUtils()
                                .append(itemsBean.getTcontent() + " ")
                                .setClickSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        // This span only sets the grey colour and removes the
                                        // underline; its click does nothing.
                                        super.updateDrawState(ds);
                                        ds.setColor(Color.parseColor("#555555"));
                                        ds.setUnderlineText(false);
                                    }
                                })
                                .append("[查看图片]")
                                .setClickSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                        if (mOnReplyItemActionListener != null) {
                                            mOnReplyItemActionListener.onReplyImageClickListener(itemsBean.getReply_imgs());
                                        }
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(Color.parseColor("#599EEF"));
                                        ds.setUnderlineText(false);
                                    }
                                })
                                .create()
                );
            } else {
                ((MyReplyViewHolder) holder).reply_content.setText(
                        new SpanUtils()
                                .append(itemsBean.getTcontent())
                                .setClickSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(View widget) {
                                    }

                                    @Override
                                    public void updateDrawState(TextPaint ds) {
                                        super.updateDrawState(ds);
                                        ds.setColor(Color.parseColor("#555555"));
                                        ds.setUnderlineText(false);
                                    }
                                }).create()
                );
            }
        }

        // Stores the bound position under the item view's own id as the tag key.
        holder.itemView.setTag(holder.itemView.getId(), position);

    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.msg_layout_load_more, parent, false);
        MsgLoadMoreViewHolder baseViewHolder = new MsgLoadMoreViewHolder(view, context);
        return baseViewHolder;
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        if (holder instanceof MsgLoadMoreViewHolder) {
            LoadMoreRecyclerView.LoadMoreStatus loadMoreStatus = getFooter();
            // Footer image and text are set on every bind, but only when the base adapter holds a
            // load status. With none, the footer keeps whatever it showed before.
            if (loadMoreStatus != null) {
                ((MsgLoadMoreViewHolder) holder).not_data_iv.setImageResource(R.drawable.me_mymessage_noreply_placeholder_img);
                ((MsgLoadMoreViewHolder) holder).not_data_tv.setText("还没有任何人回复过你，快发个动态吧~");
                ((MsgLoadMoreViewHolder) holder).render(loadMoreStatus, onFooterViewClickListener);
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        return mData.size();
    }

    public MyReplyListEntity.ResultBean.ListBean getItem(int position) {
        // Positions outside the list return null, for example -1 (RecyclerView.NO_POSITION) from a
        // holder no longer in the adapter. With 3 rows, position 3 also returns null.
        return position >= 0 && position < getAdapterItemCount() ? mData.get(position) : null;
    }

    /**
     * Shared by the avatar image and the title. The holder is read from the clicked view's tag,
     * keyed by that view's id, and a missing tag ignores the click. The listener forwards the
     * row's member id rather than its position.
     */
    private View.OnClickListener mOnAvatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick())
                return;
            MyReplyViewHolder myDiscoveryViewHolder = (MyReplyViewHolder) v.getTag(v.getId());
            if (myDiscoveryViewHolder != null) {
                int position = myDiscoveryViewHolder.getAdapterPosition();
                MyReplyListEntity.ResultBean.ListBean item = getItem(position);
                if (item != null) {
                    if (mOnReplyItemActionListener != null) {
                        mOnReplyItemActionListener.onAvaterClickListener(item.getMember_id());
                    }
                }
            }
        }
    };

    /**
     * Unlike the avatar listener, this passes the row position to onReplyBtnClickListener, and
     * only when getItem still finds a row at that position.
     */
    private View.OnClickListener mOnReplyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick())
                return;
            MyReplyViewHolder myDiscoveryViewHolder = (MyReplyViewHolder) v.getTag(v.getId());
            if (myDiscoveryViewHolder != null) {
                int position = myDiscoveryViewHolder.getAdapterPosition();
                MyReplyListEntity.ResultBean.ListBean item = getItem(position);
                if (item != null) {
                    if (mOnReplyItemActionListener != null) {
                        mOnReplyItemActionListener.onReplyBtnClickListener(position);
                    }
                }
            }
        }
    };


}
