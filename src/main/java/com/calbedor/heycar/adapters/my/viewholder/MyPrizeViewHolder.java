/*
 * Binds one prize record to a row by filling three text views with the record text, the prize and
 * the formatted creation time.
 */
package com.calbedor.heycar.adapters.my.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.mvp.contact.activity.myprize.MyPrizeModel;
import com.calbedor.heycar.utils.DateTimeUtil;

public class MyPrizeViewHolder extends BaseViewHolder {
    private TextView contentTv, dateTv, prizeTv;

    public MyPrizeViewHolder(View itemView, Context context) {
        super(itemView, context);
        findViews(itemView);
        setViewsTag();
    }

    /**
     * Left empty, so none of this row's views is tagged with the holder.
     */
    private void setViewsTag() {
    }

    private void findViews(View itemView) {
        contentTv = (TextView) itemView.findViewById(R.id.prize_content_tv);
        dateTv = (TextView) itemView.findViewById(R.id.prize_date_tv);
        prizeTv = (TextView) itemView.findViewById(R.id.prize_tv);
    }

    public void bindData(MyPrizeModel.ResultBean.ListBean model) {
        contentTv.setText(model.getRecord());
        prizeTv.setText(model.getPrize());
        // Scaled by 1000 in long arithmetic, e.g. 1700000000 becomes 1700000000000, and then
        // formatted as year-month-day hour:minute:second.
        String date = DateTimeUtil.getDateToString(model.getCreatetime() * 1000L, "yyyy-MM-dd HH:mm:ss");
        dateTv.setText(date);
    }
}
