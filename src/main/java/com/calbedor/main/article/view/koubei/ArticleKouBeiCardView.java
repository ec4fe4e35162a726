/*
 * Renders a word-of-mouth (口碑) list card with a title, score, text, a thumbnail and two label flow
 * layouts (good points and bad points), inflated into the header, body and footer parents that
 * BaseCardView supplies. A KoubeiCardViewHolder is built on first request and cached on the view,
 * and it gives bind code access to the child views. On layout, the card sizes the thumbnail to a
 * third of its width (less a fixed inset), scaled by the holder's height-to-width ratio, and
 * records the width it applied. setImageRatio clears that record so the next layout recomputes the
 * size.
 */
package com.calbedor.main.article.view.koubei;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.view.CustomScaleImageView;
import com.calbedor.main.article.view.cardview.ArticleBaseCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder;
import com.calbedor.mainlib.core.AHBaseApplication;

/**
 *
 * 口碑列表卡片
 */
public class ArticleKouBeiCardView extends BaseCardView implements ICardViewHolder<ArticleKouBeiCardView.KoubeiCardViewHolder> {

    /**
     * Width in pixels for which the thumbnail size was last applied. 0, the default or the value
     * after setImageRatio, makes the next onLayout recompute the size.
     */
    int mInitializeWidth;


    public ArticleKouBeiCardView(Context context) {
        super(context);
        mContext = context;
    }

    public ArticleKouBeiCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ArticleKouBeiCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * The holder looks up its views from this whole card, so its ids can sit in any of the three
     * inflated layouts.
     */
    @Override
    public void initHeaderView(ViewGroup headerParent) {
        inflate(getContext(), R.layout.article_koubei_header, headerParent);
    }

    @Override
    public void initBodyView(ViewGroup bodyParent) {
        inflate(getContext(), R.layout.article_koubei_body, bodyParent);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
        inflate(getContext(), R.layout.article_card_common_footer, footerView);
    }

    public void setInitializeWidth(int width) {
        this.mInitializeWidth = width;
    }

    /**
     * The holder is built once and cached as a view tag under view_holder_key. Repeated calls,
     * including those from onLayout's posted task, reuse the same holder and its view lookups.
     */
    @Override
    public KoubeiCardViewHolder getViewHolder() {
        KoubeiCardViewHolder holder = (KoubeiCardViewHolder) getTag(R.id.view_holder_key);
        if (holder == null) {
            holder = new KoubeiCardViewHolder(this);
            setTag(R.id.view_holder_key, holder);
        }
        return holder;
    }

    public static class KoubeiCardViewHolder extends ArticleBaseCardViewHolder {

        public TextView vKouBeiText;
        public TextView vKouBeiTitle;
        public TextView vKouBeiScore;
        public CustomScaleImageView vCustomScaleImageView;

        public LinearLayout vFlowLabelContainer;
        public FlowLayout vPositiveFlowLayout;
        public FlowLayout vNegativeFlowLayout;

        /**
         * Height-to-width ratio of the thumbnail. The default 9/16 = 0.5625 makes a 320 px wide
         * thumbnail 180 px tall.
         */
        private float imageProportions = 9.0f / 16.0f;

        public KoubeiCardViewHolder(View holderView) {
            super(holderView);
            vKouBeiTitle = (TextView) holderView.findViewById(R.id.koubei_title);
            vKouBeiText = (TextView) holderView.findViewById(R.id.koubei_score_text);
            vKouBeiScore = (TextView) holderView.findViewById(R.id.koubei_score);
            vCustomScaleImageView = (CustomScaleImageView) holderView.findViewById(R.id.koubei_detail_item_series_image);
            vFlowLabelContainer = (LinearLayout) holderView.findViewById(R.id.pointer_container);
            vPositiveFlowLayout = (FlowLayout) holderView.findViewById(R.id.good_point);
            vNegativeFlowLayout = (FlowLayout) holderView.findViewById(R.id.bad_point);

        }

