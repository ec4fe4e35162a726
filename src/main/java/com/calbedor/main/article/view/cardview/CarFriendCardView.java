/*
 * Shows a title above a horizontal list of entries taken from the entity's point list, drawn by
 * CarFriendInnerPointAdapter. getViewHolder creates one holder per card and caches it in the
 * card's tag. The holder sets up the list and its adapter once, and bindData only swaps the title
 * and the adapter's data. Item clicks reach the adapter through setOnItemClickListener.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.expand.CommonExpandableNewsEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder;

public class CarFriendCardView extends BaseCardView implements ICardViewHolder<CarFriendCardView.ViewHolder>, MultiItemCardView.View {

    public CarFriendCardView(Context context) {
        super(context);
    }

    @Override
    public void initHeaderView(ViewGroup headerParent) {
    }

    @Override
    public void initBodyView(ViewGroup bodyParent) {
        // The holder looks up tv_more, title and card_recycler, so this layout must contain all
        // three.
        inflate(getContext(), R.layout.expand_card_view, bodyParent);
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
        // getViewHolder builds the holder and its adapter when they are missing, so the listener
        // can be set before the first bind.
        if (viewHolder != null && viewHolder.adapter != null) {
            viewHolder.adapter.setOnItemClickListener(clickListener);
        }
    }

    public class ViewHolder extends BaseCardViewHolder {
        private static final int columnSpace = 2;
        private static final int paddingOutSide = 10;
        public TextView title;

        public RecyclerView recyclerView;
        public LinearLayoutManager layoutManager;
        private CarFriendInnerPointAdapter adapter;

        public ViewHolder(View holderView) {
            super(holderView);

            more = (TextView) CarFriendCardView.this.findViewById(R.id.tv_more);
            title = (TextView) CarFriendCardView.this.findViewById(R.id.title);
            recyclerView = (RecyclerView) CarFriendCardView.this.findViewById(R.id.card_recycler);
            // Items overlap horizontally; first and last get extra outer spacing
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // The offsets are in dp, converted to pixels. The first item gets left 5 and
                    // each later item gets left -10, pulling it 10 dp over the previous one; every
                    // item gets top -8. Only the last item, judged by the adapter's current count,
                    // gets right 5, so three items give lefts 5, -10, -10.
                    int position = parent.getChildLayoutPosition(view);
                    outRect.left = position == 0 ? ScreenUtils.dpToPxInt(CarFriendCardView.this.mContext, 5) : ScreenUtils.dpToPxInt(CarFriendCardView.this.mContext, -10);
                    outRect.top = ScreenUtils.dpToPxInt(CarFriendCardView.this.mContext, -8);
                    if (position == parent.getAdapter().getItemCount() - 1) {
                        outRect.right = ScreenUtils.dpToPxInt(CarFriendCardView.this.mContext, 5);
                    }
                }
            });
            layoutManager = new LinearLayoutManager(CarFriendCardView.this.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // With nested scrolling off, scrolls in this list are not passed on to a scrolling
            // parent.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter = new CarFriendInnerPointAdapter());
        }

        public void bindData(CommonExpandableNewsEntity entity) {
            ViewHolder holder = CarFriendCardView.this.getViewHolder();
            if (entity != null && holder != null) {
                // A null or empty title falls back to a fixed default string. A null entity leaves
                // the previous title and items in place.
                holder.title.setText(TextUtils.isEmpty(entity.title) ? "可能感兴趣" : entity.title);
                // Replaces the adapter's items with entity.pointList and stores the entity for
                // click callbacks.
                holder.adapter.setData(entity);
            }
        }

    }
}
