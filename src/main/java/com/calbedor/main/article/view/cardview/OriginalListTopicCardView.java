/*
 * Builds a feed card with a title, a "more" link and a horizontally scrolling row of topic items.
 * The card inflates its body layout once. getViewHolder creates one holder on first use and caches
 * it in the view's tag, so later binds reuse the same child views and adapter. Callers push data
 * through setRecyclerData, which swaps the adapter's list and stores the position reported in
 * click statistics. Tapping an item records a statistic, caches the entity in
 * CommonStaticCache.mReadTopicPkMap under its id, and opens the article page through SchemaUtil.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.pvpoint.PVArticleListUtil;
import com.calbedor.main.article.pvpoint.PVHomeUtil;
import com.calbedor.main.article.storage.util.CommonStaticCache;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OriginalListTopicCardView extends BaseCardView implements ICardViewHolder<OriginalListTopicCardView.OriginalListTopicCardViewHolder> {

    /**
     * Kept because the inner classes need it for the layout manager, the "more" click and the
     * article launch. The instanceof check in the "more" click only passes when the card was built
     * with an ArticleHomeActivity context.
     */
    private Context mContext;

    public OriginalListTopicCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void initHeaderView(ViewGroup headerParent) {
    }

    @Override
    public void initBodyView(ViewGroup bodyParent) {
        inflate(getContext(), R.layout.topic_orig_list_card, bodyParent);
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
    }

    @Override
    public OriginalListTopicCardView.OriginalListTopicCardViewHolder getViewHolder() {
        // The holder lives under R.id.view_holder_key, so its view lookups, decoration and adapter
        // are set up once per card view and a recycled card returns the same holder.
        OriginalListTopicCardView.OriginalListTopicCardViewHolder holder = (OriginalListTopicCardViewHolder) getTag(R.id.view_holder_key);
        if (holder == null) {
            holder = new OriginalListTopicCardView.OriginalListTopicCardViewHolder(this);
            setTag(R.id.view_holder_key, holder);
        }
        return holder;
    }

    /**
     * A non-static inner class, so it can read the outer card's mContext.
     */
    public class OriginalListTopicCardViewHolder extends ArticleBaseCardViewHolder {

        public TextView vTopicTitle;
        public TextView vTopicMore;
        public View     vTopicMoreLay;
        public View     vTopicIcon;
        private RecyclerView vTopicRecycler;

        private TopicRecyclerAdapter adapter;

        public OriginalListTopicCardViewHolder(View holderView) {
            super(holderView);
            vTopicTitle = (TextView) holderView.findViewById(R.id.topic_orig_list_card_title);
            vTopicMore = (TextView) holderView.findViewById(R.id.topic_orig_list_card_more);
            vTopicMoreLay = holderView.findViewById(R.id.topic_orig_list_card_more_lay);
            vTopicIcon = holderView.findViewById(R.id.topic_orig_list_card_more_icon);


            vTopicRecycler = (RecyclerView) holderView.findViewById(R.id.topic_orig_list_card_recycler);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            // Both resource integers are taken as dp and converted to pixels once here, so the
            // decoration below only reads the precomputed final values.
            int columnSpace      = getContext().getResources().getInteger(R.integer.ori_topic_recycler_item_columnSpace);
            final int space      = ScreenUtils.dpToPxInt(getContext(), columnSpace);
            int  paddingOutSide  = getContext().getResources().getInteger(R.integer.ori_topic_recycler_outside_padding);
            final int marginOutSide = ScreenUtils.dpToPxInt(getContext(), paddingOutSide);
            // Every item gets space on its right, but the last item gets marginOutSide instead,
            // and the first item also gets marginOutSide on its left. With 3 items: position 0
            // gets left margin and right space, position 1 gets right space, and position 2 gets
            // right margin. With a single item, position 0 is also the last, so it gets
            // marginOutSide on both sides.
            vTopicRecycler.addItemDecoration(new RecyclerView.ItemDecoration() { //设置itemDecoration
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.right = space;
                    // RecyclerView clears outRect before each call, so any item other than
                    // position 0 keeps a left offset of 0.
                    if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {// -1代表最后一个(item的index相对adapter的总数)
                        outRect.right = marginOutSide;
                    }
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.left = marginOutSide;
                    }
                }
            });

            vTopicRecycler.setLayoutManager(linearLayoutManager);

            adapter = new TopicRecyclerAdapter();

            vTopicRecycler.setAdapter(adapter);

            // The statistic is recorded on every tap, but navigation only happens when the context
            // is ArticleHomeActivity; otherwise the tap does nothing more.
            vTopicMoreLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PVArticleListUtil.recordOriginalListHotCardMoreClickPV();

                    if (mContext instanceof ArticleHomeActivity) {
                        ((ArticleHomeActivity) mContext).goFragment(null , "220");
                    }
                }
            });
        }

        /**
         * A null list is ignored by setLists, so the adapter keeps showing the previous items
         * while pvPosition is still updated.
         */
        public void setRecyclerData(List<BaseNewsEntity> list , int pvPosition){
            adapter.setLists(list);
            adapter.pvPosition = pvPosition;
        }
    }

    public class TopicRecyclerAdapter extends RecyclerView.Adapter<TopicRecyclerViewHolder>{

        /**
         * Read by each item's click listener when the tap happens, so a later setRecyclerData
         * changes the value reported for items that are already bound.
         */
        public int pvPosition;
        List<BaseNewsEntity> lists = new ArrayList<>();

        /**
         * Stores the caller's list by reference rather than copying it, and refreshes the whole
         * row.
         */
        public void setLists(List<BaseNewsEntity> list ) {
            if (list != null ) {
                lists = list;
                notifyDataSetChanged();
            }
        }

        @Override
        public TopicRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // Inflated with a null parent, so the layout_ attributes on the item's root are
            // dropped and the layout manager supplies default layout params.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.topic_orig_card_item, null);

            return new TopicRecyclerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TopicRecyclerViewHolder topicRecyclerViewHolder, int i) {

            final BaseNewsEntity entity = lists.get(i);

            topicRecyclerViewHolder.vTopicItemTitle.setText(entity.title);

            // Normalizes the count in place on the entity: an empty value becomes "0人参与", and "12"
            // becomes "12人参与". A value that already contains the suffix is left alone, so binding
            // the same entity again does not append it twice.
            if (TextUtils.isEmpty(entity.replycount)) {
                entity.replycount = "0人参与";
            }else if (!entity.replycount.contains("人参与")) {
                entity.replycount += "人参与";
            }
            topicRecyclerViewHolder.vTopicItemNum.setText(entity.replycount);

            // The listener is replaced on every bind, so each tap acts on the entity currently
            // shown in that holder.
            topicRecyclerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    PVHomeUtil.pvArticleOriginalChannelListItemClick(pvPosition , 0);

                    // The entity is cached under its id before the article page is started.
                    CommonStaticCache.mReadTopicPkMap.put(entity.id,entity);
                    SchemaUtil.startArticlePageActivity(mContext,
                            entity.id + "",
                            entity.mediatype + "",
                            entity.pvid,
                            entity.updatetime,
                            "",
                            8 + "");
                }
            });
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }
    }

    public class TopicRecyclerViewHolder extends RecyclerView.ViewHolder{
        public TextView vTopicItemTitle;
        public TextView vTopicItemNum  ;
        public TopicRecyclerViewHolder(View itemView) {
            super(itemView);
            vTopicItemTitle = (TextView) itemView.findViewById(R.id.topic_orig_card_item_title);
            vTopicItemNum   = (TextView) itemView.findViewById(R.id.topic_orig_card_item_num);
        }
    }
}
