/*
 * Every CardType yields the same holder class; the type sets only the grid's column count and the
 * picture cap. bindData fills the text from the entity and adds the grid to the content view on
 * the first bind only. On every bind it empties the grid and refills it with one RemoteImageView
 * per picture, up to the cap, each sized to one column's share of the screen width.
 */
package com.calbedor.main.article.advert.view.cardview;

import android.content.Context;
import android.widget.GridLayout;
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.ImageUnitEntity;
import com.calbedor.main.article.bean.PlatformCardEntity;
import com.calbedor.main.article.view.cardview.PlatformCardViewHolder;
import com.calbedor.mainlib.business.cardbox.operate.cardholder.CardViewHolder;
import com.calbedor.mainlib.business.ui.selectimg.view.RemoteImageView;

import java.util.List;

/**
 * Builds the card for a platform (bulletin message) row: the platform card with the message's text,
 * its content area showing the message's pictures, one, up to four or up to nine, or the video's cover.
 */
public class CardViewHolderFactory {

    public enum CardType {
        PLATFORM_ESSAY_CARD_SINGLE(1, 1),
        PLATFORM_ESSAY_CARD_FOUR(4, 2),
        PLATFORM_ESSAY_CARD(9, 3),
        BULLETIN_VIDEO_CARD(1, 1);

        /**
         * Caps how many thumbnails are shown; columns both sets the grid and divides the screen
         * width.
         */
        final int maxImages;
        final int columns;

        CardType(int maxImages, int columns) {
            this.maxImages = maxImages;
            this.columns = columns;
        }
    }

    public static CardViewHolder createCardViewHolder(Context context, CardType type) {
        return new PlatformImageCardViewHolder(context, type);
    }

    private static class PlatformImageCardViewHolder extends PlatformCardViewHolder {
        private final CardType mType;
        private GridLayout vImages;

        PlatformImageCardViewHolder(Context context, CardType type) {
            super(context);
            mType = type;
        }

        @Override
        public void bindData(Object... data) {
            super.bindData(data);
            ((TextView) findViewById(R.id.platform_card_text)).setText(((PlatformCardEntity) data[0]).getContent());
            // Created on the first bind only; later binds of a reused holder reuse this grid.
            if (vImages == null) {
                vImages = new GridLayout(mContext);
                vImages.setColumnCount(mType.columns);
                mContentView.addView(vImages);
            }
            // Emptied so a reused holder does not keep the previous entity's pictures.
            vImages.removeAllViews();
            List<ImageUnitEntity> images = ((PlatformCardEntity) data[0]).getThumbnailList();
            // A null list shows no pictures. For example, PLATFORM_ESSAY_CARD_FOUR with 6
            // thumbnails shows 4, in two rows of two.
            int size = images == null ? 0 : Math.min(images.size(), mType.maxImages);
            // Uses the whole screen width rather than the parent's width. For example, 1080 px
            // over 3 columns gives 360 px per picture.
            int width = mContext.getResources().getDisplayMetrics().widthPixels / mType.columns;
            for (int i = 0; i < size; i++) {
                RemoteImageView image = new RemoteImageView(mContext);
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.width = width;
                // Single-column types use a 16:9 height (1080 wide gives 607 high after integer
                // division); the others are square.
                lp.height = mType.columns == 1 ? width * 9 / 16 : width;
                image.setLayoutParams(lp);
                image.setImageUrl(images.get(i).getUrl());
                vImages.addView(image);
            }
        }
    }
}
