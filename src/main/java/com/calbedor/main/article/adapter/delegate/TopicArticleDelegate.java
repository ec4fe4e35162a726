/*
 * Binds topic-list entries whose cardtype equals CARD_TYPE_ARTICLE into an ArticleCardView held
 * inside a plain FrameLayout. The adapter picks this delegate through isForViewType and creates
 * the empty container with getItemView. convert then fills the container, adding the card on the
 * first bind and reusing it afterwards. Read state is shared through HistoryCache under the
 * ARTICLE_TOPIC type: setReadState writes an id there, and convert reads it back to style the
 * card.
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
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView;

public class TopicArticleDelegate implements ItemViewDelegate<BaseNewsEntity> {
    public static final int CARD_TYPE_ARTICLE = 10100;
    private Context mContext;
    /**
     * Chooses between the 4x3 image URL with a 0.75 image ratio and the plain imgurl. It defaults
     * to true, and when it is false no ratio call is made in convert.
     */
    private boolean use4x3 = true;

    public TopicArticleDelegate(Context context) {
        this.mContext = context;
    }

    public void setUse4x3(boolean isUse4x3) {
        this.use4x3 = isUse4x3;
    }

    public void setReadState(BaseNewsEntity item) {
        // The id recorded here is the one convert later looks up with isHistory under the same
        // type value, so the card shows as read on its next bind.
        HistoryCache.getInstance().addHistory(item.id, DBTypeEnum.ARTICLE_TOPIC.value());
    }

    @Override
    public View getItemView() {
        return new FrameLayout(mContext);
    }

    @Override
    public boolean isForViewType(BaseNewsEntity item, int position) {
        return item != null && item.cardtype == CARD_TYPE_ARTICLE;
    }

    @Override
    public void convert(ViewHolder holder, BaseNewsEntity entity, final int position) {
        if (entity != null) {
            // A recycled row already holds its card as child 0 and reuses it. An empty container
            // gets a new card added once.
            FrameLayout container = (FrameLayout) holder.getConvertView();

            ArticleCardView articleCardView;
            if (container.getChildCount() > 0) {
                articleCardView = (ArticleCardView) container.getChildAt(0);
            } else {
                articleCardView = new ArticleCardView(mContext);
                container.addView(articleCardView);
            }
            if (use4x3) {
                articleCardView.setImageRatio(0.75f);
            }
            articleCardView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.article_list_item_selector));
            ArticleCardView.ArticleCardViewHolder articleCardViewHolder = articleCardView.getViewHolder();
            // Resetting the view state and clearing the bitmap keep the values and picture of the
            // previously bound entry from showing before the new ones load.
            articleCardViewHolder.resetAllViewState();
            articleCardViewHolder.getThumbPic().setImageBitmap(null);
            articleCardViewHolder.getThumbPic().setImageUrl(use4x3 ? entity.imgurl4x3 : entity.imgurl);
            articleCardViewHolder.setArticleTitle(entity.title);
            // The title is capped at three lines and any overflow is cut with an ellipsis at the
            // end.
            articleCardViewHolder.getArticleTitle().setMaxLines(3);
            articleCardViewHolder.getArticleTitle().setEllipsize(TextUtils.TruncateAt.END);
            articleCardViewHolder.setComment(entity.replycount + "人参与");
            articleCardViewHolder.setMore(entity.time);
            boolean isReaded = HistoryCache.getInstance().isHistory(entity.id, DBTypeEnum.ARTICLE_TOPIC.value());
            articleCardViewHolder.setReadedState(isReaded);
            articleCardViewHolder.invalidateCardView();

        }
    }
}
