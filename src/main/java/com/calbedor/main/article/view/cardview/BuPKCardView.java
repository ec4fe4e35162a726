/*
 * Shows one entity in a fixed layout: a source tab name, an image, a title and price text, plus
 * two side-by-side entries taken from the first two items of its point list. getViewHolder builds
 * the holder once and caches it in the card's tag. bindData fills the texts, then gives each side
 * a click handler. The handler reports the tapped point and side index (0 left, 1 right) to the
 * listener stored by setOnItemClickListener. The listener is read at tap time, so it can be set
 * before or after binding.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.expand.CommonExpandableNewsEntity;
import com.calbedor.main.article.bean.news.expand.CommonInnerPoint;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder;

public class BuPKCardView extends BaseCardView implements ICardViewHolder<BuPKCardView.ViewHolder>, MultiItemCardView.View {

    public BuPKCardView(Context context) {
        super(context);
    }

    @Override
    public void initHeaderView(ViewGroup headerParent) {
    }

    @Override
    public void initBodyView(ViewGroup bodyParent) {
        // Every id looked up in ViewHolder's constructor must be in this layout.
        inflate(mContext, R.layout.bu_pk_card_view, bodyParent);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
    }

    @Override
    public ViewHolder getViewHolder() {
        ViewHolder viewHolder = (ViewHolder) getTag(R.id.view_holder_key);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(this);
            setTag(R.id.view_holder_key, viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void setOnItemClickListener(MultiItemCardView.OnItemClickListener clickListener) {
        ViewHolder viewHolder = getViewHolder();
        // The listener is stored on the holder rather than passed to the click handlers, because
        // the handlers read the field when tapped.
        viewHolder.setOnItemClickListener(clickListener);
    }

    public class ViewHolder extends BaseCardViewHolder {

        private TextView tabName;
        private AHImageView icon;
        private TextView title;
        private TextView description;
        private TextView leftSubTitle;
        private TextView leftSubPrice;
        private TextView rightSubTitle;
        private TextView rightSubPrice;

        /**
         * Holds the last bound entity, compared by reference so that binding the same object twice
         * does nothing.
         */
        private CommonExpandableNewsEntity curEntity;
        private MultiItemCardView.OnItemClickListener listener;

        public ViewHolder(View holderView) {
            super(holderView);
            tabName = (TextView) BuPKCardView.this.findViewById(R.id.single_tab);
            icon = (AHImageView) BuPKCardView.this.findViewById(R.id.aiv_icon);
            title = (TextView) BuPKCardView.this.findViewById(R.id.tv_title);
            description = (TextView) BuPKCardView.this.findViewById(R.id.tv_description);
            leftSubTitle = (TextView) BuPKCardView.this.findViewById(R.id.tv_left_sub_title);
            leftSubPrice = (TextView) BuPKCardView.this.findViewById(R.id.tv_left_sub_description);
            rightSubTitle = (TextView) BuPKCardView.this.findViewById(R.id.tv_right_sub_title);
            rightSubPrice = (TextView) BuPKCardView.this.findViewById(R.id.tv_right_sub_description);
        }

        public void bindData(CommonExpandableNewsEntity entity) {
            // When the same object is bound again, the texts and click handlers from the earlier
            // bind stay in place.
            if (entity == null || curEntity == entity) return;
            curEntity = entity;

            tabName.setText(entity.thirdsource);
            // Clearing the bitmap before setting the new URL keeps the previous entity's image
            // from staying on this reused card.
            icon.setImageBitmap(null);
            icon.setImageUrl(entity.imgurl);
            title.setText(entity.title);
            description.setText(entity.priceStr);

            CommonInnerPoint left = null;
            // pointList[0] fills the left side. With no points, the left texts are cleared.
            if (entity.pointList != null && entity.pointList.size() > 0) {
                left = entity.pointList.get(0);
            }
            if (left != null) {
                leftSubTitle.setText(left.title);
                leftSubPrice.setText(left.summary);
            } else {
                leftSubTitle.setText("");
                leftSubPrice.setText("");
            }

            CommonInnerPoint right = null;
            // pointList[1] fills the right side. With fewer than two points, the right texts are
            // cleared.
            if (entity.pointList != null && entity.pointList.size() > 1) {
                right = entity.pointList.get(1);
            }
            if (right != null) {
                rightSubTitle.setText(right.title);
                rightSubPrice.setText(right.summary);
            } else {
                rightSubTitle.setText("");
                rightSubPrice.setText("");
            }

            // The points go into final locals so each handler keeps the point chosen by this bind.
            // A side with no point still gets a handler, which reports null as its point.
            final CommonInnerPoint leftClickPoint = left;
            View.OnClickListener leftClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position argument is always -1. The point and side index tell which
                        // side was tapped; for example, a tap on the right title reports
                        // pointList[1] with 1.
                        listener.onItemClick(-1, entity, leftClickPoint, 0);
                    }
                }
            };
            leftSubTitle.setOnClickListener(leftClickListener);
            leftSubPrice.setOnClickListener(leftClickListener);
            final CommonInnerPoint rightClickPoint = right;
            View.OnClickListener rightClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(-1, entity, rightClickPoint, 1);
                    }
                }
            };
            rightSubTitle.setOnClickListener(rightClickListener);
            rightSubPrice.setOnClickListener(rightClickListener);
        }

        /**
         * Handlers from earlier binds pick up a new listener because they read this field only
         * when tapped.
         */
        public void setOnItemClickListener(MultiItemCardView.OnItemClickListener clickListener) {
            this.listener = clickListener;
        }

    }

}
