/*
 * Feeds a list of the user's own articles, picking one of three card layouts for each entity and
 * filling it with its title, publish time, thumbnail or image set and a count label. Rows are
 * recycled by view type, and each inflated row keeps a holder in its tag, so its views are looked
 * up only once. When setShowRadio(true) is in force, each row shows a radio button whose checked
 * state mirrors the isSelected list, matched by entity id. setSelectedRecord toggles one entity,
 * setSelectAll rebuilds the list from every item, and setUnSelectAll empties it. A change on a
 * row's button sends a broadcast unless select-all mode is on.
 */
package com.calbedor.main.article.own;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.CarNewsEntity;
import com.calbedor.main.article.factory.BindCardViewUtils;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleVideoCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.MultiImageCardView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;

import java.util.ArrayList;
import java.util.List;

class OwnerArticleAdapter extends ArrayListAdapter<CarNewsEntity> {

    /**
     * The list view requires getItemViewType to return values from 0 to getViewTypeCount() - 1, so
     * the three layout constants 0, 1 and 2 match this count of 3.
     */
    private static final int CARD_COUNT = 3;
    private static final int CARD_MULTI_IMAGE = 0;
    private static final int CARD_LEFT_TEXT_PIC = 1;
    private static final int CARD_LEFT_TEXT_VIDEO = 2;
    /**
     * Set through setShowRadio; it decides whether row radio buttons are visible and whether
     * setSelectedRecord changes anything at all.
     */
    private boolean isShowRadio = false;
    /**
     * True only between setSelectAll and the next unchecked button or setUnSelectAll; while true,
     * a button being checked sends no broadcast.
     */
    private boolean isSelectAllMode = false;
    private LayoutInflater mInflater;
    /**
     * Selected entities, compared by getId() with == rather than by reference, so a rebuilt entity
     * with the same id still counts as selected.
     */
    private List<CarNewsEntity> isSelected;

    private Context context;

    boolean isShowRadio() {
        return isShowRadio;
    }

    void setShowRadio(boolean isShowRadio) {
        this.isShowRadio = isShowRadio;
    }

