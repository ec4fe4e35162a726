/*
 * Builds the related-content block under an article: a row of related car series, a list of
 * related articles, an optional questionnaire card and up to two adverts. Callers first set
 * options such as entry type, the 4:3 image flag, the external advert view and the top padding
 * view, then call updateRelatedRecommendView with the fetched result and updateAdvertView or
 * updateTopicPageAdvertView with advert items. The result's article list is split before display:
 * the last item with media type 38 is removed from the list and shown as the questionnaire card,
 * and the rest go to FinalPageArticleContent. Advert binding is posted to the article container's
 * message queue, so it runs after the calls that are already queued.
 */
package com.calbedor.main.article.finalpage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.view.base.AdvertView;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.R;
import com.calbedor.main.article.advert.holder.AdvertBigPicExtInnerHolder;
import com.calbedor.main.article.advert.holder.AdvertSmallPicInnerHolder;
import com.calbedor.main.article.bean.SeriesEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.QuestionNaireEntity;
import com.calbedor.main.article.pvpoint.PVArticlePageUtils;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.SchemaUtil;
import com.calbedor.mainlib.common.util.IntentHelper;

import java.util.List;

/**
 * 1.显示车系
 * 2.显示文章列表
 * 3.显示问卷调查
 * 4.显示广告
 * 
 */
public class RelatedRecommendView extends LinearLayout {
    /**
     * Kept for inflating items, converting dp values and starting series activities from click
     * handlers.
     */
    private Context mContext;

    private static final String TAG = RelatedRecommendView.class.getSimpleName();
    private static final int VIEW_STYLE_LEFT_RIGHT = 7;
    private static final int VIEW_STYLE_BIG_PIC = 23;

    private FinalPageArticleContent vArticleContentContainer;
    private LinearLayout vCarBrandRecommendContainer;
    private HorizontalScrollView vHorizontalContainer;
    private View vRelatedArticleListLay;//相关资讯文字
    private RelativeLayout vQuestionnaire;

    private String entryType;
    /**
     * Defaults to true and is pushed to the article container in the constructor. It also chooses
     * the questionnaire's thumbnail height ratio and image URL.
     */
    private boolean use4x3 = true;//图片显示比例(3列)

    /**
     * Bottom advert supplied from outside through setAdvertView, unlike vAdvert2, which comes from
     * this view's own layout; both advert update methods do nothing for this slot while it is
     * null.
     */
    private AdvertView vAdvert;
    private AdvertView vAdvert2;
    private View vSpaceLine;
    private View vRelatedCarSplitView;
    private TextView vRelatedTitle;

    /**
     * Becomes true only inside the posted runnable of updateTopicPageAdvertView, so it reads false
     * until that runnable has run.
     */
    private boolean havePageBottomAdvert = false;

    public RelatedRecommendView(Context context) {
        this(context, null);
    }

    public RelatedRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelatedRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        // The layout is attached to this LinearLayout, so every findViewById below searches this
        // view's own subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.related_recommend_view, this, true);
        vCarBrandRecommendContainer = (LinearLayout) view.findViewById(R.id.car_brand_recommend_container);
        vArticleContentContainer = (FinalPageArticleContent) view.findViewById(R.id.article_content_container);
        // Passes the default ratio through now, because setUse4x3 may never be called.
        vArticleContentContainer.setUse4x3(use4x3);
        vHorizontalContainer = (HorizontalScrollView) view.findViewById(R.id.hs_car_brand);
        vRelatedArticleListLay = view.findViewById(R.id.related_article_list_lay);

