/*
 * Fills a header/footer-capable RecyclerView with notification messages. Each message shows an
 * avatar, a nickname, a relative time, an optional picture and text in which segments between <a>
 * markers are coloured. setData replaces the list, addData appends with a range-insert
 * notification, and the footer shows the load-more status from getFooter with a fixed empty-state
 * image and text. Tapping an item that has a non-empty link hands the link to the listener set
 * through setItemClickListen, unless the tap is a rapid repeat.
 */
package com.calbedor.heycar.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.my.viewholder.MsgLoadMoreViewHolder;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.helper.RichTextHelper;
import com.calbedor.heycar.servant.InformEntity;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.views.AHImageView;
import com.calbedor.heycar.views.refreshview.BaseHeaderFooterAdapter;
import com.calbedor.heycar.views.refreshview.LoadMoreRecyclerView;
import com.calbedor.main.article.util.ClickUtil;

import java.util.ArrayList;
import java.util.List;

public class MineInformAdapter extends BaseHeaderFooterAdapter<BaseViewHolder, Void, LoadMoreRecyclerView.LoadMoreStatus> {
    /**
     * Starts as an empty list, so getAdapterItemCount and setData's clear work before any data
     * arrives. The list instance is never replaced.
     */
    private List<InformEntity.ResultBean.ListBean> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private ItemClickListen itemClickListen;

