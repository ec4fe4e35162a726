/*
 * Builds a card with a common header and footer around a body of two side-by-side cells, each with
 * a text and a 16:9 image, and a VS label between them. getViewHolder builds the holder once and
 * caches it in the card's tag. The holder keeps the cell views in public fields. resetShowState
 * empties both cells, showView shows or hides any view, and setMode shifts the VS label after
 * layout to line up with the middle of the text or the image.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder;
import com.calbedor.mainlib.common.view.AHCustom16to9ImageView;

/**
 * 车型PK卡片
 *
 */
public class CarPkCardView extends BaseCardView implements ICardViewHolder<CarPkCardView.CarPKCardViewHolder> {

    public CarPkCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void initHeaderView(ViewGroup headerParent) {
        inflate(getContext(), R.layout.article_card_common_header, headerParent);
    }

    @Override
    public void initBodyView(ViewGroup bodyParent) {
        inflate(getContext(), R.layout.car_pk_item_card, bodyParent);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
        inflate(getContext(), R.layout.article_card_common_footer, footerView);
    }

    @Override
    public CarPKCardViewHolder getViewHolder() {
        CarPKCardViewHolder viewHolder = (CarPKCardViewHolder) getTag(R.id.view_holder_key);
        if (viewHolder == null) {
            viewHolder = new CarPKCardViewHolder(this);
            setTag(R.id.view_holder_key, viewHolder);
        }
        return viewHolder;
    }

    public class CarPKCardViewHolder extends ArticleBaseCardViewHolder {
        public TextView vFavorText;
        public TextView vDisfavorText;
        public AHCustom16to9ImageView vFavorImg;
        public AHCustom16to9ImageView vDisfavorImg;
        private TextView vVS;

        public CarPKCardViewHolder(View holderView) {
            super(holderView);
            // find views
            View favorContainer = holderView.findViewById(R.id.topic_list_item_card_cell_left);
            // Both cells use the same inner ids, so each text and image is looked up inside its
            // own container to keep left and right apart.
            View disfavorContainer = holderView.findViewById(R.id.topic_list_item_card_cell_right);
            vFavorText = (TextView) favorContainer.findViewById(R.id.topic_list_item_card_cell_text);
            vDisfavorText = (TextView) disfavorContainer.findViewById(R.id.topic_list_item_card_cell_text);
            vFavorImg = (AHCustom16to9ImageView) favorContainer.findViewById(R.id.topic_list_item_card_cell_img);
            vDisfavorImg = (AHCustom16to9ImageView) disfavorContainer.findViewById(R.id.topic_list_item_card_cell_img);

            vVS = (TextView) holderView.findViewById(R.id.tv_pk);
        }

        /**
         * Hides both texts and drops both images. The null checks let it run even when a
         * findViewById lookup returned null.
         */
        public void resetShowState() {
            if (vFavorText != null) {
                vFavorText.setText(null);
                vFavorText.setVisibility(View.GONE);
            }

            if (vDisfavorText != null) {
                vDisfavorText.setText(null);
                vDisfavorText.setVisibility(View.GONE);
            }

            if (vFavorImg != null) {
                vFavorImg.setImageDrawable(null);
            }

            if (vDisfavorImg != null) {
                vDisfavorImg.setImageDrawable(null);
            }
        }

        /**
         * A null view is ignored.
         */
        public void showView(View view, boolean show) {
            if (view != null) {
                view.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        // Vertically centers the "VS" label against the text or image once laid out
        public void setMode(final boolean isText) {
            if (holderView != null) {
                // The task runs 10 ms later, when layout is expected to have set real heights;
                // getHeight returns 0 before layout.
                holderView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (vVS != null && vFavorText != null && vFavorImg != null) {
                            ViewGroup.LayoutParams params = vVS.getLayoutParams();
                            // The margin is changed only when the label's parent is a
                            // LinearLayout; with any other parent the label stays as it is.
                            if (params instanceof LinearLayout.LayoutParams) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
                                if (isText) {
                                    // The margin is half the reference height minus half the label
                                    // height. For example, a 60 px text and a 20 px label give a
                                    // 20 px margin, which centers the label on the text.
                                    layoutParams.topMargin = (vFavorText.getHeight() / 2 - vVS.getHeight() / 2);
                                } else {
                                    layoutParams.topMargin = (vFavorImg.getHeight() / 2 - vVS.getHeight() / 2);
                                }
                                // requestLayout makes the new margin take effect.
                                vVS.requestLayout();
                            }
                        }
                    }
                }, 10);
            }
        }
    }
}