        vAdvert2 = (AdvertView) view.findViewById(R.id.advert);
        vQuestionnaire = (RelativeLayout) view.findViewById(R.id.questionnaire);
        vSpaceLine = view.findViewById(R.id.space_line);
        vRelatedCarSplitView = view.findViewById(R.id.related_car_split_line);
        vRelatedTitle = (TextView) view.findViewById(R.id.related_title);
    }

    //入口
    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public void setUse4x3(boolean use4x3) {
        this.use4x3 = use4x3;

        // Also forwards later changes, so the article list always uses the same ratio as the
        // questionnaire card.
        if (vArticleContentContainer != null) {
            vArticleContentContainer.setUse4x3(use4x3);
        }
    }

    public void setAdvertView(AdvertView advertView) {
        this.vAdvert = advertView;
    }

    private View topPaddingView;
    //设置显示page bottom 广告固定的顶部填充view
    public void setTopPaddingView(View topPaddingView) {
        this.topPaddingView = topPaddingView;
    }

    //是否有显示page bottom 广告
    public boolean isHavePageBottomAdvert() {
        return havePageBottomAdvert;
    }

    public void setTitle(String title) {
        // A null or empty title leaves the title text from the layout unchanged.
        if (!TextUtils.isEmpty(title)) {
            vRelatedTitle.setText(title);
        }
    }

    public void updateAdvertView(List<AdvertItemBean> list) {
        if (!CollectionUtils.isEmpty(list)) {
            AdvertItemBean advertItemBean = null;
            AdvertItemBean advertStreamItemBean = null;
            // Splits items by area id: an item with area id "3090" goes to the stream slot and any
            // other id goes to the bottom slot. If several items match the same slot, the last one
            // in the list wins.
            for (AdvertItemBean b : list) {
                if (b.areaid.equals("3090")) {
                    advertStreamItemBean = b;
                } else {
                    advertItemBean = b;
                }
            }

            if (advertItemBean != null && vAdvert != null) {
                final AdvertItemBean advertItemBeanData = advertItemBean;

                // Binding runs later on the UI thread: the holder is chosen first, then exposure
                // tracking is set with a 1000 delay argument, then the content view is built and
                // filled.
                vArticleContentContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        setAdvertHolderByViewStyle(advertItemBeanData);

                        vAdvert.setPVDataWithDelay(advertItemBeanData, 0, 1000);
                        vAdvert.setContentView();
                        vAdvert.setViewData(advertItemBeanData);
                        vAdvert.setVisibleStatisticsTag("文章最终页底部");
                    }
                });
            }

            if (advertStreamItemBean != null && vAdvert2 != null) {
                final AdvertItemBean finalAdvertStreamItemBean = advertStreamItemBean;
                // The stream slot always uses the small-picture holder whatever its view style is,
                // and it reveals the space line only once an advert has been bound.
                vArticleContentContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        AdvertSmallPicInnerHolder smallPicInnerHolder = new AdvertSmallPicInnerHolder(getContext());
                        vAdvert2.setViewHolder(smallPicInnerHolder); //流广告

                        vAdvert2.setPVDataWithDelay(finalAdvertStreamItemBean, 0, 1000);
                        vAdvert2.setContentView();
                        vAdvert2.setViewData(finalAdvertStreamItemBean);
                        vAdvert2.setVisibleStatisticsTag("文章相关推荐");
                        vSpaceLine.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

    public void updateTopicPageAdvertView(List<AdvertItemBean> list) {
        if (!CollectionUtils.isEmpty(list)) {
            AdvertItemBean advertItemBean = null;

            // Only an item with area id "3663" is used here, and the last match wins; any other
            // area id is ignored.
            for (AdvertItemBean b : list) {
                if (b.areaid.equals("3663")) {
                    advertItemBean = b;
                }
            }

            if (advertItemBean != null && vAdvert != null) {
                final AdvertItemBean advertItemBeanData = advertItemBean;

                vArticleContentContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // The padding view is shown together with the advert, so that space
                        // appears only when a bottom advert is really bound.
                        if (topPaddingView != null) {
                            topPaddingView.setVisibility(View.VISIBLE);
                        }
                        havePageBottomAdvert = true;

                        setAdvertHolderByViewStyle(advertItemBeanData);

                        vAdvert.setPVDataWithDelay(advertItemBeanData, 0, 1000);
                        vAdvert.setContentView();
                        vAdvert.setViewData(advertItemBeanData);
                        vAdvert.setVisibleStatisticsTag("话题文章最终页底部");
                    }
                });
            }
        }
    }

    private void setAdvertHolderByViewStyle(AdvertItemBean advertItemBeanData) {
        // Only view styles 7 and 23 install a new holder, both with the date hidden. For any other
        // style vAdvert keeps the holder it already had. The big-picture holder receives the ratio
        // 9f/16, about 0.5625.
        int viewStyle = advertItemBeanData.viewstyle;

        if (viewStyle == VIEW_STYLE_LEFT_RIGHT) {
            AdvertSmallPicInnerHolder smallPicInnerHolder = new AdvertSmallPicInnerHolder(getContext());
            smallPicInnerHolder.setShowDate(false);
            vAdvert.setViewHolder(smallPicInnerHolder);
        } else if (viewStyle == VIEW_STYLE_BIG_PIC) {
            AdvertBigPicExtInnerHolder bigPicHolder = new AdvertBigPicExtInnerHolder(getContext(), 9f / 16);
            bigPicHolder.setShowDate(false);
            vAdvert.setViewHolder(bigPicHolder);
        }
    }

    public void updateRelatedRecommendView(RelatedRecommendResult result, String newsId, boolean isArticlePage) {
        // When the result is null or both lists are empty the method returns with no change, so
        // series, article and questionnaire views keep their current visibility.
        if (result != null && (!CollectionUtils.isEmpty(result.newsList) || !CollectionUtils.isEmpty(result.seriesEntityList))) {
            List<BaseNewsEntity> articleEntitiesList = result.newsList;

            // 显示相关品牌车系

            updateCarBrandRecommendView(newsId, result.seriesEntityList);

            //相关文字列表
            if (CollectionUtils.isEmpty(articleEntitiesList)) {
                // The questionnaire is not touched on this branch, so it keeps its current
                // visibility.
                vRelatedArticleListLay.setVisibility(View.GONE);
                //问卷调查
             } else {
                // The questionnaire entity is removed from result.newsList itself, so the caller's
                // list changes. If it was the only item, the list passed on is empty and the
                // article container is hidden.
                QuestionNaireEntity questionNaireEntity = getQuestionnaireEntity(articleEntitiesList);
                if (questionNaireEntity != null) {
                    articleEntitiesList.remove(questionNaireEntity);
                }
                updateArticleContentView(articleEntitiesList, isArticlePage);
                updateQuestionnaire(questionNaireEntity, newsId);
            }
        }
    }

    private QuestionNaireEntity getQuestionnaireEntity(List<BaseNewsEntity> articleEntitiesList) {
        QuestionNaireEntity questionNaireEntity = null;
        // Scans the whole list and keeps the last item with media type 38, which is cast to
        // QuestionNaireEntity. It returns null when no item has that type.
        for (int i = 0; i < articleEntitiesList.size(); i++) {
            if (articleEntitiesList.get(i).mediatype == 38) {
                questionNaireEntity = (QuestionNaireEntity) articleEntitiesList.get(i);
            }
        }
        return questionNaireEntity;
    }

    private void updateQuestionnaire(
            QuestionNaireEntity questionnaire, String newsId) {
        if (questionnaire != null) {
            updateQuestionnaireView(questionnaire, newsId);
        } else {
            vQuestionnaire.setVisibility(View.GONE);
        }

    }

    private void updateQuestionnaireView(
            final QuestionNaireEntity questionnaire, final String newsId) {
        if (vQuestionnaire != null && questionnaire != null) {
            // Becomes visible before the fields are filled; every child lookup below assumes the
            // questionnaire layout contains these ids.
            vQuestionnaire.setVisibility(View.VISIBLE);

            // 根据屏幕宽度设置图片宽高
            FrameLayout vThumbContainer = (FrameLayout) vQuestionnaire.findViewById(R.id.thumb_container);
            if (vThumbContainer != null) {
                Context context = PluginContext.getInstance().getContext();
                // The thumbnail matches one cell of a three-column row: 36dp is taken from the
                // screen width and the rest is split in three. For example, a 1080px screen at
                // density 3 gives (1080-108)/3 = 324px wide, and 243px high at 4:3 or 182px at
                // 16:9.
                int screenWidth = ScreenUtils.getScreenWidth(context);
                int widthDp = 12 * 3;
                int widthPx = ScreenUtils.dpToPxInt(context, widthDp);
                int width = (screenWidth - widthPx) / 3;
                int height = (int) ((use4x3 ? (3f / 4) : (9f / 16)) * width);
                Log.d(TAG, "width:" + width + " height:" + height);
                ViewGroup.LayoutParams params = vThumbContainer.getLayoutParams();
                params.width = width;
                params.height = height;
                vThumbContainer.setLayoutParams(params);
            }

            TextView title = (TextView) vQuestionnaire.findViewById(R.id.title);
            TextView time = (TextView) vQuestionnaire.findViewById(R.id.time);
            TextView comment = (TextView) vQuestionnaire.findViewById(R.id.comment);
            AHImageView thumb = (AHImageView) vQuestionnaire.findViewById(R.id.thumb);
            title.setText(questionnaire.title);
            // The placeholder background and the cleared bitmap stop an earlier image from showing
            // while the new URL loads.
            thumb.setBackgroundDrawable(getContext().getResources().getDrawable(
                    R.drawable.logo_default_small));
            thumb.setImageBitmap(null);
            // The image URL follows the same ratio flag as the container size, so the picture fits
            // its box.
            String imgUrl = use4x3 ? questionnaire.imgurl4x3 : questionnaire.imgurl;
            thumb.setImageUrl(imgUrl);
            time.setText(questionnaire.time);

            ImageView iv_shadow = (ImageView) vQuestionnaire.findViewById(R.id.iv_shadow);
            TextView playtime = (TextView) vQuestionnaire.findViewById(R.id.play_time);
            iv_shadow.setVisibility(View.GONE);
            playtime.setVisibility(View.GONE);

            // If comments are disallowed or there is no reply count, the comment text is left
            // unchanged from the layout.
            if (questionnaire.notallowcomment == 0 && null != questionnaire.replycount) {// 允许评论且有评论数时显示
                comment.setText(questionnaire.replycount + "评论");
            }
            vQuestionnaire.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click with an empty or null scheme does nothing, and no click event is
                    // logged.
                    String schema = questionnaire.scheme;
                    if (!TextUtils.isEmpty(schema)) {
                        performSchemaInvoke(schema);

                        questionnaireClickPV(questionnaire, newsId);
                    }
                }
            });
        }
    }

    private void questionnaireClickPV(BaseNewsEntity item, String newsId) {
        // Items that come from getQuestionnaireEntity always have media type 38, so this check
        // passes for the card's own clicks.
        if (item.mediatype == 38) {
            PVArticlePageUtils.pvArticlePageRelatedQuestionnaireClick(newsId);
        }
    }

    //执行scheme
    private void performSchemaInvoke(String schema) {
        // ACTION_VIEW with the parsed scheme lets the system resolve whichever activity handles
        // that URI.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(schema));
        IntentHelper.startActivity(getContext(), intent);
    }

    //显示相关品牌车系数据
    private void updateCarBrandRecommendView(final String newsId, List<SeriesEntity> seriesList) {
        // New item views are added after any children the container already holds. A null or empty
        // list hides the scroll row and its split line.
        if (vCarBrandRecommendContainer != null && !CollectionUtils.isEmpty(seriesList)) {
            for (int i = 0; i < seriesList.size(); i++) {
                final String name = seriesList.get(i).seriesname;
                final int id = seriesList.get(i).seriesid;
                String minprice = seriesList.get(i).minprice;
                String maxprice = seriesList.get(i).maxprice;

                RelativeLayout view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.car_brand_recommend_item, null, false);
                AHImageView vImage = (AHImageView) view.findViewById(R.id.image);
                TextView vName = (TextView) view.findViewById(R.id.name);

                ViewGroup.LayoutParams params = vName.getLayoutParams();
                // With several series each name wraps its content and is capped at 110dp so the
                // items fit side by side in the scroll row. A single name fills the item's width.
                if (seriesList.size() > 1) {
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    vName.setMaxWidth(ScreenUtils.dpToPxInt(mContext, 110));
                } else if (seriesList.size() == 1) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }

                TextView vPrice = (TextView) view.findViewById(R.id.price);
                vImage.setImageUrl(seriesList.get(i).img);
                vName.setText(name);

                // Price rules: both set gives "min-max"; both "0" or both empty gives no quote. If
                // only one is empty, the layout text stays. A null price counts as empty.
                if (!TextUtils.isEmpty(minprice) && !TextUtils.isEmpty(maxprice)) {
                    vPrice.setText(minprice + "-" + maxprice);
                }
                if ("0".equals(minprice) && "0".equals(maxprice)) {
                    vPrice.setText("暂无报价");
                }
                if (TextUtils.isEmpty(minprice) && TextUtils.isEmpty(maxprice)) {
                    vPrice.setText("暂无报价");
                }
                vCarBrandRecommendContainer.addView(view);
                // Click positions are 1-based: the first series logs "1".
                final int pvPosition = i + 1;

                // With several series each item gets its own click handler. With one series the
                // whole container is made clickable instead, so taps beside the item also open it.
                if (seriesList.size() > 1) {
                    view.setClickable(true);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SchemaUtil.startSeriesDetailActivity(mContext, "" + id, name);

                            PVArticlePageUtils.pvArticleDetailSeriesClick(newsId, String.valueOf(pvPosition),
                                    String.valueOf(id));
                        }
                    });
                } else {
                    vCarBrandRecommendContainer.setClickable(true);
                    vCarBrandRecommendContainer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SchemaUtil.startSeriesDetailActivity(mContext, "" + id, name);

                            PVArticlePageUtils.pvArticleDetailSeriesClick(newsId, String.valueOf(pvPosition),
                                    String.valueOf(id));
                        }
                    });
                }
            }
            showCarBrandWithArrowView(seriesList);
        } else {
            vHorizontalContainer.setVisibility(View.GONE);
            vRelatedCarSplitView.setVisibility(View.GONE);
        }
    }

    private void showCarBrandWithArrowView(List<SeriesEntity> seriesList) {
        // The arrow is added only when there is exactly one series.
        if (vCarBrandRecommendContainer != null && seriesList != null &&
                seriesList.size() == 1) {
            // The 10ms delay lets layout finish first: getWidth reads 0 before views are laid out.
            // The arrow takes the width left after the brand block. For example, a 1000px
            // container and a 600px block give a 400px arrow view whose image sits at its right
            // edge with 15dp of right padding. If the block is not found, the arrow spans the
            // whole container width.
            vCarBrandRecommendContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Context context = PluginContext.getInstance().getContext();
                    View vRLBrandLayout = vCarBrandRecommendContainer.findViewById(R.id.rl_brand_Layout);
                    int rlBrandLayoutWidth = (vRLBrandLayout != null ? vRLBrandLayout.getWidth() : 0);
                    int width = vCarBrandRecommendContainer.getWidth() - rlBrandLayoutWidth;
                    ImageView vArrow = new ImageView(mContext);
                    vArrow.setImageResource(R.drawable.more_bill);
                    vArrow.setScaleType(ImageView.ScaleType.FIT_END);
                    vArrow.setPadding(0, 0, ScreenUtils.dpToPxInt(context, 15), 0);
                    LayoutParams params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    vArrow.setLayoutParams(params);
                    vCarBrandRecommendContainer.addView(vArrow);
                }
            }, 10);
        }
    }

    private void updateArticleContentView(
            List<BaseNewsEntity> articleEntitiesList, boolean isArticlePage) {
        if (vArticleContentContainer != null) {
            // The empty list is still passed to updateList after the container is hidden.
            if (CollectionUtils.isEmpty(articleEntitiesList)) {
                vArticleContentContainer.setVisibility(View.GONE);
            }
            vArticleContentContainer.setEntryType(entryType);
            vArticleContentContainer.updateList(articleEntitiesList, isArticlePage);
        }
    }
}
