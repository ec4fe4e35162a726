/*
 * Renders a three-image advert card, a MultiImageCardView inside a coloured FrameLayout.
 * getCustomView builds the card and keeps its view holder, which every other method here reads, so
 * it must run first. With isUse4x3Ratio on, the extended images are preferred when at least three
 * exist, and the card switches to a 0.75 image ratio. getImgsViewBeanMap loads the three images
 * and returns each image view paired with its bean for the base class. setAddInfoView fills in the
 * advert label, dspname, series name and publish time.
 */
package com.calbedor.main.article.advert.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.util.AdvertDateUtil;
import com.calbedor.main.article.factory.BindCardViewUtils;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.MultiImageCardView;

import java.util.HashMap;
import java.util.List;

public class AdvertMutilPicInnerHolder extends AdvertItemLayoutBaseHolder {
    /**
     * Holder of the card built in getCustomView; null before that, so the title, image and info
     * methods need getCustomView to have run.
     */
    private MultiImageCardView.MultiImageCardViewHolder mHolder;
    /**
     * Private and never reassigned in this class, so the extended-image branches below are the
     * ones in effect.
     */
    private boolean isUse4x3Ratio = true;
    public AdvertMutilPicInnerHolder(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * Built in getCustomView and also returned as the background view, so the base class receives
     * the same root for both.
     */
    private FrameLayout vRoot;

    @Override
    protected View getCustomView(){
        vRoot = new FrameLayout(mContext);
        vRoot.setBackgroundColor(mContext.getResources().getColor(R.color.c_b9));
        MultiImageCardView vCardView = new MultiImageCardView(mContext);
        mHolder = vCardView.getViewHolder();
        // The card is added with WRAP_CONTENT in both directions inside the root.
        vRoot.addView(vCardView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return vRoot;
    }

    @Override
    protected View getBackgroundView(AdvertCommonPartBean advertBackgroundBean) {
        return vRoot;
    }

    /**
     * The text is set only when a bean is given; otherwise the card keeps its current text, and
     * the title view is still returned.
     */
    protected View getTitleView(AdvertCommonPartBean advertTitleBean) {
        if (advertTitleBean != null) {
            mHolder.getTitle().setText(advertTitleBean.src);
        }
        return mHolder.getTitle();
    }

    @Override
    protected void bindCombinesData(List<AdvertUIBean> imgList){
        // With fewer than three entries all three images are left as they are; entries after the
        // third are ignored.
        if (!CollectionUtils.isEmpty(imgList) && imgList.size() >= 3){
            mHolder.getImageFirst().setImageUrl(getImgUrl(imgList.get(0)));
            mHolder.getImageSecond().setImageUrl(getImgUrl(imgList.get(1)));
            mHolder.getImageThird().setImageUrl(getImgUrl(imgList.get(2)));
        }
    }

    /**
     * Prefers imgextend.src and falls back to img.src when imgextend is null; a null bean yields
     * "". For example, with imgextend null and img.src "a", the result is "a".
     */
    private String getImgUrl(AdvertUIBean imgBean){
        String imgUrl = "";
        if (null != imgBean){
            if (isUse4x3Ratio){
                if(null!=imgBean.imgextend){
                    imgUrl = imgBean.imgextend.src;
                }else {
                    imgUrl = imgBean.img.src;
                }
            }else {
                imgUrl = imgBean.img.src;
            }
        }
        return imgUrl;
    }

    @Override
    protected HashMap<View, AdvertCommonPartBean> getImgsViewBeanMap(List<AdvertCommonPartBean> imgList) {
        HashMap<View, AdvertCommonPartBean> viewBeanMap = null;
        List<AdvertCommonPartBean> viewBeans = imgList;
        if (isUse4x3Ratio){
            // The extended list replaces imgList only when it holds at least three entries; with
            // two, imgList is used as passed.
            if (null!=mAdvertItemBean.addata.imgsextend && mAdvertItemBean.addata.imgsextend.size()>=3){
                viewBeans = mAdvertItemBean.addata.imgsextend;
            }
        }
        // When the chosen list has fewer than three entries, the method returns null and no image
        // view is touched.
        if (!CollectionUtils.isEmpty(viewBeans) && viewBeans.size() >= 3){
            // Drawables are cleared first so the previous item's images are not shown while the
            // new URLs load.
            mHolder.getImageFirst().setImageDrawable(null);
            mHolder.getImageSecond().setImageDrawable(null);
            mHolder.getImageThird().setImageDrawable(null);
            if (isUse4x3Ratio){
                // 0.75 is applied only while isUse4x3Ratio is set; otherwise the card keeps its
                // existing ratio.
                mHolder.setImageRatio(0.75f);
            }
            // Keys are the three image views in order, and the values are the beans whose src went
            // into them.
            viewBeanMap = new HashMap<View, AdvertCommonPartBean>();
            AdvertCommonPartBean mutilpic1 = viewBeans.get(0);
            mHolder.getImageFirst().setImageUrl(mutilpic1.src);
            viewBeanMap.put(mHolder.getImageFirst(), mutilpic1);
            AdvertCommonPartBean mutilpic2 = viewBeans.get(1);
            mHolder.getImageSecond().setImageUrl(viewBeans.get(1).src);
            viewBeanMap.put(mHolder.getImageSecond(), mutilpic2);
            AdvertCommonPartBean mutilpic3 = viewBeans.get(2);
            mHolder.getImageThird().setImageUrl(viewBeans.get(2).src);
            viewBeanMap.put(mHolder.getImageThird(), mutilpic3);
        }
        return viewBeanMap;
    }

    @Override
    protected void setAddInfoView(AdvertAddInfoBean addinfos) {
        // The label is set whether or not addinfos is null.
        BindCardViewUtils.setAdvertLabelBg(mHolder.getTag1())
                .setText("\u5e7f\u544a");
        if (addinfos != null) {
            // Empty fields are written as "" rather than skipped, so a reused card shows no
            // earlier dspname or series name.
            if (TextUtils.isEmpty(addinfos.dspname)) {
                mHolder.getCommentCount().setText("");
            } else {
                mHolder.getCommentCount().setText(addinfos.dspname);
            }

            if (!TextUtils.isEmpty(addinfos.seriesname)) {
                mHolder.getSource().setText(addinfos.seriesname);
            } else {
                mHolder.getSource().setText("");
            }
            // Unlike the two fields above, an empty pubtime leaves the previous text in place.
            if (!TextUtils.isEmpty(addinfos.pubtime)){
                String pubTime = AdvertDateUtil.formateDate(addinfos.pubtime);
                mHolder.getMore().setText(pubTime);
            }
        }
    }

}
