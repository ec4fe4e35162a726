/*
 * Backs a ListView of news cards for the auto-show page. setData flattens a result into one list,
 * puts the pinned entry (if any) first and remembers its position. getItemViewType maps each
 * entry's cardtype and mediatype to one of seven view types. getView builds or reuses a wrapper
 * holding the card view, binds the entry, attaches any group header stored in autoShowArray under
 * that position, and prefixes the pinned row's title with an icon. Video cards are bound through
 * one lazily created presenter shared by all rows.
 */
package com.calbedor.main.article.autoshow;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.calbedor.main.article.R;
import com.calbedor.main.article.autoshow.bean.AutoShowEntity;
import com.calbedor.main.article.autoshow.bean.AutoShowResult;
import com.calbedor.main.article.autoshow.bean.NavigationItem;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.factory.BindCardViewUtils;
import com.calbedor.main.article.factory.FirstCardFactory;
import com.calbedor.main.article.listener.OnCommentClickListener;
import com.calbedor.main.article.play.VideoListCardPresenterImpl;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.MultiImageCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;

import java.util.ArrayList;
import java.util.List;

public class AutoShowListAdapter extends ArrayListAdapter<BaseNewsEntity> {

    /**
     * View type ids; they must stay within 0..6 because getViewTypeCount reports 7.
     */
    private static final int CARD_SIMPLE_TEXT = 0;
    private static final int CARD_MUTIC_IMGAE = 1;
    private static final int CARD_LEFT_TEXT_IMG = 2;
    private static final int CARD_LEFT_TEXT_VIDEO = 3;
    private static final int CARD_LEFT_TEXT_AUDIO = 4;
    private static final int CARD_VIDEO_IMAGE = 5;
    private static final int CARD_NORMAL_IMAGE = 6;

    private AutoShowResult data;

    private AutoShowContract.OnGroupClickListener groupClickListener;

    private OnCommentClickListener mCommentListener;

    // 视风流卡片联播控制器
    private VideoListCardPresenterImpl mVideoPresenter;
    /**
     * Group headers keyed by list position; setData clears it, and getView and
     * obtainGroupPositionItem read it.
     */
    private SparseArray<AutoShowEntity> autoShowArray = new SparseArray<>();
    /**
     * Index in mList of the pinned entry, or -1 when the current result has none.
     */
    private int topInfoPosition = -1;

    public AutoShowListAdapter(Activity context) {
        super(context);
    }

    /**
     * Returns the live array, not a copy, so headers put into it show on rows drawn by later
     * getView calls.
     */
    public SparseArray<AutoShowEntity> getAutoShowArray() {
        return autoShowArray;
    }

