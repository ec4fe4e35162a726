/*
 * Builds a vertical list of related-content rows from news entities. updateList inflates one row
 * per non-null entity, sizes its thumbnail from the screen width, and fills in the title, time,
 * count text and video badge; it then appends a divider and a click handler. A click opens a page
 * chosen by the entity's scheme or media type, then reports a page-view event whose kind depends
 * on whether the list belongs to an article. setUse4x3 must be called before updateList, because
 * the thumbnail ratio and image URL are read while the rows are built; setEntryType must be called
 * before a click, because it is read only then.
 */
package com.calbedor.main.article.finalpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.ThirdPartyEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.pvpoint.PVArticlePageUtils;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.SchemaUtil;

import java.util.List;

public class FinalPageArticleContent extends LinearLayout {

    private static final String TAG = FinalPageArticleContent.class.getSimpleName();

    /**
     * Selects 4:3 thumbnails and imgurl4x3; otherwise rows use 16:9 and imgurl.
     */
    private boolean use4x3;
    /**
     * Passed on only when a media type 1 row is clicked.
     */
    private String entryType;

    public FinalPageArticleContent(Context context) {
        super(context);
    }

    public FinalPageArticleContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FinalPageArticleContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setEntryType(String entryType) {
        this.entryType = entryType;
    }

    public void setUse4x3(boolean use) {
        this.use4x3 = use;
    }

    /**
     * Appends to the existing children rather than replacing them, so two calls show both lists; a
     * null list throws on size().
     */
    public void updateList(List<BaseNewsEntity> newsList, boolean isFromArticle) {
        for (int i = 0; i < newsList.size(); i++) {
            final BaseNewsEntity newsEntity = newsList.get(i);
            // Null entries get no row, but i still counts them, so the position reported on click
            // is the index in the full list: with a null first entry, the next row reports
            // position 2.
            if(null == newsEntity){
                continue;
            }
            RelativeLayout view = (RelativeLayout) View.inflate(getContext(),R.layout.related_recommend_article_item, null);
            FrameLayout vThumbContainer = (FrameLayout) view.findViewById(R.id.thumb_container);
            if (vThumbContainer != null) {
                Context context = PluginContext.getInstance().getContext();
                // Three thumbnails fit across after 36dp of margins. On a 1080px screen at density
                // 3, (1080 - 108) / 3 = 324px wide, giving a height of 243px at 4:3 or 182px at
                // 16:9.
                int width = (ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPxInt(context, 36.0F)) / 3;
                float ratio = use4x3 ? 0.75F : 0.5625F;
                int height = (int) (width * ratio);
                Log.d(TAG, "width:"+width+" height:"+height);
                ViewGroup.LayoutParams params = vThumbContainer.getLayoutParams();
                params.width = width;
                params.height = height;
                vThumbContainer.setLayoutParams(params);
            }

            ImageView iv_shadow = (ImageView) view.findViewById(R.id.iv_shadow);
            TextView playtime = (TextView) view.findViewById(R.id.play_time);
            iv_shadow.setVisibility(View.GONE);
            playtime.setVisibility(View.GONE);

            TextView vTitle = (TextView) view.findViewById(R.id.title);
            final TextView vComment = (TextView) view.findViewById(R.id.comment);
            final TextView vTime = (TextView) view.findViewById(R.id.time);
            vTitle.setText(newsEntity.title);
            final AHImageView iv_thumb = (AHImageView) view.findViewById(R.id.thumb);
            // The placeholder logo goes in the background and any previous bitmap is cleared
            // before the URL request.
            iv_thumb.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.logo_default_small));
            iv_thumb.setImageBitmap(null);
            iv_thumb.setImageUrl(use4x3?newsEntity.imgurl4x3:newsEntity.imgurl);