    OwnerArticleAdapter(Activity context) {
        super(context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        isSelected = new ArrayList<>();
    }

    /**
     * Entities with card type -1 are classified by type id alone, and all others by card type,
     * with left-text-picture as the fallback for anything unmatched. For example, card type 10100
     * with type id 3 gives the video layout, card type 10200 gives the multi-image layout whatever
     * the type id, and card type -1 with type id 7 falls back to left-text-picture.
     */
    @Override
    public int getItemViewType(int position) {
        CarNewsEntity item = mList.get(position);
        int type = CARD_LEFT_TEXT_PIC;
        if (item.getCardType() == -1) {
            switch (item.getTypeId()) {
                case 0:
                case 1:
                    type = CARD_LEFT_TEXT_PIC;
                    break;
                case 3:
                    type = CARD_LEFT_TEXT_VIDEO;
                    break;
                case 2:
                    type = CARD_MULTI_IMAGE;
                    break;
            }
        } else {
            // The video layout is only ever chosen when the type id is 3, and
            // bindArticleVideoCardView relies on that.
            switch (item.getCardType()) {
                case 10100:
                    if (item.getTypeId() == 3) {
                        type = CARD_LEFT_TEXT_VIDEO;
                    } else {
                        type = CARD_LEFT_TEXT_PIC;
                    }
                    break;
                case 10200:
                    type = CARD_MULTI_IMAGE;
                    break;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return CARD_COUNT;
    }

    /**
     * Inflates and wires up a row only when no recycled view is passed in. The recycled view then
     * always carries the holder class for its type, because the list view reuses views only within
     * the same type. Binding then runs on every call.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (null == convertView) {
            switch (type) {
                case CARD_MULTI_IMAGE:
                    convertView = mInflater.inflate(R.layout.owner_article_multimage_item, parent, false);
                    MultiImageHolder multiImageHolder = new MultiImageHolder();
                    multiImageHolder.cardView = (MultiImageCardView) convertView.findViewById(R.id.multimagecardview);
                    multiImageHolder.radioButton = (RadioButton) convertView.findViewById(R.id.owner_article_item_cb);
                    // The listener does not touch isSelected. It only resets select-all mode when
                    // a button is unchecked, and otherwise announces the change through a
                    // broadcast with a fixed action.
                    multiImageHolder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!isChecked) {
                                isSelectAllMode = false;
                            }
                            if (!isSelectAllMode) {
                                Intent intent = new Intent("com.calbedor.main.me.collectdelete");
                                mContext.sendBroadcast(intent);
                            }
                        }
                    });
                    convertView.setTag(multiImageHolder);
                    break;
                case CARD_LEFT_TEXT_PIC:
                    convertView = mInflater.inflate(R.layout.owner_article_item, parent, false);
                    ArticleHolder articleHolder = new ArticleHolder();
                    articleHolder.cardView = (ArticleCardView) convertView.findViewById(R.id.article_card_view);
                    articleHolder.radioButton = (RadioButton) convertView.findViewById(R.id.owner_article_item_cb);
                    articleHolder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!isChecked) {
                                isSelectAllMode = false;
                            }
                            if (!isSelectAllMode) {
                                Intent intent = new Intent("com.calbedor.main.me.collectdelete");
                                mContext.sendBroadcast(intent);
                            }
                        }
                    });
                    convertView.setTag(articleHolder);
                    break;
                case CARD_LEFT_TEXT_VIDEO:
                    convertView = mInflater.inflate(R.layout.owner_article_video_item, parent, false);
                    ArticleVideoHolder articleVideoHolder = new ArticleVideoHolder();
                    articleVideoHolder.cardView = (ArticleVideoCardView) convertView.findViewById(R.id.article_video_card_view);
                    articleVideoHolder.radioButton = (RadioButton) convertView.findViewById(R.id.owner_article_item_cb);
                    articleVideoHolder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (!isChecked) {
                                isSelectAllMode = false;
                            }
                            if (!isSelectAllMode) {
                                Intent intent = new Intent("com.calbedor.main.me.collectdelete");
                                mContext.sendBroadcast(intent);
                            }
                        }
                    });
                    convertView.setTag(articleVideoHolder);
                    break;
                default:
                    break;
            }
        }
        // Binding runs for new and recycled rows alike, so every bind method must reset the views
        // it writes to; each one starts with resetAllViewState for this reason.
        CarNewsEntity entity = mList.get(position);

        switch (type) {
            case CARD_MULTI_IMAGE:
                MultiImageHolder multiImageHolder = (MultiImageHolder) convertView.getTag();
                bindMultiImageCardView(multiImageHolder, entity);
                break;
            case CARD_LEFT_TEXT_PIC:
                ArticleHolder articleHolder = (ArticleHolder) convertView.getTag();
                bindArticleCardView(articleHolder, entity);
                break;
            case CARD_LEFT_TEXT_VIDEO:
                ArticleVideoHolder articleVideoHolder = (ArticleVideoHolder) convertView.getTag();
                bindArticleVideoCardView(articleVideoHolder, entity);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Every type id reaches the default branch, so the listed cases change nothing; any entity
     * routed to this layout is bound as a plain article.
     */
    private void bindArticleCardView(ArticleHolder holder, CarNewsEntity item) {
        switch (item.getTypeId()) {
            case 0:
            case 1:
            case 4:
            default:
                /*
                 * 普通文章
                 */
                ArticleCardView.ArticleCardViewHolder cardViewHolder = holder.cardView.getViewHolder();
                cardViewHolder.resetAllViewState();
                cardViewHolder.getArticleTitle().setMaxLines(2);
                cardViewHolder.getArticleTitle().setEllipsize(TextUtils.TruncateAt.END);
                if (!TextUtils.isEmpty(item.getTitle()))
                    cardViewHolder.setArticleTitle(item.getTitle());
                else
                    cardViewHolder.setArticleTitle("");
                //set 时间
                cardViewHolder.setMore(StringUtil.checkoutPublishTime(item.getPublishtime()));
                //set 缩略图 set comment
                cardViewHolder.getThumbPic().setImageUrl(item.getImgURL());
                // A value of 1 blanks the label; otherwise the reply count gets a suffix, so 12
                // replies shows as "12评论".
                if (item.getNotallowcomment() == 1) {
                    cardViewHolder.setComment("");
                } else {
                    cardViewHolder.setComment(item.getReplyCount() + "评论");
                }
                updateRadioButton(holder.radioButton, item);
                cardViewHolder.invalidateCardView();
                break;
        }
    }


    /**
     * Only type id 3 is bound. getItemViewType picks this layout only for that id, so the branch
     * always runs.
     */
    private void bindArticleVideoCardView(ArticleVideoHolder holder, CarNewsEntity item) {
        switch (item.getTypeId()) {
            case 3:
                /*
                 * 视频
				 */
                ArticleVideoCardView.ArticleVideoCardViewHolder articleVideoCardViewHolder = holder.cardView.getViewHolder();
                articleVideoCardViewHolder.resetAllViewState();
                articleVideoCardViewHolder.getArticleTitle().setMaxLines(2);
                articleVideoCardViewHolder.getArticleTitle().setEllipsize(TextUtils.TruncateAt.END);
                if (!TextUtils.isEmpty(item.getTitle()))
                    articleVideoCardViewHolder.setArticleTitle(item.getTitle());
                else
                    articleVideoCardViewHolder.setArticleTitle("");
                articleVideoCardViewHolder.getThumbPic().setImageUrl(item.getImgURL());
                articleVideoCardViewHolder.setMore(StringUtil.checkoutPublishTime(item.getPublishtime()));
                // The reply count is shown with a play suffix here, so 250 becomes "250播放".
                articleVideoCardViewHolder.setComment(item.getReplyCount() + "播放");
                articleVideoCardViewHolder.getControllView().setText(item.getDuration());
                updateRadioButton(holder.radioButton, item);
                articleVideoCardViewHolder.invalidateCardView();
                break;
        }
    }

    /**
     * Type id 2 gets the image-set card with an extra text tag. Other type ids reach this layout
     * only through card type 10200 and get the same card without the tag.
     */
    private void bindMultiImageCardView(MultiImageHolder holder, CarNewsEntity item) {
        switch (item.getTypeId()) {
            case 2:
                /*
                 * 带图组图
				 */
                MultiImageCardView.MultiImageCardViewHolder pictureTextHolder = holder.cardView.getViewHolder();
                pictureTextHolder.resetAllViewState();
                pictureTextHolder.getTitle().setMaxLines(2);
                pictureTextHolder.getTitle().setEllipsize(TextUtils.TruncateAt.END);
                if (!TextUtils.isEmpty(item.getTitle()))
                    pictureTextHolder.getTitle().setText(getLimitTitle(item.getTitle()));
                else
                    pictureTextHolder.getTitle().setText("");
                pictureTextHolder.getMore().setText(StringUtil.checkoutPublishTime(item.getPublishtime()));
                String pictureTextIndexDetail = item.getImgURL();
                if (pictureTextIndexDetail != null) {
                    // The image field holds several URLs joined by a separator character. For
                    // example, "a㊣b㊣c" becomes three URLs; a null field leaves the images as
                    // resetAllViewState left them.
                    String[] data = pictureTextIndexDetail.split("㊣");
                    pictureTextHolder.setImageUrls(data);
                }
                String pictureTextLeftLabel = item.getReplyCount() + "评论";
                pictureTextHolder.getCommentCount().setText(pictureTextLeftLabel);
                // Only this branch sets the tag label, so a recycled row bound by the default
                // branch relies on resetAllViewState to clear it.
                BindCardViewUtils.setTagViewBgDefault(context, pictureTextHolder.getTag1().noFrameStyle()).setText("图说");
                updateRadioButton(holder.radioButton, item);
                break;
            case 4:
            default:

                /**
                 * 带图文章
                 *
                 */
                MultiImageCardView.MultiImageCardViewHolder pictureArticleHolder = holder.cardView.getViewHolder();
                pictureArticleHolder.resetAllViewState();
                pictureArticleHolder.getTitle().setMaxLines(2);
                pictureArticleHolder.getTitle().setEllipsize(TextUtils.TruncateAt.END);
                if (!TextUtils.isEmpty(item.getTitle())) {
                    pictureArticleHolder.getTitle().setText(getLimitTitle(item.getTitle()));
                } else
                    pictureArticleHolder.getTitle().setText("");
                pictureArticleHolder.getMore().setText(StringUtil.checkoutPublishTime(item.getPublishtime()));
                String pictureArticleIndexDetail = item.getImgURL();
                if (pictureArticleIndexDetail != null) {
                    String[] data = pictureArticleIndexDetail.split("㊣");
                    pictureArticleHolder.setImageUrls(data);
                }
                String pictureArticleLeftLabel = item.getReplyCount() + "评论";
                pictureArticleHolder.getCommentCount().setText(pictureArticleLeftLabel);
                updateRadioButton(holder.radioButton, item);
                break;
        }
    }

    /**
     * Visibility is first set to GONE, so a recycled row never keeps a visible button once
     * selection mode is off.
     */
    private void updateRadioButton(RadioButton radioButton, CarNewsEntity item) {
        radioButton.setVisibility(View.GONE);
        if (isShowRadio) {
            radioButton.setVisibility(View.VISIBLE);
        }

        boolean contains = false;
        // The loop does not stop at a match, so an entity listed twice is simply checked twice.
        for (int i = 0; i < isSelected.size(); i++) {
            CarNewsEntity selectEntity = isSelected.get(i);
            if (selectEntity.getId() == item.getId()) {
                contains = true;
                // setChecked fires the row's listener whenever the state actually changes, so
                // rebinding a recycled row can itself send the broadcast.
                radioButton.setChecked(true);
            }
        }
        if (!contains) {
            radioButton.setChecked(false);
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made by the caller alter the
     * selection without a refresh.
     */
    List<CarNewsEntity> getIsSelected() {
        return isSelected;
    }

    int getSelectedCount() {
        return isSelected.size();
    }

    /**
     * Clears the list first so that each toggle in setSelectedRecord adds the item. With three
     * items, the list ends up holding all three. When selection mode is off, nothing is added and
     * the list stays empty.
     */
    void setSelectAll() {
        isSelectAllMode = true;
        isSelected.clear();
        for (CarNewsEntity item : mList) {
            setSelectedRecord(item);
        }
    }

    /**
     * Leaving select-all mode first lets later unchecks broadcast again.
     */
    void setUnSelectAll() {
        isSelectAllMode = false;
        clearSelect();
    }

    /**
     * Toggles the entity: a matching id is removed and no match is added. Calling it twice with
     * the same entity leaves the list as it was. It does nothing while the radio buttons are
     * hidden.
     */
    void setSelectedRecord(CarNewsEntity entity) {
        if (isShowRadio) {
            boolean isAdd = false;
            for (int i = 0; i < isSelected.size(); i++) {
                CarNewsEntity selectEntity = isSelected.get(i);
                if (selectEntity.getId() == entity.getId()) {
                    isAdd = true;
                    isSelected.remove(selectEntity);
                }
            }
            if (!isAdd) {
                isSelected.add(entity);
            }
            // Refreshing rebinds every visible row, so updateRadioButton brings their checked
            // states in line with the new list.
            notifyDataSetChanged();
        }
    }

    void clearSelect() {
        isSelected.clear();
        notifyDataSetChanged();
    }

    /**
     * Cuts a title whose trimmed length is 30 or more to its first 30 characters plus "...". A
     * 35-character title becomes 33 characters, and one of exactly 30 still gets the ellipsis. The
     * trimmed length is never greater than the raw length, so the substring is always in range.
     */
    private String getLimitTitle(String title) {
        String retVal = title;
        if (title.trim().length() >= 30) {
            retVal = title.substring(0, 30).concat("...");
        }
        return retVal;
    }

    /**
     * Holders cache a row's card view and radio button in the row's tag, one class per layout, so
     * getView can cast the tag back according to the view type.
     */
    private static class ArticleHolder {
        ArticleCardView cardView;
        RadioButton radioButton;
    }

    private static class ArticleVideoHolder {
        ArticleVideoCardView cardView;
        RadioButton radioButton;
    }

    private static class MultiImageHolder {
        MultiImageCardView cardView;
        RadioButton radioButton;
    }
}