    /**
     * A null result is ignored and the current rows stay in place.
     */
    public void setData(AutoShowResult data) {
        this.data = data;
        if(data!=null){
            if(mList!=null){
                mList.clear();
            }else{
                mList = new ArrayList<>();
            }

            // Reset before refilling so a result without a pinned entry keeps no old icon position
            // or stale headers.
            topInfoPosition = -1;
            autoShowArray.clear();
            if(data.topInfo != null){
                // Always 0 here, since the list was just emptied.
                topInfoPosition = mList.size();
                mList.add(data.topInfo);
            }
            int newsSize = obtainListSize(data.newsList);
            for (int i = 0; i < newsSize; i++) {
                BaseNewsEntity entity = data.newsList.get(i);
                // Compared by reference, so only the very same object as topInfo is skipped.
                if (entity != data.topInfo) {
                    // The result also lists the pinned entry first; it is already in place.
                    mList.add(entity);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setGroupClickListener(AutoShowContract.OnGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    public void setCommentListener(OnCommentClickListener commentListener) {
        mCommentListener = commentListener;
    }

    /**
     * Finds the row that starts the group matching a navigation entry. It scans autoShowArray for
     * a header whose id equals item.id and returns the list item at that header's key. For
     * example, with {4 → header id 12}, an item with id 12 returns getItem(4). A null item, an id
     * of 0 or no match returns null.
     */
    public Object obtainGroupPositionItem(NavigationItem item) {
        if(item != null && item.id != 0){
            if(autoShowArray!=null){
                int position;
                int size = autoShowArray.size();
                AutoShowEntity entity;
                for (int i = 0; i < size; i++) {
                    position = autoShowArray.keyAt(i);
                    entity = autoShowArray.valueAt(i);
                    if(item.id == entity.id){
                        return getItem(position);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(final int position) {
        // A null entry gets IGNORE_ITEM_VIEW_TYPE, which ListView does not recycle, so the plain
        // placeholder from getView never comes back as convertView for a card row.
        BaseNewsEntity entity = mList.get(position);
        // An unrecognised card type is shown as plain text; getView rewrites its cardtype.
        int type = CARD_SIMPLE_TEXT;
        if (entity == null) {
            type = Adapter.IGNORE_ITEM_VIEW_TYPE;
        } else {
            switch (entity.cardtype) {
                case 10000:// 纯文本
                    type = CARD_SIMPLE_TEXT;
                    break;
                case 10200:// 多图（不需要CDN压缩）
                   type = CARD_MUTIC_IMGAE;
                    break;
                case 10100:// 文本+封面
                    if (entity.mediatype == 3 || entity.mediatype == 14) {// 视频
                        type = CARD_LEFT_TEXT_VIDEO;
                    } else if (entity.mediatype == 17) {// 视风流
                        type = CARD_LEFT_TEXT_AUDIO;
                    } else if (entity.mediatype == 15) {// 视风流-互动活动
                        type = CARD_LEFT_TEXT_AUDIO;
                    } else {// 图文
                        type = CARD_LEFT_TEXT_IMG;
                    }
                    break;
                case 10400:// 视风流/精彩视频
                    type = CARD_VIDEO_IMAGE;
                    break;
                case 10500://新通用封面（不需要限制图片tag）
                    type = CARD_NORMAL_IMAGE;
                    break;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every type id above (0 to 6); IGNORE_ITEM_VIEW_TYPE is not counted.
        return 7;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
        final BaseNewsEntity entity = mList.get(position);
        if(entity!=null){
            // Rewriting cardtype passes the plain-text code to FirstCardFactory and the binder
            // below instead of the unrecognised one; it changes the entity itself.
            if (getItemViewType(position) == CARD_SIMPLE_TEXT) {// 未识别的卡片类型按纯文本展示
                entity.cardtype = 10000;
            }
            BaseCardView cardView;
            final AutoShowWrapView wrapView;
            // A recycled view has the same view type, so its card view already fits this entry's
            // layout and only needs rebinding.
            if (convertView == null) {
                cardView = FirstCardFactory.initCardView(mContext, entity.cardtype, entity.mediatype);
                wrapView = new AutoShowWrapView(mContext);
                wrapView.setCardView(cardView);
            }else{
                wrapView = (AutoShowWrapView)convertView;
                cardView = wrapView.cardView;
            }
            // Video cards are bound by the shared presenter instead of BindCardViewUtils. The
            // presenter takes the comment listener set when it is first created, so
            // setCommentListener must be called before the first video row is drawn.
            if (cardView instanceof VideoBizCardView) {
                final VideoBizCardView videoBizCardView = (VideoBizCardView) cardView;
                if (mVideoPresenter == null) {
                    mVideoPresenter = new VideoListCardPresenterImpl(mContext);
                    mVideoPresenter.setCommentListener(mCommentListener);
                    mVideoPresenter.setAutoShowPage(true);
                }
                mVideoPresenter.processCardView(videoBizCardView, entity);
                // Stored under a resource id used as tag key. A wrapping adapter can call
                // setRealPosition with the row's position in the outer list, and -1 leaves the
                // card's position unchanged.
                wrapView.setTag(R.layout.abc_action_bar_title_item, new WrapperAdapter.WrappedView() {

                    @Override
                    public void setRealPosition(int realPostion) {
                        if (realPostion != -1) {
                            videoBizCardView.setListPosition(realPostion);
                        }
                    }
                });
            }else{
                BindCardViewUtils.bindCardViewData(mContext, cardView, entity, false);
            }

            //绑定分组的头部
            wrapView.updateView(autoShowArray.get(position), groupClickListener);
            if(topInfoPosition == position){// 置顶
                TextView titleView = tryObtainTitleView(cardView);
                if(titleView!=null){
                    // Two spaces are prefixed and the first is replaced by the pin icon span,
                    // leaving the second as a gap: "Show" becomes icon + " Show".
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder("  "+titleView.getText());
                    stringBuilder.setSpan(new ArticleImageSpan(mContext, R.drawable.icon_top, 2), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(stringBuilder);
                }
            }
            convertView = wrapView;
        } else if (convertView == null) {
            convertView = new View(mContext);
        }
        return convertView;
    }

    /**
     * Only these three card classes expose a title view; other cards get no pin icon.
     */
    private TextView tryObtainTitleView(BaseCardView cardView) {
        if (cardView instanceof VideoBizCardView) {
            return ((VideoBizCardView) cardView).getViewHolder().getTitle();
        } else if (cardView instanceof ArticleCardView) {
            return ((ArticleCardView) cardView).getViewHolder().getArticleTitle();
        }else if (cardView instanceof MultiImageCardView) {
            return ((MultiImageCardView) cardView).getViewHolder().getTitle();
        }
        return null;
    }

    /**
     * Treats a null list as empty.
     */
    private int obtainListSize(List list){
        return list!=null?list.size():0;
    }
}
