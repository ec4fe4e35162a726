/*
 * Binds a list of hot activities into a banner row. With at least one entry it hides the static
 * ivBanner, loads every entry's image URL into the gallery and opens the tapped entry either as an
 * in-app page or through SchemeUtil, chosen by its ish5native flag. An empty list shows ivBanner
 * instead. Views are found and tagged once in the constructor, before any bind.
 */
package com.calbedor.heycar.adapters.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.heycar.R;
import com.calbedor.heycar.activity.TopicDetailActivity2;
import com.calbedor.heycar.entity.EventFragmentEntity;
import com.calbedor.heycar.utils.SchemeUtil;
import com.calbedor.heycar.views.GalleryView;

import java.util.ArrayList;
import java.util.List;

public class BannerVH extends BaseViewHolder {
    private GalleryView galleryview;
    private List<EventFragmentEntity.ResultBean.HotactivitylistBean> hotactivitylist;
    private ImageView ivBanner;

    public BannerVH(View view, Context context) {
        super(view, context);
        findViews(view);
        setViewsTag();
    }


    /**
     * Each view is tagged under its own id key, so code holding only the view can reach this
     * holder.
     */
    private void setViewsTag() {
        galleryview.setTag(R.id.galleryview,this);
        ivBanner.setTag(R.id.iv_banner,this);
    }

    private void findViews(View view) {
        galleryview = view.findViewById(R.id.galleryview);
        ivBanner = view.findViewById(R.id.iv_banner);

    }

    public void bindData(List<EventFragmentEntity.ResultBean.HotactivitylistBean> hotactivitylists) {
        this.hotactivitylist = hotactivitylists;
        if (hotactivitylists != null && hotactivitylists.size()>0){
            // URLs are added in list order, so a gallery position is the same index in
            // hotactivitylists; tapping the third image, for example, reads entry 2.
            ArrayList<String> imgList = new ArrayList<>();
            for (int i=0;i<hotactivitylists.size();i++){
                imgList.add(hotactivitylists.get(i).getImgurl());
            }
            ivBanner.setVisibility(View.GONE);
            galleryview.setVisibility(View.VISIBLE);
            galleryview.loadData(imgList,null);
            galleryview.setOnImageClickListener(new GalleryView.OnImageClickListener() {
                @Override
                public void onImageClick(int position) {

                // ish5native 0 opens TopicDetailActivity2 with the entry's activeurl and title as
                // the url and title extras; 1 passes activeurl to SchemeUtil; any other value does
                // nothing.
                int ish5native =  hotactivitylists.get(position).getIsh5native();
                if (ish5native==0){
                    Intent intent = new Intent(context, TopicDetailActivity2.class);
                    intent.putExtra("url", hotactivitylists.get(position).getActiveurl());
                    intent.putExtra("title", hotactivitylists.get(position).getTitle());
                    context.startActivity(intent);
                }else if (ish5native==1){
                    SchemeUtil.invokeNativeActivity(context,hotactivitylists.get(position).getActiveurl());
                }
                }
            });
        }else if(hotactivitylists!=null && hotactivitylists.size()==0){
            // A null list matches neither branch, so both views keep the visibility they had.
            ivBanner.setVisibility(View.VISIBLE);
            galleryview.setVisibility(View.GONE);
        }

    }
}
