/*
 * Holds the banner row shown above a list. The constructor finds the slide banner and its wrapping
 * layout once, and bindData later fills or hides them. With entries, the banner starts
 * auto-scrolling, can be swiped only when there is more than one entry, and sends taps either to a
 * web page screen or through SchemeUtil. With none, the banner is hidden and the layout keeps only
 * its top spacing.
 */
package com.calbedor.heycar.adapters.topic.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.advertlib.business.view.common.viewpager.BaseBanner;
import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.TopicDetailActivity2;
import com.calbedor.heycar.adapters.viewholder.BaseViewHolder;
import com.calbedor.heycar.entity.HomeBannerEntity;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.utils.ScreenUtils;
import com.calbedor.heycar.views.banner.HCSlideBanner;

import java.util.List;

public class SimpleBannerViewHodler extends BaseViewHolder {
    private HCSlideBanner banner;
    private ViewGroup     banner_layout;

    public SimpleBannerViewHodler(View itemView, Context context) {
        super(itemView, context);
        findViews(itemView);
        setViewsTag();
    }

    protected void findViews(View itemView) {
        banner = itemView.findViewById(R.id.banner);
        banner_layout = itemView.findViewById(R.id.banner_layout);
    }

    public void setViewsTag() {

    }

    public void bindData(final List<HomeBannerEntity.ResultBean.ListBean> bannerLists) {

        // The spacing is 10dp above and 20dp below, converted to pixels. A null or empty list
        // keeps the top value and sets the bottom to 0.
        int paddingTopHeight = ScreenUtils.dp2Px(10);
        int paddingBottomHeight = ScreenUtils.dp2Px(20);


        if (bannerLists != null && bannerLists.size() != 0) {

            banner_layout.setPadding(0, paddingTopHeight, 0, paddingBottomHeight);
            banner.setVisibility(View.VISIBLE);
            // A single entry cannot be swiped.
            banner.setScrollable(bannerLists.size() == 1 ? false : true);
            banner.setSource(bannerLists);
            banner.startScroll();
            // The handler keeps bannerLists and reads the tapped index from it; context is the one
            // passed up to BaseViewHolder.
            banner.setOnItemClickL(new BaseBanner.OnItemClickL() {
                @Override
                public void onItemClick(Object view, int position) {
                    // 0 opens the link as a web page, otherwise it is a native scheme
                    if (bannerLists.get(position).getIsH5Native() == 0) {
                        Intent intent = new Intent(context, TopicDetailActivity2.class);
                        intent.putExtra("url", bannerLists.get(position).getActiveUrl());
                        context.startActivity(intent);
                    } else {
                        String nativeUrl = bannerLists.get(position).getActiveUrl();
                        SchemeUtil.invokeNativeActivity(context, nativeUrl);
                    }
                }
            });
        } else {
            banner_layout.setPadding(0, paddingTopHeight, 0, 0);
            banner.setVisibility(View.GONE);
        }
    }
}