    public MineInformAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attach set to false, so the XML layout params apply
        // while the RecyclerView still does the attaching itself.
        View inflate = inflater.inflate(R.layout.layout_inform_text_and_pic, parent, false);
        InformViewHolder informViewHolder = new InformViewHolder(inflate, context);
        return informViewHolder;
    }

    @Override
    protected void onBindItemViewHolder(BaseViewHolder holder, int position) {

        // Declared final so the click listener created below can read this item's link.
        final InformEntity.ResultBean.ListBean listBean = data.get(position);

        String headpic = listBean.getHeadpic();
        int dp10 = ScreenUtils.dp2Px(10);
        int dp4 = ScreenUtils.dp2Px(4);
        int dp3 = ScreenUtils.dp2Px(3);
        ((InformViewHolder) holder).ahiv_inform_icon.setImageUrl(headpic!=null?headpic:"",R.drawable.default_avatar);
        ((InformViewHolder) holder).ahiv_inform_icon.setAsCircle();
        ((InformViewHolder) holder).tv_name.setText(listBean.getNickname());
        // The 1000L literal makes the product a long. A seconds value of 1,500,000,000 therefore
        // becomes 1,500,000,000,000 ms with no int overflow before the relative-time formatting.
        long long_date = listBean.getCreated_stime()*1000L;
        String friendlyTime = DateTimeUtil.getFriendlyTimeSpanByNow2(long_date);
        ((InformViewHolder) holder).tv_date.setText(friendlyTime);

        // Both branches set visibility, background and padding. Holders are recycled, so a row
        // without a picture would otherwise keep the previous item's picture layout. Without a
        // picture, the text gets no background and negative top and bottom padding.
        if (listBean.getImgurl() != null && !"".equals(listBean.getImgurl())) {
            ((InformViewHolder) holder).ahiv_pic.setVisibility(View.VISIBLE);
            ((InformViewHolder) holder).ahiv_pic.setImageUrl(listBean.getImgurl(), R.drawable.app_mine_mess_notice_def);
            ((InformViewHolder) holder).ahiv_pic.setAsCircleForce(dp4, dp4, 0, 0);
            ((InformViewHolder) holder).tv_des.setBackgroundResource(R.drawable.bg_app_mine_message_inform_pic_item);
            ((InformViewHolder) holder).tv_des.setPadding(dp10, dp10, dp10, dp10);
        } else {
            ((InformViewHolder) holder).tv_des.setBackgroundResource(0 );
            ((InformViewHolder) holder).ahiv_pic.setVisibility(View.GONE);
            ((InformViewHolder) holder).tv_des.setPadding(0, -dp4, 0, -dp3);
        }

        String notificationcontent = listBean.getNotificationcontent();

        // Null content still sets empty text, so a recycled row never shows the previous message.
        if (notificationcontent!=null) {
            if (notificationcontent.contains("<a>")) {
                // odd-indexed segments between <a> markers are highlighted
                String[] split = notificationcontent.split("<a>");
                // With content "A<a>B<a>C", split gives ["A","B","C"]. Even indexes are appended
                // plainly and index 1 is coloured.
                RichTextHelper.Builder builder = new RichTextHelper.Builder();
                for (int i = 0; i < split.length; i++) {
                    if (i%2==1){
                        builder.append(split[i]);
                        // The span covers only the text just appended, from the length after the
                        // append minus the segment length. For the example above, "B" spans [1,
                        // 2).
                        builder.setForegroundSpan(builder.length()-split[i].length(),builder.length(), Color.parseColor("#5CA0EC"));
                    }else {
                        builder.append(split[i]);
                    }
                }
                ((InformViewHolder) holder).tv_des.setText(builder.build().getSpanString());
            }else {
                ((InformViewHolder) holder).tv_des.setText(notificationcontent);
            }
        }else {
            ((InformViewHolder) holder).tv_des.setText("");
        }

        ((InformViewHolder) holder).ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String linkurl = listBean.getLinkurl();
                // A click fires only for a non-null, non-empty link that ClickUtil does not flag
                // as a fast double click. setItemClickListen must be called before such clicks,
                // because the field is used directly.
                if ((linkurl!=null&&!"".equals(linkurl))&&!ClickUtil.isFastDoubleClick()){
                    itemClickListen.itemListen(linkurl);
                }
            }
        });

    }

    @Override
    public int getAdapterItemCount() {
        // Returns 0 for an empty list, otherwise its size.
        return data != null && data.size() > 0 ? data.size() : 0;
    }

    @Override
    protected BaseViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.msg_layout_load_more, parent, false);
        MsgLoadMoreViewHolder msgLoadMoreViewHolder = new MsgLoadMoreViewHolder(inflate, context);
        return msgLoadMoreViewHolder;
    }

    @Override
    protected void onBindFooterViewHolder(BaseViewHolder holder, int position) {
        // Only load-more holders are bound here. Nothing is rendered while getFooter returns null.
        if (holder instanceof MsgLoadMoreViewHolder) {
            final LoadMoreRecyclerView.LoadMoreStatus footer = getFooter();
            if (footer != null) {
                MsgLoadMoreViewHolder moreViewHolder = (MsgLoadMoreViewHolder) holder;
                // The empty-state image and text are set on every bind. render then applies the
                // footer status and the footer click listener.
                moreViewHolder.not_data_iv.setImageResource(R.drawable.topicsquare_nomorecontent_placechart);
                moreViewHolder.not_data_tv.setText("\u8fd9\u91cc\u7a7a\u7a7a\u5982\u4e5f~");
                moreViewHolder.render(footer, onFooterViewClickListener);
            }
        }
    }

    /**
     * Replaces the contents in place. A null or empty argument leaves the list empty, and the full
     * redraw is still requested.
     */
    public void setData(List<InformEntity.ResultBean.ListBean> list) {
        data.clear();
        if (list!=null&&list.size()>0){
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<InformEntity.ResultBean.ListBean> list) {
        if (data!=null){
            // The old size is where the new items start. With 20 existing items and 10 added, the
            // notified range begins at 20 and has 10 items.
            int position = data.size();
            data.addAll(list);
            notifyItemRangeInserted(position,list.size());
        }
    }

    public void setItemClickListen(ItemClickListen itemClickListen){
        this.itemClickListen = itemClickListen;
    }

    public interface ItemClickListen{
        void itemListen(String linkUrl);
    }

    /**
     * Holds the views of one message row, each looked up once when the row is created.
     */
    static class InformViewHolder extends BaseViewHolder {
        private AHImageView ahiv_inform_icon;
        private TextView tv_name;
        private TextView tv_date;
        private AHImageView ahiv_pic;
        private TextView tv_des;
        private RelativeLayout item;
        private CardView cv;
        private RelativeLayout rl_item;
        private LinearLayout ll_item;

        public InformViewHolder(View itemView, Context context) {
            super(itemView, context);
            ahiv_inform_icon = (AHImageView) itemView.findViewById(R.id.ahiv_inform_icon);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            ahiv_pic = (AHImageView) itemView.findViewById(R.id.ahiv_pic);
            tv_des = (TextView) itemView.findViewById(R.id.tv_des);
            item = (RelativeLayout) itemView.findViewById(R.id.item);
            cv = (CardView) itemView.findViewById(R.id.cv);
            rl_item = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }
}
