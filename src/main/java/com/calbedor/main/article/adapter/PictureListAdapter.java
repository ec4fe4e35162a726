/*
 * Turns a list of news entities into recycled card views for a picture list, using three card
 * layouts. getItemViewType maps each item's cardtype to one of three local view types, so a
 * recycled convertView always has the same kind of card as the row. getView builds a card through
 * FirstCardFactory only when nothing is recycled. bindPictureData then picks a binder by the
 * card's runtime class: multi-image, single image, or article with a right-side picture. Read
 * state comes from ProviderUtil history on every bind, and the black-mode and 4x3 flags change
 * colors, image ratio and image URLs for rows bound after they are set.
 */
package com.calbedor.main.article.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.CarInfoEntity;
import com.calbedor.main.article.bean.CarProductEntity;
import com.calbedor.main.article.bean.news.ArticlePictureEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.factory.BindCardViewUtils;
import com.calbedor.main.article.factory.FirstCardFactory;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.MultiImageCardItemClickUtil;
import com.calbedor.main.article.util.ProviderUtil;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.main.article.util.StringUtil;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.MultiImageCardView;
import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;

public class PictureListAdapter extends ArrayListAdapter<BaseNewsEntity> {
    private static final String TAG = "PictureListAdapter";
    /**
     * These codes must stay in the range 0 to CARD_COUNT - 1 because ListView uses them as indexes
     * into its recycle bins, so adding a layout means raising CARD_COUNT too.
     */
    private static final int CARD_MULTI_IMAGE = 0;
    private static final int CARD_NORMAL_IMAGE = 1;
    private static final int CART_LEFT_TEXT_PIC = 2;
    private static final int CARD_COUNT = 3;

    /**
     * This is a second reference to the activity. The binders pass it to BindCardViewUtils for tag
     * backgrounds, while getView and the click callback use the base class's mContext.
     */
    private Context context;
    private boolean isBlackMode = false;
    /**
     * When true, multi-image and article cards get a 0.75 image ratio, and article thumbnails use
     * imgurl4x3 instead of imgurl.
     */
    private boolean use4x3 = true;

    public PictureListAdapter(Activity context) {
        super(context);
        this.context = context;
    }

    /**
     * The flag is read in getView and the binders, so it only affects rows bound after the call.
     */
    public void setBlackMode(boolean model) {
        isBlackMode = model;
    }

    public void setUse4x3(boolean use4x3){
        this.use4x3 = use4x3;
    }

