/*
 * Video variant of the article card whose holder shows the play-time text with a small play icon,
 * plus the video strip over the thumbnail. The holder is cached under its own tag key, so the base
 * card's onLayout sizing, which goes through getViewHolder, works on this video holder.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.core.AHBaseApplication;

public class ArticleVideoCardView extends ArticleCardView {

    public ArticleVideoCardView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ArticleVideoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ArticleVideoCardView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

    }

    @Override
    public ArticleVideoCardViewHolder getViewHolder() {
        // Built once per view and kept in a view tag, so setupViewHolder runs only on that first
        // creation.
        ArticleVideoCardViewHolder holder = (ArticleVideoCardViewHolder) getTag(R.id.article_video_cardview_viewholder_tag_key);
        if (holder == null) {
            holder = new ArticleVideoCardViewHolder(this);
            holder.setupViewHolder();
            setTag(R.id.article_video_cardview_viewholder_tag_key, holder);
        }
        return holder;
    }

    public static class ArticleVideoCardViewHolder extends
            ArticleCardViewHolder {

        public ArticleVideoCardViewHolder(View holderView) {
            super(holderView);
            // 3dp is used both as horizontal padding and as the gap between the icon and the text;
            // at density 2 that is 6px.
            final int padding = ScreenUtils.dpToPxInt(
                    AHBaseApplication.getContext(), 3f);
            controllView.setVisibility(View.VISIBLE);
            controllView.setPadding(padding, 0, padding, 0);
            controllView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ahlib_cardbox_vedio_play_small, 0, 0, 0);
            controllView.setCompoundDrawablePadding(padding);
            videoThumbpicView.setVisibility(View.VISIBLE);
        }
    }
}
