/*
 * Shows an advert image as the pull-to-refresh background. initView finds the image and label
 * views in pull_load_bg_layout, and getImgView loads the image and then reveals the label, with
 * onClickView overridden as empty.
 */
package com.calbedor.main.article.advert.holder;

import android.content.Context;
import android.view.View;

import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;

public class AdvertRefreshBgPicHolder extends AdvertItemLayoutBaseHolder{
    private Context mContext;
    /**
     * Both are looked up in initView and stay null until it runs.
     */
    private AHImageView vImageView;
    private View vLabel;

    public AdvertRefreshBgPicHolder(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void initView() {
        super.initView();
        vImageView = (AHImageView) findView(R.id.pull_load_bg_imgview);
        vLabel = findView(R.id.pull_load_bg_label);
    }

    // Clicks on the pull-to-refresh background are ignored
    @Override
    protected void onClickView(View view, AdvertCommonPartBean partBean,
                               boolean isNeedTopParam) {
    }

    @Override
    protected View getImgView(AdvertCommonPartBean advertImgBean) {
        if (vImageView != null && advertImgBean != null){
            vImageView.setImageUrl(advertImgBean.src);
            // The label becomes visible only when an image is actually loaded; with no bean it
            // keeps its current visibility.
            vLabel.setVisibility(View.VISIBLE);
        }
        return vImageView;
    }

    /**
     * initView looks up pull_load_bg_imgview and pull_load_bg_label in this layout, so both ids
     * must exist in it.
     */
    protected Integer getLayoutID() {
        return R.layout.pull_load_bg_layout;
    }

}
