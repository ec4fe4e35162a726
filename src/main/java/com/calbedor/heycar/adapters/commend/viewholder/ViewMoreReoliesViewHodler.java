/*
 * Holds the footer row that offers more replies when a reply list is cut short. Its button is
 * tagged with this holder under the button's own id, so the click handler can locate the row.
 */
package com.calbedor.heycar.adapters.commend.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;

/**
 * 回复太多了查看更多的
 */

public class ViewMoreReoliesViewHodler extends BaseViewHolder {
    public ImageButton moreBtn;

    public ViewMoreReoliesViewHodler(View itemView, Context context) {
        super(itemView, context);
        moreBtn =  (ImageButton) itemView.findViewById(R.id.see_more_btn);
        moreBtn.setTag(R.id.see_more_btn, this);
    }
}