    @Override
    public int getItemViewType(int index) {
        final BaseNewsEntity item = mList.get(index);
        // Any cardtype not matched below falls back to CARD_NORMAL_IMAGE, so unknown types share
        // the single-image recycle bin.
        int type = CARD_NORMAL_IMAGE;
        switch (item.cardtype) {
            case FirstCardFactory.CART_LEFT_TEXT_PIC://图说：带右侧图片的类型
                type = CART_LEFT_TEXT_PIC;
                break;
            case FirstCardFactory.CART_MUTI_IMGE://多图
                type = CARD_MULTI_IMAGE;
                break;
            case FirstCardFactory.CARD_NORMAL_IMAGE://普通图片
                type = CARD_NORMAL_IMAGE;
                break;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        return CARD_COUNT;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        BaseCardView card = null;
        BaseNewsEntity item = mList.get(pos);
        // A new card is made only when there is no recycled view. A recycled view is cast straight
        // to BaseCardView, which relies on getItemViewType having grouped rows by card kind.
        if(convertView == null) {
            card = FirstCardFactory.initCardView(mContext, item.cardtype, item.mediatype);
            card.setBackgroundResource(R.drawable.article_list_item_selector);
        } else {
            card = (BaseCardView) convertView;
        }
        // Black mode runs after binding so that its background and title colors replace the ones
        // the binders set.
        bindPictureData(card, item);
        if(isBlackMode){
            setBlackMode(card, item);
        }
        return card;
    }

    private void bindPictureData(BaseCardView card, BaseNewsEntity item) {
        if (null == card || null == item) {
            return;
        }

        // Dispatch uses the card's runtime class, not the item's cardtype. A card that is none of
        // the three classes is returned without any data bound.
        if (card instanceof MultiImageCardView) {// 多图
            MultiImageCardView.MultiImageCardViewHolder holder = ((MultiImageCardView) card).getViewHolder();
            // 0.75 is 3 divided by 4. When use4x3 is false the holder's ratio is not touched here.
            if(use4x3){
                holder.setImageRatio(0.75f);
            }
            bindMultiImageCardView(holder, item);
        } else if (card instanceof ImageCardView) {// 小视频
            ImageCardView.ImageCardViewHolder holder = ((ImageCardView) card).getViewHolder();
            bindVideoImageCardView(holder, item);
        }else if (card instanceof  ArticleCardView) {//图说：带右侧图片的类型
            ArticleCardView.ArticleCardViewHolder holder = ((ArticleCardView) card).getViewHolder();
            if(use4x3){
                holder.setImageRatio(0.75f);
            }
            bindArticleCardView(holder, item);
        }
    }

    /**
     * 绑定图说：带右侧图片的类型的Item
     */
    private void bindArticleCardView(ArticleCardView.ArticleCardViewHolder holder, BaseNewsEntity item) {
        // This binder resets the whole holder on every bind, unlike the other two binders, which
        // reset only when the title has changed.
        holder.resetAllViewState();

        holder.getThumbPic().setImageUrl(use4x3 ? item.imgurl4x3: item.imgurl);
        holder.setArticleTitle(item.title);
        holder.getArticleTitle().setMaxLines(3);
        holder.getArticleTitle().setEllipsize(TextUtils.TruncateAt.END);

        // A replycount of 12 gives the text "12评论".
        String commentText = item.replycount + "评论";
        holder.setComment(commentText);
        holder.setMore(item.time);

        //已读样式
        holder.setReadedState(isRead(DBTypeEnum.News.value(), item.id));
        // Called once after all the setters so the card redraws with the new state.
        holder.invalidateCardView();

    }

    private void bindVideoImageCardView(ImageCardView.ImageCardViewHolder holder, BaseNewsEntity item) {
        // String.valueOf turns the current CharSequence into a String. If the title already
        // matches, as when the same row is rebound after scrolling, the reset is skipped and the
        // view state is kept.
        String holderTitle = String.valueOf(holder.getTitle().getText());
        if (!holderTitle.equals(item.title)) {// 因为会复用，所以这里取了title唯一变量，判断是否复用该实例
            holder.resetAllViewState();// 实现某个视图异常变化时，将所有视图样式初始化
        }
        // Both views are hidden on every bind because a recycled card may still show them from a
        // VR item. The typeid "16" branch below turns the mark icon back on.
        holder.getCenterMarkIcon().setVisibility(View.GONE);
        holder.getDurationView().setVisibility(View.GONE);

        holder.getTitle().setText(item.title);
        holder.getSource().setText(item.thirdsource);
        holder.getMore().setText(item.time);

        // The image ratio comes from the item's cardSize, not from use4x3.
        BindCardViewUtils.setImageRatio(holder, item.cardSize);

        if (item instanceof CarInfoEntity) {
            CarInfoEntity carInfoEntity = (CarInfoEntity) item;
            holder.getImage().setImageUrl(carInfoEntity.imgurl);
            holder.getCategory().setVisibility(View.GONE);
            // 车系图列表添加vr标识
            if ("16".equals(carInfoEntity.typeid)) {
                String text = "全景";
                holder.getCommentCount().setText(text);
                holder.getCenterMarkIcon().setImageResource(R.drawable.icon_vr_live);
                holder.getCenterMarkIcon().setVisibility(View.VISIBLE);
            } else {
                String text = carInfoEntity.imagecount + "图片";
                holder.getCommentCount().setText(text);
                holder.getCenterMarkIcon().setVisibility(View.GONE);
            }
            //已读样式,图片tab车系图列表的id是imageid字段
            holder.setReadedState(isRead(DBTypeEnum.Picture.value(), StringUtil.getInt(carInfoEntity.imageid, 0)));
        } else if (item instanceof TuWenEntity) {
            // Only the CarInfoEntity and TuWenEntity branches set an image and read state. Other
            // entity types get just the title, source and time.
            holder.getImage().setImageUrl(item.imgurl);
            BindCardViewUtils.setTagViewBgDefault(context, holder.getTag1().noFrameStyle()).setText("图说");
            String commentCount = item.replycount + "评论";
            holder.getCommentCount().setText(commentCount);
            //已读样式
            holder.setReadedState(isRead(DBTypeEnum.News.value(), item.id));
        }
    }

    private void bindMultiImageCardView(MultiImageCardView.MultiImageCardViewHolder holder, BaseNewsEntity item) {
        String holderTitle = String.valueOf(holder.getTitle().getText());
        if (!holderTitle.equals(item.title)) {// 因为会复用，所以这里取了title唯一变量，判断是否复用该实例
            holder.resetAllViewState();// 实现某个视图异常变化时，将所有视图样式初始化
        }
        // 重置图片点击事件
        MultiImageCardItemClickUtil.resetClickListener(holder);
        // 标题
        holder.getTitle().setText(item.title);

        holder.getSource().setText(item.thirdsource);
        holder.getMore().setText(item.time);

        //图说显示摘要
        if(!TextUtils.isEmpty(item.content)){
            holder.getIntroduction().setText(item.content);
            holder.getIntroduction().setMaxLines(2);
            holder.getIntroduction().setEllipsize(TextUtils.TruncateAt.END);
        }

        // In black mode the title is capped at two lines with an end ellipsis.
        if(isBlackMode){
            holder.getTitle().setMaxLines(2);
            holder.getTitle().setEllipsize(TextUtils.TruncateAt.END);
        }

        if (item instanceof TuWenEntity) {
            TuWenEntity tuWenItem = ((TuWenEntity)item);
            BindCardViewUtils.setTagViewBgDefault(context, holder.getTag1().noFrameStyle()).setText("图说");
            String commentCount = tuWenItem.replycount + "评论";
            holder.getCommentCount().setText(commentCount);
            MultiImageCardItemClickUtil.setImageUrls(holder, tuWenItem.imgList, use4x3);
            //已读样式
            holder.setReadedState(isRead(DBTypeEnum.News.value(), item.id));
        } else if (item instanceof ArticlePictureEntity) {
            ArticlePictureEntity pictureItem = ((ArticlePictureEntity)item);
            String commentCount = pictureItem.replycount + "评论";
            holder.getCommentCount().setText(commentCount);
            MultiImageCardItemClickUtil.setImageUrls(holder, pictureItem.imgList, use4x3);
            //已读样式
            holder.setReadedState(isRead(DBTypeEnum.News.value(), item.id));
        } else if (item instanceof CarInfoEntity) {
            // These are final so the anonymous callback below can capture this item's title and
            // image id at bind time.
            final CarInfoEntity carInfoEntity = (CarInfoEntity)item;
            final String title = carInfoEntity.title;
            final String imageId= carInfoEntity.imageid;
            String commentCount = carInfoEntity.imagecount + "图片";
            holder.getCommentCount().setText(commentCount);
            MultiImageCardItemClickUtil.setImageUrls(holder, carInfoEntity.imgList, use4x3);
            // A click opens the car picture viewer using the clicked CarProductEntity's series,
            // spec and picture ids, each turned into a string by concatenation. It then writes a
            // Picture history record under imageId, which is the key isRead checks, so the card
            // shows as read on its next bind.
            MultiImageCardItemClickUtil.setClickListener(holder, carInfoEntity.imgList, new MultiImageCardItemClickUtil.Callback() {
                @Override
                public void callback(View v, CarProductEntity data) {
                    if (mContext != null) {
                        SchemaUtil.startCarPictureViewActivity(mContext, title, ""
                                + data.seriesid, "" + data.specid, ""
                                + data.picid);
                        ProviderUtil.insertHistoryData("" + DBTypeEnum.Picture.value(), imageId, title);
                    }
                }
            });

            //已读样式,图片tab车系图列表的id是imageid字段
            holder.setReadedState(isRead(DBTypeEnum.Picture.value(), StringUtil.getInt(imageId, 0)));
        }
    }

    /**
     * 是否已阅读
     */
    private boolean isRead(int type, int id){
        // The same id is stored under different type values (News or Picture), so the type must
        // match the one used when the history record was inserted.
        return ProviderUtil.isHistoryExist(type, id);
    }

    /**
     * 设置夜间模式
     * @param card  新闻卡片
     * @param item  新闻实体
     */
    private void setBlackMode(BaseCardView card, BaseNewsEntity item){
        // Read state is worked out the same way as in the binders. Other entity types stay unread
        // and get the c_b9 title color.
        boolean readed = false;
        if (item instanceof TuWenEntity) {
            readed = isRead(DBTypeEnum.News.value(), item.id);
        } else if (item instanceof ArticlePictureEntity) {
            readed = isRead(DBTypeEnum.News.value(), item.id);
        } else if (item instanceof CarInfoEntity) {
            final CarInfoEntity carInfoEntity = (CarInfoEntity)item;
            readed = isRead(DBTypeEnum.Picture.value(), StringUtil.getInt(carInfoEntity.imageid, 0));
        }
        if(card instanceof MultiImageCardView){
            // This replaces the selector background that getView set when the card was created.
            card.setBackgroundResource(R.color.c_b1);

            MultiImageCardView.MultiImageCardViewHolder holder = ((MultiImageCardView) card).getViewHolder();
            holder.getImageFirst().setBackgroundResource(R.drawable.logo_default_small);
            holder.getImageSecond().setBackgroundResource(R.drawable.logo_default_small);
            holder.getImageThird().setBackgroundResource(R.drawable.logo_default_small);

            // Read items get the c_b4 title color and unread items get c_b9.
            holder.getTitle().setTextColor(mContext.getResources().getColor(readed ? R.color.c_b4 : R.color.c_b9));
        }else if(card instanceof ImageCardView){
            card.setBackgroundResource(R.color.c_b1);

            ImageCardView.ImageCardViewHolder holder = ((ImageCardView) card).getViewHolder();
            holder.getTitle().setTextColor(mContext.getResources().getColor(readed ? R.color.c_b4 : R.color.c_b9));

        } else if(card instanceof ArticleCardView){
            card.setBackgroundResource(R.color.c_b1);

            ArticleCardView.ArticleCardViewHolder holder = ((ArticleCardView) card).getViewHolder();
            holder.getArticleTitle().setTextColor(mContext.getResources().getColor(readed ? R.color.c_b4 : R.color.c_b9));

        }
    }

}
