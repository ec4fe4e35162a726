/*
 * Binds one invite record to a row. The first text view shows a sentence whose nickname is a
 * tappable span that opens that member's user centre, and the second shows the record's creation
 * time as a formatted date. The constructor finds and tags the views, and bindData rebuilds both
 * texts on each bind.
 */
package com.calbedor.heycar.adapters.my.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.heycar.R;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.mvp.contact.activity.invitefriends.InviteFriendsModel;
import com.calbedor.heycar.utils.DateTimeUtil;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.views.tv.SpanUtils;

public class MyInviteFriendsViewHolder extends BaseViewHolder {
    public TextView contentTv;
    private TextView dateTv;
    private Context context;

    public MyInviteFriendsViewHolder(View itemView, Context context) {
        super(itemView, context);
        this.context = context;
        findViews(itemView);
        setViewsTag();
    }

    private void setViewsTag() {
        // Stores this holder on the content view under that view's own id, so code holding only
        // the view can get the holder back with getTag(R.id.content_tv).
        contentTv.setTag(R.id.content_tv, this);
    }

    private void findViews(View itemView) {
        contentTv = (TextView) itemView.findViewById(R.id.content_tv);
        dateTv = (TextView) itemView.findViewById(R.id.date_tv);
    }

    public void bindData(final InviteFriendsModel.ResultBean.ListBean item) {
        // Declared final so the anonymous span below can capture it; a member id such as 42
        // becomes "42".
        final String userId = "" + item.getMemberid();
        // Without LinkMovementMethod the ClickableSpan would receive no taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        // Returning true consumes the long press, so the TextView does no further long-press
        // handling.
        contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        contentTv.setText(new SpanUtils()
                .append("成功邀请").appendSpace(15)
                .append(item.getNickname()).setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Skips the navigation when ClickUtil reports a fast double click.
                        if (!ClickUtil.isFastDoubleClick()) {
                            SchemeUtil.invokeUserCenterActivity(context, userId);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // super applies the default link styling first; the overrides then draw
                        // the nickname in the fixed colour with no underline.
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#599EEF"));
                        ds.setUnderlineText(false);
                    }
                })
                .appendSpace(15)
                .append("加入嘿car").create());
        // Scaled by 1000 in long arithmetic before formatting, e.g. 1500000000 becomes
        // 1500000000000.
        String date = DateTimeUtil.getDateToString(item.getCreatetime() * 1000L, "yyyy-MM-dd HH:mm:ss");
        dateTv.setText(date);
    }

}
