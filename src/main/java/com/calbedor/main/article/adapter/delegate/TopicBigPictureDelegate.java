/*
 * Binds entries whose cardtype equals CARD_TYPE_BIG_PICTURE into an ImageCardView inside a
 * FrameLayout, following the same select, create and convert sequence as the other topic
 * delegates. Read state uses HistoryCache with the ARTICLE_TOPIC type value, the same type all
 * three topic delegates write in setReadState.
 */
package com.calbedor.main.article.adapter.delegate;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedor.main.article.R;
import com.calbedor.main.article.adapter.base.ItemViewDelegate;
import com.calbedor.main.article.adapter.base.ViewHolder;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView;

public class TopicBigPictureDelegate implements ItemViewDelegate<BaseNewsEntity> {
    public static final int CARD_TYPE_BIG_PICTURE = 10500;
    private Context mContext;

    public TopicBigPictureDelegate(Context context) {
        this.mContext = context;
    }

    public void setReadState(BaseNewsEntity item) {
        // Marks the entry as read; convert picks this up on the next bind through isHistory with
        // the same type value.
        HistoryCache.getInstance().addHistory(item.id, DBTypeEnum.ARTICLE_TOPIC.value());
    }

    @Override
    public View getItemView() {
        return new FrameLayout(mContext);
    }

    @Override
    public boolean isForViewType(BaseNewsEntity item, int position) {
        return (item != null && item.cardtype == CARD_TYPE_BIG_PICTURE);
    }

    @Override
    public void convert(ViewHolder holder, BaseNewsEntity entity, final int position) {
        if (entity != null) {
            FrameLayout container = (FrameLayout) holder.getConvertView();

            ImageCardView imageCardView;
            // A recycled container already holds the card as child 0. This code adds a new card
            // only when the container is empty.
            if (container.getChildCount() > 0) {
                imageCardView = (ImageCardView) container.getChildAt(0);
            } else {
                imageCardView = new ImageCardView(mContext);
                container.addView(imageCardView);
            }

            imageCardView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.article_list_item_selector));
            ImageCardView.ImageCardViewHolder imageCardViewHolder = imageCardView.getViewHolder();
            imageCardViewHolder.resetAllViewState();
            // The centre mark and the duration view are hidden on every bind. A null or empty
            // title becomes an empty string.
            imageCardViewHolder.getCenterMarkIcon().setVisibility(View.GONE);
            imageCardViewHolder.getDurationView().setVisibility(View.GONE);
            imageCardViewHolder.getTitle().setText(TextUtils.isEmpty(entity.title) ? "" : entity.title);
            imageCardViewHolder.getMore().setText(entity.time);
            imageCardViewHolder.getImage().setImageUrl(entity.imgurl);

            // The reply count is printed as is, followed by a fixed suffix, in the same format the
            // other topic cards use.
            imageCardViewHolder.getCommentCount().setText(entity.replycount + "人参与");
            boolean isReaded = HistoryCache.getInstance().isHistory(entity.id, DBTypeEnum.ARTICLE_TOPIC.value());
            imageCardViewHolder.setReadedState(isReaded);

        }
    }

}
