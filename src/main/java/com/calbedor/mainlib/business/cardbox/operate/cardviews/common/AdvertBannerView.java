/*
 * Wraps an AdvertImageBanner as a card and configures it from a BaseCardEntity: bindLogicData
 * hands the item list to the banner, turns swiping and auto-scroll on only when there is more than
 * one item, and sets the top and bottom separator lines from the entity's blank types. The other
 * public methods pass scroll control and listeners through to the banner, which setCustomView must
 * look up first.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.calbedor.cardbox.R;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;
import com.calbedor.mainlib.business.cardbox.operate.model.CardItemData;
import com.calbedor.mainlib.business.cardbox.operate.view.BaseBannerView;

import java.util.List;

public class AdvertBannerView extends CardViewHolder {

    private AdvertImageBanner bannerView;

    protected BaseCardEntity mBaseCardEntity;
    
    /**
     * Tracks only the calls to startScroll and stopScroll of this class, not scroll changes made
     * during bind.
     */
    private boolean scrolling = false;
    
    public AdvertBannerView(Context context) {
        this(context, null);
    }
    
    public AdvertBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void setCustomView() {
        bannerView = (AdvertImageBanner) findViewById(R.id.adcard_listitem_bannerview);

    }

    public BaseCardEntity getData() {
        return mBaseCardEntity;
    }
    
    @Override
    public Integer getLayoutID() {
        return R.layout.ahcardbox_advertbannerview;
    }
    
    @Override
    public void bindLogicData(Object... objects) {
        // Null, empty or null-first arguments are ignored and the previous entity is kept.
        if (objects != null && objects.length >= 1 && objects[0] != null) {
            mBaseCardEntity = (BaseCardEntity) objects[0];
            // A null or empty list leaves the banner's previous source in place, though the lines
            // are still updated.
            if(mBaseCardEntity.data != null && mBaseCardEntity.data.size() > 0){
                bannerView.setSource(mBaseCardEntity.data);
                // With a single item, scrolling is stopped and both swiping and auto-scroll are
                // disabled; with two or more, both are enabled.
                if(mBaseCardEntity.data.size() == 1){
                    bannerView.stopScroll();
                    bannerView.setScrollable(false);
                    bannerView.setAutoScrollEnable(false);
                } else{
                    bannerView.setScrollable(true);
                    bannerView.setAutoScrollEnable(true);
                }
            }

            initTopBottomLines( mBaseCardEntity);
        }
    }
    
    public void setData(List<CardItemData> datas) {
        bannerView.setSource(datas);
    }

    public void startScroll() {
        scrolling = true;
        bannerView.startScroll();
    }

    public void stopScroll() {
        bannerView.stopScroll();
        scrolling = false;
    }
    
    public boolean isScrolling() {
        return scrolling;
    }
    
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        // Null listeners are skipped, not passed on to the banner.
        if(onPageChangeListener != null){
            bannerView.addOnPageChangeListener(onPageChangeListener);
        }
    }

    
    public void setOnItemClickL(BaseBannerView.OnItemClickL onItemClickL){
        if(onItemClickL != null){
            bannerView.setOnItemClickL(onItemClickL);
        }
    }

    private void initTopBottomLines( BaseCardEntity baseCardEntity) {
        LineCardView topLine = (LineCardView) findView(R.id.adcard_top_line);
        LineCardView bottomLine = (LineCardView) findView(R.id.adcard_bottom_line);
        if (baseCardEntity != null) {
            topLine.setLineType(baseCardEntity.topblanktype);
            bottomLine.setLineType(baseCardEntity.bottomblanktype);
        }
    }
    
}
