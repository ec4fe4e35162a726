/*
 * Audio variant of the article card that reuses the article layouts and only changes which overlay
 * views start visible. Its holder is cached under its own tag key, so the base card's onLayout
 * sizing and footer logic, which go through getViewHolder, work on this audio holder.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.view.AudioCircleScaleImageView;

public class ArticleAudioCardView extends ArticleCardView {

    public ArticleAudioCardView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArticleAudioCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleAudioCardView(Context context) {
        super(context);
    }

    @Override
    public ArticleAudioCardViewHolder getViewHolder() {
        // Created once per view and kept in a view tag, so setupViewHolder runs only on that first
        // creation.
        ArticleAudioCardViewHolder holder = (ArticleAudioCardViewHolder) getTag(R.id.article_audio_cardview_viewholder_tag_key);
        if (holder == null) {
            holder = new ArticleAudioCardViewHolder(this);
            holder.setupViewHolder();
            setTag(R.id.article_audio_cardview_viewholder_tag_key, holder);
        }
        return holder;
    }

    public static class ArticleAudioCardViewHolder extends
            ArticleCardViewHolder {

        /**
         * Runs after the base constructor has looked up every child view, so these overlay fields
         * are already bound; the inherited tags are hidden here, but a later bottom-footer rebuild
         * shows them again if bottom tag texts were stored.
         */
        public ArticleAudioCardViewHolder(View holderView) {
            super(holderView);
            maskView.setVisibility(View.VISIBLE);
            controllView.setVisibility(View.GONE);
            audioCircleView.setVisibility(View.GONE);
            audioPlayIconView.setVisibility(View.VISIBLE);
            tag1.visible(false);
            tag2.visible(false);
        }

        public AudioCircleScaleImageView getCircleImageView() {
            return audioCircleView;
        }

        public ImageView getAudioPlayView() {
            return audioPlayIconView;
        }

    }
}
