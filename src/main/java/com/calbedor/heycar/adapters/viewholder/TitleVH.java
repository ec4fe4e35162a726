/*
 * Binds a section title row. The constructor records the layout's title size, and bindData sets
 * the text, picks the size by title and shows the no-data layout for one empty section.
 */
package com.calbedor.heycar.adapters.viewholder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.entity.EventFragmentEntity;

import java.util.List;

public class TitleVH extends BaseViewHolder {
    private RelativeLayout rlNodata;
    private float defaultTitleSize;

    public TextView tvTitle1;

    public TitleVH(View parent, Context context) {
        super(parent, context);
        findViews(parent);
        setViewsTag();
    }

    private void findViews(View parent) {
        tvTitle1 = (TextView) parent.findViewById(R.id.tv_title);
        // Saved in pixels before any bind, so a recycled row can get back its layout size after
        // being enlarged.
        defaultTitleSize = tvTitle1.getTextSize();
        rlNodata = (RelativeLayout) parent.findViewById(R.id.rl_nodata);
    }

    private void setViewsTag() {
        tvTitle1.setTag(R.id.tv_title, this);
        rlNodata.setTag(R.id.rl_nodata, this);
    }

    public void bindData(String title, List<EventFragmentEntity.ResultBean.InterestingactivitylistBean> interestingactivitylistBeanList) {
        tvTitle1.setText(title);
        if (title.equals("热门")) {
            // 17 is read as sp, while the other branch passes COMPLEX_UNIT_PX because getTextSize
            // returned pixels; title must be non-null for the equals calls.
            tvTitle1.setTextSize(17);
        } else {
            tvTitle1.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleSize);
        }
        if (interestingactivitylistBeanList.size() == 0 && title.equals("好玩儿")) {
            rlNodata.setVisibility(View.VISIBLE);
        } else {
            rlNodata.setVisibility(View.GONE);
        }
    }
}