        /**
         * Returns the card to a blank state before rebinding. The three texts are cleared and
         * hidden, the image is cleared but keeps its visibility, and both flow layouts lose all
         * their labels.
         */
        public void resetkoubeiViewState() {
            if (vKouBeiTitle != null) {
                vKouBeiTitle.setText(null);
                vKouBeiTitle.setVisibility(View.GONE);
            }

            if (vKouBeiScore != null) {
                vKouBeiScore.setText(null);
                vKouBeiScore.setVisibility(View.GONE);
            }

            if (vKouBeiText != null) {
                vKouBeiText.setText(null);
                vKouBeiText.setVisibility(View.GONE);
            }

            if (vCustomScaleImageView != null) {
                vCustomScaleImageView.setImageDrawable(null);
            }
            vPositiveFlowLayout.removeAllViews();
            vNegativeFlowLayout.removeAllViews();
        }


        /**
         * Each getter passes its view through showView before returning it, so bind code that
         * needs a view hidden by resetkoubeiViewState should fetch it through the getter.
         */
        public TextView getKouBeiTitle() {
            showView(vKouBeiTitle);
            return vKouBeiTitle;
        }

        public TextView getKouBeiScore() {
            showView(vKouBeiScore);
            return vKouBeiScore;
        }

        public TextView getKouBeiText() {
            showView(vKouBeiText);
            return vKouBeiText;
        }

        /**
         * The title gets read or unread styling on top of whatever the base holder applies.
         */
        @Override
        public void setReadedState(boolean readed) {
            super.setReadedState(readed);
            if (readed) {
                readedStyle(vKouBeiTitle);
            } else {
                unReadedStyle(vKouBeiTitle);
            }
        }

        public CustomScaleImageView getThumbPic() {
            showView(vCustomScaleImageView);
            return vCustomScaleImageView;
        }


        /**
         * Storing the ratio alone would not resize the thumbnail, because onLayout skips the work
         * while the width is unchanged. Zeroing the stored width (when holderView is an
         * ArticleCardView) and requesting layout makes the next pass apply the new ratio.
         */
        public void setImageRatio(float imageRatio) {
            this.imageProportions = imageRatio;
            if (holderView instanceof ArticleCardView) {
                ((ArticleKouBeiCardView) holderView).setInitializeWidth(0);
            }
            holderView.requestLayout();
        }

        public float getImageProportions() {
            return imageProportions;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        final int parentWidth = getWidth();

        // Reacts only when the width differs from the last applied one, so ordinary relayouts at
        // the same width post nothing.
        if (parentWidth != mInitializeWidth) {
            // The layout params are changed in a posted task rather than inside onLayout, so the
            // resize triggers a fresh layout pass after this one finishes.
            post(new Runnable() {
                @Override
                public void run() {
                    // Rechecks when the task runs. If an earlier posted task already stored the
                    // current width, this one does nothing.
                    if (mInitializeWidth != getWidth()) {
                        View vThumbView = getViewHolder().vCustomScaleImageView;

                        // The width is a third of the card width less 34 dp. For example, a 1080
                        // px card at density 3 gives (1080 - 102) / 3 = 326 px wide and (int)(326
                        // * 0.5625) = 183 px tall.
                        int thumbWidth = (parentWidth - ScreenUtils.dpToPxInt(AHBaseApplication.getContext(), 34.0f)) / 3;
                        int thumbHeight = (int) (thumbWidth * getViewHolder().getImageProportions());

                        // The cast requires the thumbnail's parent to be a RelativeLayout; any
                        // other parent throws ClassCastException here.
                        RelativeLayout.LayoutParams thumbPicParams = (RelativeLayout.LayoutParams) vThumbView.getLayoutParams();
                        thumbPicParams.width = thumbWidth;
                        thumbPicParams.height = thumbHeight;
                        vThumbView.setLayoutParams(thumbPicParams);
                        // The width is recorded only after the params are applied, so later
                        // layouts at this width skip the resize.
                        mInitializeWidth = parentWidth;
                    }
                }
            });

        }
    }

    public void setImageRatio(float imageRatio) {
        getViewHolder().setImageRatio(imageRatio);
    }

}
