/*
 * Shows a titled card whose body is a horizontally scrolling row of points, with dividers above
 * and below and no header or footer content. The holder builds the row once, with a
 * LinearLayoutManager and a TravelWriterInnerPointAdapter, and getViewHolder caches it in the
 * view's tag. Whenever the row's scroll state changes, the first laid-out item's position and left
 * edge are saved onto the bound entity. bindData restores them after loading that entity's items,
 * so a recycled card returns to where that entity was last left. Item clicks reach the caller
 * through setOnItemClickListener, which hands the listener to the adapter.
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
import com.calbedor.main.article.bean.news.expand.TravelWriterEntity;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder;

public class TravelWriterCardView extends BaseCardView implements ICardViewHolder<TravelWriterCardView.ViewHolder>, MultiItemCardView.View {

    public TravelWriterCardView(Context context) {
        super(context);
    }

    @Override
    public void initHeaderView(ViewGroup headerParent) {
    }

    @Override
    public void initBodyView(ViewGroup bodyParent) {
        inflate(getContext(), R.layout.expand_card_view, bodyParent);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
    }

    @Override
    public ViewHolder getViewHolder() {
        ViewHolder holder = (ViewHolder) getTag(R.id.view_holder_key);
        if (holder == null) {
            holder = new ViewHolder(this);
            setTag(R.id.view_holder_key, holder);
        }
        return holder;
    }

    /**
     * getViewHolder creates the holder here if it does not exist yet, so the listener can be set
     * before any bind.
     */
    @Override
    public void setOnItemClickListener(MultiItemCardView.OnItemClickListener listener) {
        ViewHolder holder = getViewHolder();
        if (holder != null) {
            if(holder.adapter != null) {
                holder.adapter.setOnItemClickListener(listener);
            }
        }
    }

    public class ViewHolder extends BaseCardViewHolder {
        public TextView title;
        public RecyclerView recyclerView;
        public LinearLayoutManager layoutManager;
        private TravelWriterInnerPointAdapter adapter;
        private static final int paddingOutSide = 10;
        private static final int columnSpace = 2;
        private TravelWriterEntity tagData;
        public ViewHolder(View view) {
            super(view);
            TravelWriterCardView.this.findViewById(R.id.top_divider).setVisibility(View.VISIBLE);
            TravelWriterCardView.this.findViewById(R.id.bottom_divider).setVisibility(View.VISIBLE);
            more = (TextView) TravelWriterCardView.this.findViewById(R.id.tv_more);
            title = (TextView)TravelWriterCardView.this.findViewById(R.id.title);
            recyclerView = (RecyclerView)TravelWriterCardView.this.findViewById(R.id.card_recycler);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildLayoutPosition(view);
                    // The first item gets 15dp on its left and every other item gets 4dp, which
                    // forms the gap between neighbours; only the last item also gets 15dp on its
                    // right.
                    outRect.left = position == 0 ? ScreenUtils.dpToPxInt(mContext, 15) : ScreenUtils.dpToPxInt(mContext, 4);
                    if(position == parent.getAdapter().getItemCount() - 1){
                        outRect.right = ScreenUtils.dpToPxInt(mContext, 15);
                    }
                }
            });
            layoutManager = new LinearLayoutManager(TravelWriterCardView.this.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new TravelWriterInnerPointAdapter();
            recyclerView.setAdapter(adapter);
            addRecyclerScrollListener();
        }

        /**
         * Reads child 0, the leftmost laid-out item, which may be partly scrolled off screen. Its
         * decorated left edge can then be negative, and that value is stored together with the
         * item's adapter position.
         */
        private void getPositionAndOffset(RecyclerView recyclerView,TravelWriterEntity pointData) {
            //获取可视的第一个view
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if(pointData    != null && layoutManager!= null && layoutManager.getChildCount() != 0) {
                View topView = layoutManager.getChildAt(0);
                if (topView != null) {
                    //得到该View的数组位置
                    pointData.itemOffset = layoutManager.getDecoratedLeft(topView);
                    pointData.itemPosition= layoutManager.getPosition(topView);
                }
            }
        }

        private void setPositionAndOffset(RecyclerView recyclerView,TravelWriterEntity pointData) {
            if(pointData == null){
                return;
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                // Scrolls so that the saved item starts at the saved pixel offset from the row's
                // left edge.
                layoutManager.scrollToPositionWithOffset(pointData.itemPosition, pointData.itemOffset);
            }
        }

        private void addRecyclerScrollListener() {
            // Saving on every scroll state change, including when a fling settles, keeps the
            // entity's stored position current for the next bind.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if(recyclerView.getLayoutManager() != null) {
                        getPositionAndOffset(recyclerView, tagData);
                    }
                }
            });
        }

        public void bindData(TravelWriterEntity pointData) {
            // tagData is set before the null check, so a null entity stops the scroll listener
            // from writing onto the previously bound one.
            tagData = pointData;
            ViewHolder  holder = getViewHolder();
            if(pointData == null || holder == null) {
                return;
            }
            holder.title.setText(TextUtils.isEmpty(pointData.title)?"":pointData.title);
            // The adapter ignores the call when given the same entity object again, so rebinding
            // that entity keeps its current list.
            holder.adapter.setData(pointData);
            //复位RecyclerView位置
            setPositionAndOffset(recyclerView,pointData);
        }
    }
}
