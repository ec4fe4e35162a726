/*
 * Holds one image row: the constructor finds ah_item and tags it with this holder, and bindData
 * loads the entry's image URL with icon_user_head_def as the fallback drawable.
 */
package com.calbedor.heycar.adapters.viewholder;

import android.content.Context;
import android.view.View;

import com.calbedor.heycar.R;
import com.calbedor.heycar.entity.EventFragmentEntity;
import com.calbedor.heycar.views.AHImageView;

public class ItemItemViewHolder extends BaseViewHolder {
    private AHImageView ah_item;

    public ItemItemViewHolder(View view, Context context) {
        super(view, context);
        findViews(view);
        setViewsTag();
    }


    private void setViewsTag() {
        ah_item.setTag(R.id.ah_item,this);
    }

    private void findViews(View view) {
        ah_item = view.findViewById(R.id.ah_item);
    }

    public void bindData(EventFragmentEntity.ResultBean.HotactivitylistBean replyEntity) {
        ah_item.setImageUrl(replyEntity.getImgurl(), R.drawable.icon_user_head_def);
    }
}
