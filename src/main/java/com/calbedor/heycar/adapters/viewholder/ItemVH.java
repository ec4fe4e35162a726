/*
 * Binds one banner cell of an activity list. The constructor finds the image, the no-data layout
 * and a trailing view, and tags each with the holder. bindData then sets their visibility from the
 * list size and position. It loads the item's image with rounded corners and a fallback drawable,
 * and installs a click handler that opens either TopicDetailActivity2 or a VIEW intent.
 */
package com.calbedor.heycar.adapters.viewholder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.TopicDetailActivity2;
import com.calbedor.heycar.entity.EventFragmentEntity;
import com.calbedor.heycar.utils.DensityUtil;
import com.calbedor.heycar.views.AHImageView;

import java.util.List;

public class ItemVH extends BaseViewHolder {

    private AHImageView ahItem;
    private RelativeLayout rlnodata;

    private View view;

    private List<EventFragmentEntity.ResultBean.InterestingactivitylistBean> interestingactivitylist;

    public ItemVH(View parent, Context context) {
        super(parent, context);
        findViews(parent);
        setViewsTag();
    }

    /**
     * Each view stores this holder under its own id, so code given one of these views can get the
     * holder back with getTag and that id.
     */
    private void setViewsTag() {
        ahItem.setTag(R.id.ah_item, this);
        rlnodata.setTag(R.id.rl_nodata, this);
        view.setTag(R.id.view, this);
    }

    private void findViews(View parent) {
        ahItem = (AHImageView) parent.findViewById(R.id.ah_item);
        rlnodata= (RelativeLayout) parent.findViewById(R.id.rl_nodata);
        view = parent.findViewById(R.id.view);
    }


    public void bindData(final List<EventFragmentEntity.ResultBean.InterestingactivitylistBean> interestingactivitylist, final int position) {
        this.interestingactivitylist = interestingactivitylist;
        // The no-data layout shows only when the list holds exactly one item; an empty list or two
        // or more items hide it.
        if ((interestingactivitylist.size() != 0 && interestingactivitylist.size() == 1)) {
            rlnodata.setVisibility(View.VISIBLE);
        } else {
            rlnodata.setVisibility(View.GONE);
        }
        // The trailing view shows only on the last row of a list of three or more: size 3 at
        // position 2 shows it, size 2 at position 1 hides it.
        if (position > 1 && position == interestingactivitylist.size() - 1) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        if (interestingactivitylist.size() > 0) {
            ahItem.setRadius(DensityUtil.dip2px(context, 4));
            ahItem.setImageUrl(interestingactivitylist.get(position).getImgurl(), R.drawable.carnival_banner);
            ahItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A flag of 0 opens the in-app page with the item's url and title. A non-zero
                    // flag acts only when the URL contains one of the two heycar scheme strings;
                    // any other URL makes the click do nothing.
                    if (interestingactivitylist.get(position).getIsh5native() == 0) {
                        Intent intent = new Intent(context, TopicDetailActivity2.class);
                        intent.putExtra("url", interestingactivitylist.get(position).getActiveurl());
                        intent.putExtra("title", interestingactivitylist.get(position).getTitle());
                        context.startActivity(intent);
                    } else if (interestingactivitylist.get(position).getActiveurl().contains("heycar://topicsquare") || interestingactivitylist.get(position).getActiveurl().contains("heycar://topicpostdetail")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(interestingactivitylist.get(position).getActiveurl()));
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
