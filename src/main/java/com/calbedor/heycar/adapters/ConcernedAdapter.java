/*
 * Shows followed users as rows with a circular avatar, a nickname and a follow button, and appends
 * pages through addData. Each bind first restores the button background, text colors, size and
 * text captured when the holder was built, then sets the label from the follow state. This keeps a
 * recycled holder from carrying over the look of an earlier tap. Tapping the button notifies the
 * registered listener and restyles that button in place.
 */
package com.calbedor.heycar.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.entity.ConcernedEntity;
import com.calbedor.heycar.views.AHImageView;

import java.util.ArrayList;
import java.util.List;

public class ConcernedAdapter extends RecyclerView.Adapter<ConcernedAdapter.ItemVH> implements View.OnClickListener {
    // 上下文
    public Context context;
    private final ArrayList<ConcernedEntity.ResultBean.ListBean> arr;
    public OnBtnIsAttentionClickListener mOnBtnIsAttentionClickListener;




    public ConcernedAdapter(Context concernedActivity) {
        this.context = concernedActivity;
        // The list starts empty and is only ever appended to, through addData.
        arr = new ArrayList<>();

    }

    @Override
    public ItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.mine_concerned_item, null);
        ItemVH itemVH = new ItemVH(view);
        return itemVH;
    }

    @Override
    public void onBindViewHolder(final ItemVH itemVH, final int position) {
        ConcernedEntity.ResultBean.ListBean listBean = arr.get(position);

        // 默认显示图片
        itemVH.ahivItemConcerned.setImageResource(R.drawable.default_avatar);
        itemVH.ahivItemConcerned.setImageUrl(listBean.getHeadImage(), R.drawable.default_avatar);
        itemVH.ahivItemConcerned.setAsCircle();
        itemVH.tvName.setText(listBean.getNickname());
        // Restores the defaults saved in ItemVH because the click handler changes these values on
        // the view itself. The size uses COMPLEX_UNIT_PX because getTextSize returned pixels.
        itemVH.btnIsAttention.setBackgroundDrawable(itemVH.defaultBtnBackground);
        itemVH.btnIsAttention.setTextColor(itemVH.defaultBtnTextColors);
        itemVH.btnIsAttention.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemVH.defaultBtnTextSize);
        itemVH.btnIsAttention.setText(itemVH.defaultBtnText);
        // isFollow values 1 and 3 choose a label; any other value keeps the layout's default text
        // restored above.
        if (listBean.getIsFollow() == 1) {
            itemVH.btnIsAttention.setText("关注");
        } else if (listBean.getIsFollow() == 3) {
            itemVH.btnIsAttention.setText("互相关注");
        }
        itemVH.btnIsAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mOnBtnIsAttentionClickListener.onButtonClick();
                 // The new style goes only onto the view, not into listBean, so after a rebind the
                 // row shows the label from its data again. setTextSize(14) uses the default unit,
                 // scaled pixels.
                 itemVH.btnIsAttention.setBackgroundResource(R.drawable.mine_bg_attention_btn);
                 itemVH.btnIsAttention.setText("互相关注");
                 itemVH.btnIsAttention.setTextColor(Color.parseColor("#B3B3B3"));
                 itemVH.btnIsAttention.setTextSize(14);
            }
        });
    }

    @Override
    public int getItemCount() {

        int count = 0;
        // Returns 0 for an empty list and the list size otherwise.
        if (arr != null && arr.size() > 0) {
            count = arr.size();
        }
        return count;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {



        }
    }

    static class ItemVH extends RecyclerView.ViewHolder {
        public AHImageView ahivItemConcerned;
        public TextView tvName;
        public TextView tvSigner;
        public Button btnIsAttention;
        private Drawable defaultBtnBackground;
        private ColorStateList defaultBtnTextColors;
        private float defaultBtnTextSize;
        private CharSequence defaultBtnText;

        public ItemVH(View itemView) {
            super(itemView);
            ahivItemConcerned = (AHImageView) itemView.findViewById(R.id.ahiv_item_concerned);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvSigner = (TextView) itemView.findViewById(R.id.tv_signer);
            btnIsAttention = (Button) itemView.findViewById(R.id.btn_is_attention);
            // Captures the button's inflated look before any bind changes it, so onBindViewHolder
            // can restore it.
            defaultBtnBackground = btnIsAttention.getBackground();
            defaultBtnTextColors = btnIsAttention.getTextColors();
            defaultBtnTextSize = btnIsAttention.getTextSize();
            defaultBtnText = btnIsAttention.getText();
        }
    }

    public void addData(List<ConcernedEntity.ResultBean.ListBean> list) {
        // A null or empty page is ignored with no refresh; otherwise its rows are appended and the
        // whole list is redrawn.
        if ((list != null) && (list.size() > 0)) {

            arr.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setOnBtnIsAttentionClickListener(OnBtnIsAttentionClickListener onBtnIsAttentionClickListener) {
        this.mOnBtnIsAttentionClickListener = onBtnIsAttentionClickListener;
    }

    public interface OnBtnIsAttentionClickListener {
        public void onButtonClick();
    }

}