            if(isFromArticle){
                vTime.setText(newsEntity.time);
            }
            // Count text is set in a fixed order so that later rules win: comment count first,
            // then play count for the video types, then the media name for brand-show entries.
            if (newsEntity.notallowcomment == 0 && newsEntity.replycount != null) {
                vComment.setText(newsEntity.replycount+"评论");
            }
            /**
             * 视频类型的文章
             */
            if (newsEntity.mediatype == 3 || newsEntity.mediatype == 14) {
                iv_shadow.setVisibility(View.VISIBLE);
                playtime.setVisibility(View.VISIBLE);
                //视频文章显示播放次数
                vComment.setText(newsEntity.replycount+"播放");
                // Play time comes only from the two video entity classes; for any other class with
                // these media types, the label is shown with whatever text the layout holds.
                if (newsEntity instanceof VideoEntity) {
                    playtime.setText(((VideoEntity) newsEntity).playtime);
                } else if (newsEntity instanceof UVideoEntity) {
                    playtime.setText(((UVideoEntity) newsEntity).playtime);
                }
            }
            if(newsEntity.isFromBrandShow){
                vComment.setText(newsEntity.medianame);
            }
            addView(view);
            addDivideLine();
            performArticleClick(view, newsEntity, isFromArticle, i);
        }
    }

    private void addDivideLine() {
        View view = new View(getContext());
        // The divider is 0.8dp tall with 13dp side margins, and one follows every row, including
        // the last.
        LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(getContext(), 0.8f));
        linearParams.setMargins(ScreenUtils.dpToPxInt(getContext(),13),0,ScreenUtils.dpToPxInt(getContext(),13),0);
        view.setLayoutParams(linearParams);
        view.setBackgroundColor(getContext().getResources().getColor(R.color.c_b7));
        addView(view);
    }

    private void performArticleClick(final RelativeLayout view, final BaseNewsEntity newsEntity, final boolean isFromArticle, final int i) {
        if (newsEntity == null) {
            return;
        }
        // Navigation runs before the page-view report; isFromArticle picks which report call is
        // made, and positions are reported one-based.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performEntityInvoke(newsEntity);
                if(isFromArticle){
                    PVArticlePageUtils.pvRelatedArticlePageClick(newsEntity.pvid, i + 1,
                            String.valueOf(newsEntity.id));
                }else{
                    PVArticlePageUtils.pvTheThirdRelatedClick(newsEntity.pvid, String.valueOf(i + 1),
                            String.valueOf(newsEntity.id), String.valueOf(newsEntity.mediatype));
                }
            }
        });
    }

    private void performEntityInvoke(BaseNewsEntity newsEntity){
        if(null == newsEntity){
            return;
        }
        // A brand-show entry with a non-empty scheme always goes through the scheme handler;
        // otherwise the media type picks the page, and any media type not listed here makes the
        // click do nothing.
        if (newsEntity.isFromBrandShow && !TextUtils.isEmpty(newsEntity.scheme)) {
            SchemaUtil.handleSchemaInvoke(getContext(), newsEntity.scheme);
        } else if (newsEntity.mediatype == 1) {
            // Each cast assumes the entity class matches its media type; a mismatch throws
            // ClassCastException at click time.
            ActivityUtils.startArticlePageActivity(getContext(),(ArticleEntity) newsEntity, "10", entryType);
        }else if (newsEntity.mediatype == 10) {
            ActivityUtils.startPictureActivity(getContext(), (TuWenEntity) newsEntity, newsEntity.pvid);
        }else if (newsEntity.mediatype == 16) {
            ActivityUtils.startThirdPartyPageActivity(getContext(), (ThirdPartyEntity) newsEntity, "10");
        } else if (newsEntity.mediatype == 3) {
            ActivityUtils.startVideoPageActivity(getContext(), (VideoEntity) newsEntity, 2, false);
        }
        else if (newsEntity.mediatype == 12
                || newsEntity.mediatype == 13
                || newsEntity.mediatype == 15
                || newsEntity.mediatype == 23
                ) {
            ActivityUtils.startUchuangPageActivity(getContext(), newsEntity, "2", false, 0);
        } else if (newsEntity.mediatype == 14) {
            ActivityUtils.startUchuangPageActivity(getContext(), newsEntity, "20016", false);
        }

    }
}
