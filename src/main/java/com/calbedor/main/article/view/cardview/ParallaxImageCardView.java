/*
 * Card with no header or footer whose body is inflated from the advert_parallax_view layout.
 * getViewHolder creates one holder on first use and caches it in the view tag. The holder exposes
 * the ParallaxImageView found in that layout.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.main.article.R;
import com.calbedor.main.article.view.ParallaxImageView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder;

public class ParallaxImageCardView extends BaseCardView implements ICardViewHolder<ParallaxImageCardView.ParallaxPicCardViewHolder> {

    public ParallaxImageCardView(Context context) {
        super(context);
    }

    /**
     * The AttributeSet constructors let the card also be created from XML like other views.
     */
    public ParallaxImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxImageCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup headerParent) {
    }

    @Override
    public void initBodyView(ViewGroup bodyParent) {
        inflate(getContext(), R.layout.advert_parallax_view, bodyParent);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
    }

    @Override
    public ParallaxPicCardViewHolder getViewHolder() {
        // Cached under R.id.view_holder_key, so the image view lookup happens once per card view.
        ParallaxPicCardViewHolder holder = (ParallaxPicCardViewHolder)getTag(R.id.view_holder_key);
        if (holder == null) {
            holder = new ParallaxPicCardViewHolder(this);
            setTag(R.id.view_holder_key, holder);
        }
        return holder;
    }

    /**
     * Only resolves the parallax image view; binding it is left to the caller.
     */
    public class ParallaxPicCardViewHolder extends ArticleBaseCardViewHolder {
        
        public ParallaxImageView vParallaxImageView;
        
        public ParallaxPicCardViewHolder(View holderView){
            super(holderView);
            vParallaxImageView = (ParallaxImageView)holderView.findViewById(R.id.parallax_imageview);
        }

    }
}
