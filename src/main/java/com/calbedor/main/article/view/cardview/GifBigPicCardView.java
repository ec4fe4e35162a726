/*
 * Builds a card with a common header and footer around a body holding one Fresco SimpleDraweeView.
 * getViewHolder creates the holder on first use and caches it in the card's tag, so the view
 * lookup runs only once. The holder exposes the drawee view for image loading.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.main.article.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

public class GifBigPicCardView extends BaseCardView implements ICardViewHolder<GifBigPicCardView.GifBigPicCardViewHolder> {
    private Context mContext;

    public GifBigPicCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void initHeaderView(ViewGroup headerParent) {
        inflate(getContext(), R.layout.article_card_common_header, headerParent);
    }

    @Override
    public void initBodyView(ViewGroup bodyParent) {
        // This layout must contain the fresco_draweeview id that the holder looks up.
        inflate(getContext(), R.layout.view_fresco_draweeview, bodyParent);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
        inflate(getContext(), R.layout.article_card_common_footer, footerView);
    }

    @Override
    public GifBigPicCardViewHolder getViewHolder() {
        GifBigPicCardViewHolder viewHolder = (GifBigPicCardViewHolder) getTag(R.id.view_holder_key);
        if (viewHolder == null) {
            viewHolder = new GifBigPicCardViewHolder(this);
            setTag(R.id.view_holder_key, viewHolder);
        }
        return viewHolder;
    }

    public class GifBigPicCardViewHolder extends ArticleBaseCardViewHolder {
        public SimpleDraweeView vSimpleDraweeView;

        public GifBigPicCardViewHolder(View holderView) {
            super(holderView);
            // The view is looked up from holderView, which is the card itself when getViewHolder
            // builds the holder.
            vSimpleDraweeView = (SimpleDraweeView) holderView.findViewById(R.id.fresco_draweeview);
        }

    }
}
