/*
 * Renders a small-picture advert in an ArticleCardView built in code rather than from a layout. It
 * fills the card's title, intro, thumbnail and footer slots from the advert's parts. bindData
 * resets the card's view state before the base class binds, so nothing from a previous advert
 * remains. pageFrom 1 switches the title colour and the background, and isShowDate controls
 * whether the publish date is written to the footer. Any method that uses mViewHolder depends on
 * getCustomView having run first.
 */
package com.calbedor.main.article.advert.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.base.AdvertItemLayoutBaseHolder;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.util.AdvertDateUtil;
import com.calbedor.main.article.factory.BindCardViewUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView;

public class AdvertSmallPicInnerHolder extends AdvertItemLayoutBaseHolder {

    private ArticleCardView mCardView;
    private ArticleCardView.ArticleCardViewHolder mViewHolder;
    /**
     * Chooses the 0.75 image ratio and the extended image in getImgView. When false, the ratio is
     * 0.5625 and the plain image src is used.
     */
    private boolean isUse4x3Ratio = true;//默认4:3

    //来源页面，值为 1 时使用单独的标题色和背景色
    private int pageFrom;

    /**
     * The publish date is shown unless setShowDate(false) is called.
     */
    private boolean isShowDate = true;

    public void setPageFrom(int pageFrom) {
        this.pageFrom = pageFrom;
    }

    public AdvertSmallPicInnerHolder(Context context) {
        super(context);
    }

    public void setShowDate(boolean showDate) {
        isShowDate = showDate;
    }


    @Override
    public void initView() {
        super.initView();
    }

    public void invalidateCardView() {
        mViewHolder.invalidateCardView();
    }

    public void resetAllViewState(){
        mViewHolder.resetAllViewState();
    }

    @Override
    protected View getCustomView() {
        mCardView = new ArticleCardView(mContext);
        mCardView.setBackgroundColor(Color.parseColor("#ffffff"));
        mViewHolder = mCardView.getViewHolder();

        return mCardView;
    }

    /**
     * 绑定数据
     */
    @Override
    public void bindData(AdvertItemBean advertItemBean, int position) {
        // The reset happens before super.bindData, so the part getters below write into a cleared
        // card and do not leave the previous advert's values behind.
        mViewHolder.resetAllViewState();
        super.bindData(advertItemBean, position);
    }

    @Override
    protected View getTitleView(AdvertCommonPartBean advertTitleBean) {
        if(advertTitleBean != null) {

            // The title is capped at three lines and ends with an ellipsis when it is longer.
            mViewHolder.getArticleTitle().setMaxLines(3);
            mViewHolder.getArticleTitle().setEllipsize(TextUtils.TruncateAt.END);

            mViewHolder.setArticleTitle(advertTitleBean.src);
            // Attaches click handling for the title part, passing true to addListener.
            addListener(mViewHolder.getArticleTitle(),advertTitleBean,true);

        }

        // The colour is applied even when the title bean is null, so pageFrom 1 always recolours
        // the title.
        if(pageFrom == 1){
            mViewHolder.getArticleTitle().setTextColor(mContext.getResources().getColor(R.color.color09));
        }
        return mViewHolder.getArticleTitle();
    }

    @Override
    protected View getSubTitleView(AdvertCommonPartBean advertSubTitleBean) {
        // The intro slot is null-checked because the card may not provide one; in that case null
        // is returned.
        if(advertSubTitleBean != null && mViewHolder.getArticleIntro() != null) {

            mViewHolder.getArticleIntro().setMaxLines(3);
            mViewHolder.getArticleIntro().setEllipsize(TextUtils.TruncateAt.END);

            mViewHolder.getArticleIntro().setText(advertSubTitleBean.src);
            addListener(mViewHolder.getArticleIntro(), advertSubTitleBean, true);
        }
        return mViewHolder.getArticleIntro();
    }

    @Override
    protected View getImgView(AdvertCommonPartBean advertImgBean) {
        if(advertImgBean != null) {

            // With the ratio set to 0.75 (4:3), the image from imgextend is preferred when
            // present. This branch reads mAdvertItemBean.addata without a null check.
            if(isUse4x3Ratio){
                mViewHolder.setImageRatio(0.75f);
                if(mAdvertItemBean.addata.imgextend != null) {
                    //用图片信息里扩展对象的图片
                    mViewHolder.getThumbPic().setImageUrl(mAdvertItemBean.addata.imgextend.src);
                }else {
                    mViewHolder.getThumbPic().setImageUrl(advertImgBean.src);
                }
            }else {
                mViewHolder.setImageRatio(0.5625f);
                mViewHolder.getThumbPic().setImageUrl(advertImgBean.src);
            }
        }
        return mViewHolder.getThumbPic();
    }

    @Override
    protected View getBackgroundView(AdvertCommonPartBean advertBackgroundBean) {
        // Pages other than 1 keep the white background set in getCustomView.
        if(pageFrom == 1){
            if(mCardView!=null) {
                mCardView.setBackgroundColor(mContext.getResources().getColor(R.color.color16));
            }
        }
        return mCardView;
    }

    @Override
    protected void setAddInfoView(AdvertAddInfoBean advertAddInfoBean) {

        // The ad label is written to four different slots whether or not the info bean is null, so
        // it shows in whichever slot the card layout uses.
        mViewHolder.setLeftFooterTag("广告", Color.WHITE);
        mViewHolder.setBottomTag1("广告",Color.WHITE);

        BindCardViewUtils.setAdvertLabelBg(mViewHolder.getCommonTag1()).setText("广告");
        BindCardViewUtils.setAdvertLabelBg(mViewHolder.getArticleTag1()).setText("广告");

        if(advertAddInfoBean != null) {
            // Missing values are set to an empty string explicitly rather than being skipped.
            if (!TextUtils.isEmpty(advertAddInfoBean.dspname))
                mViewHolder.setCategory(advertAddInfoBean.dspname);
            else
                mViewHolder.setCategory("");

            if (!TextUtils.isEmpty(advertAddInfoBean.seriesname)) {
                mViewHolder.setSource(advertAddInfoBean.seriesname);
            } else
                mViewHolder.setSource("");

            // The date is formatted through AdvertDateUtil only when pubtime is non-empty and
            // isShowDate is true; otherwise the slot is cleared.
            if (!TextUtils.isEmpty(advertAddInfoBean.pubtime) && isShowDate) {
                String formatTime = AdvertDateUtil.formateDate(advertAddInfoBean.pubtime);
                mViewHolder.setMore(formatTime);
            } else
                mViewHolder.setMore("");

        }
    }
}
