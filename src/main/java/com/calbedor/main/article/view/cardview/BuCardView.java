/*
 * Shows groups of items in a three-column grid under either a single title or a row of sliding
 * tabs, with one tab per title. getViewHolder builds one ViewHolder per card on first use and
 * caches it in the card's tag, so the view lookups and grid setup run only once. bindData chooses
 * the header mode from the entity, finds the starting group and passes the entity and group index
 * to the BuCardAdapter. Tapping a tab later sends the same entity again with the tapped index.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commonlib.view.tabbar.AHBaseSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHSlidingTabBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.BuEntity;
import com.calbedor.main.article.bean.news.BuItemGroupEntity;
import com.calbedor.main.article.navigation.adapter.GridSpacingItemDecoration;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardViewHolder;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder;

public class BuCardView extends BaseCardView implements ICardViewHolder<BuCardView.ViewHolder>, MultiItemCardView.View {

    public BuCardView(Context context) {
        super(context);
    }

    @Override
    public void initHeaderView(ViewGroup headerParent) {
    }

    @Override
    public void initBodyView(ViewGroup bodyParent) {
        // The holder finds multi_tab, single_tab and card_recycler by searching this card, so
        // those ids must be in this layout.
        inflate(mContext, R.layout.bu_card_view, bodyParent);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
    }

    @Override
    public ViewHolder getViewHolder() {
        // The holder is stored under view_holder_key on the card itself. Repeated calls return the
        // same instance, so its adapter and curEntity persist across binds.
        ViewHolder viewHolder = (ViewHolder) getTag(R.id.view_holder_key);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(this);
            setTag(R.id.view_holder_key, viewHolder);
        }
        return viewHolder;
    }

    @Override
    public void setOnItemClickListener(MultiItemCardView.OnItemClickListener clickListener) {
        // The adapter is created in the holder's constructor, so the listener reaches it even when
        // set before the first bind.
        ViewHolder viewHolder = getViewHolder();
        if (viewHolder != null && viewHolder.adapter != null) {
            viewHolder.adapter.setOnItemClickListener(clickListener);
        }
    }

    public class ViewHolder extends BaseCardViewHolder {

        private AHSlidingTabBar multiNavBar;
        private TextView singleNavBar;
        private RecyclerView recyclerView;
        private BuCardAdapter adapter;

        /**
         * Holds the last bound entity. It lets bindData skip a repeat bind, and the tab listener
         * uses it to reload the grid.
         */
        private BuEntity curEntity;

        public ViewHolder(View holderView) {
            super(holderView);
            multiNavBar = (AHSlidingTabBar) BuCardView.this.findViewById(R.id.multi_tab);
            multiNavBar.setShouldExpand(true);
            multiNavBar.setUnderlineVisible(true);
            multiNavBar.setUnderlineColorResource(R.color.c_b7);
            multiNavBar.setOnItemClickListener(new AHBaseSlidingTabBar.OnItemClickListener(){
                @Override
                public void onItemClick(int index, View view, ViewGroup parent) {
                    // Tab taps before any bind are ignored because curEntity is still null. After
                    // a bind, a tap reloads the grid with the group at the tapped index.
                    if (adapter != null && curEntity != null) {
                        adapter.setData(curEntity, index);
                    }
                }
            });
            singleNavBar = (TextView) BuCardView.this.findViewById(R.id.single_tab);
            recyclerView = (RecyclerView) BuCardView.this.findViewById(R.id.card_recycler);
            recyclerView.setClipChildren(false);
            recyclerView.setClipToPadding(false);
            recyclerView.setBackgroundColor(BuCardView.this.getResources().getColor(R.color.color09));
            int spanCount = 3;
            GridLayoutManager layoutManager = new GridLayoutManager(BuCardView.this.mContext, spanCount);
            recyclerView.setLayoutManager(layoutManager);
            // Spacing between grid cells is 3 dp, converted to pixels for this screen.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, ScreenUtils.dpToPxInt(BuCardView.this.mContext, 3), true));
            // The adapter is created once per holder; bindData and tab taps only change its data.
            recyclerView.setAdapter(adapter = new BuCardAdapter());
        }

        public void bindData(BuEntity entity) {
            // The check compares references, so rebinding the same object does nothing. Changes
            // made in place on that entity are not shown until a different entity is bound.
            if (entity == null || curEntity == entity) return;
            curEntity = entity;

            if (entity.isSingle()) {
                singleNavBar.setVisibility(View.VISIBLE);
                // Single mode shows only the first title and assumes titles holds at least one
                // entry.
                singleNavBar.setText(entity.titles.get(0));
                multiNavBar.setVisibility(View.GONE);
                int padding = ScreenUtils.dpToPxInt(BuCardView.this.mContext,15);
                // Single mode has no top padding, while tab mode has 15 dp on all four sides.
                recyclerView.setPadding(padding,0,padding,padding);
            } else {
                multiNavBar.setVisibility(View.VISIBLE);
                multiNavBar.setTextTabs(entity.titles);
                singleNavBar.setVisibility(View.GONE);
                int padding = ScreenUtils.dpToPxInt(BuCardView.this.mContext,15);
                recyclerView.setPadding(padding,padding,padding,padding);
            }

            // A value of -1 means there are no groups. In that case the grid is hidden so no
            // items from an earlier bind are shown.
            int selectIndex = obtainSelectIndex(entity);
            if (selectIndex != -1) {
                recyclerView.setVisibility(View.VISIBLE);
                adapter.setData(curEntity,selectIndex);
                // Only in tab mode is the strip scrolled to bring the selected group's tab into
                // view.
                if (multiNavBar.getVisibility() == View.VISIBLE) {
                    multiNavBar.scrollToChild(selectIndex,0);
                }
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }

        /**
         * Returns -1 when the entity has no groups, otherwise the index of the first group whose
         * hit equals 1, or 0 if no group is marked. For example, hit values 0, 1, 1 give 1, and
         * hit values 0, 0 give 0.
         */
        private int obtainSelectIndex(BuEntity entity) {
            int index = -1;
            if (entity == null || CollectionUtils.isEmpty(entity.itemGroupEntities)) {
                return index;
            }
            index = 0;
            int size = entity.itemGroupEntities.size();
            for (int i = 0; i < size; i++){
                BuItemGroupEntity groupEntity = entity.itemGroupEntities.get(i);
                if(groupEntity != null && groupEntity.hit == 1 ){
                    return i;
                }
            }
            return index;
        }

    }

}
