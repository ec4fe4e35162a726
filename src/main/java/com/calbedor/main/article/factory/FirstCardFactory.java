/*
 * Builds the list card view for a news item by mapping its card type to a concrete BaseCardView
 * subclass, with the media type also consulted for one card type. The entity overload first checks
 * for a React card and otherwise hands the entity's cardtype and mediatype to the int overload.
 * For left-text-with-picture cards, that overload calls initArticleCardView. Any card type the
 * switch does not handle, CARD_EMPTY included, yields null, so callers must cope with a missing
 * view.
 */
package com.calbedor.main.article.factory;

import android.content.Context;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.main.article.R;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.react.ReactCardView;
import com.calbedor.main.article.view.cardview.BuCardView;
import com.calbedor.main.article.view.cardview.BuPKCardView;
import com.calbedor.main.article.view.cardview.CarFriendCardView;
import com.calbedor.main.article.view.cardview.CarPkCardView;
import com.calbedor.main.article.view.cardview.InterViewCardView;
import com.calbedor.main.article.view.cardview.InterViewEditorRecommendView;
import com.calbedor.main.article.view.cardview.OriginalEditorRecommendView;
import com.calbedor.main.article.view.cardview.OriginalListTopicCardView;
import com.calbedor.main.article.view.cardview.TopicContractCardView;
import com.calbedor.main.article.view.cardview.TravelWriterCardView;
import com.calbedor.main.article.view.carshow.CarShowCardView;
import com.calbedor.main.article.view.koubei.ArticleKouBeiCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleAudioCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ArticleVideoCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ImageCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.MultiImageCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.TextSimpleCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.VideoBizCardView;

public class FirstCardFactory {

    /**
     * These are card type codes matched against cardtype in initCardView's switch; each code
     * selects one view class.
     */
    public static final int CART_LEFT_TEXT_PIC = 10100;
    public static final int CART_LTEXT_ONLY = 10000;
    public static final int CART_MUTI_IMGE = 10200;
    public static final int CARD_VIDEO_IMAGE = 10400;
    public static final int CARD_VIDEO_IMAGE_LIST = 10600;
    public static final int CARD_NORMAL_IMAGE = 10500;
    public static final int CARD_TOPIC_PK = 10700;
    public static final int CARD_CAR_PK = 10900;
    public static final int CARD_CAR_FRIEND_RECOMMEND = 11000;
    public static final int CARD_EDITOR_RECOMMEND = 12000;
    public static final int CARD_TRAVEL_WRITER = 11100;
    public static final int CARD_BRAND_NEW_KOUBEI = 10800;
    public static final int CARD_CAR_SHOW = 91001;
    public static final int CARD_ORIG_LIST_TOPIC = 91000;
    public static final int CARD_BU_NATIVE = 91102;
    public static final int CARD_BU_PK = 91103;
    // 访谈卡片
    public static final int CARD_INTERVIEW = 18000;
    public static final int CARD_INTERVIEW_RECOMMEND = 19000;

    //空卡
    public static final int CARD_EMPTY = -180;

    /**
     * Returns null for a null entity. Otherwise fragmentType 1 gives a ReactCardView whatever the
     * cardtype, and any other value routes on cardtype and mediatype. For example, cardtype 10100
     * with mediatype 15 and fragmentType 0 ends in an ArticleAudioCardView.
     */
    public static BaseCardView initCardView(Context context, BaseNewsEntity newsEntity) {
        // fragmentType 1 表示 React 卡片
        return newsEntity == null ? null : newsEntity.fragmentType == 1 ?
                new ReactCardView(context) : initCardView(context, newsEntity.cardtype, newsEntity.mediatype);
    }

    /**
     * Returns null when card_type matches no case, such as CARD_EMPTY (-180) or any code without a
     * branch below.
     */
    public static BaseCardView initCardView(Context context, int card_type, int mediatype) {
        BaseCardView view = null;
        // Each case assigns one new view and breaks. Case labels must stay distinct constants, or
        // the switch will not compile.
        switch (card_type) {
            case CART_LTEXT_ONLY:
                view = new TextSimpleCardView(context);
                break;
            case CART_LEFT_TEXT_PIC:
                view = initArticleCardView(context, mediatype);
                break;
            case CART_MUTI_IMGE:
                view = new MultiImageCardView(context);
                break;
            case CARD_VIDEO_IMAGE:
                // The view is built with PluginContext's context rather than the caller's, and the
                // caller's context reaches only the inner video view through setHostContext. The
                // boolean, false here and true in the list variant below, is the only difference
                // between the two video branches.
                VideoBizCardView cardVideoImage = new VideoBizCardView(PluginContext.getInstance().getContext(), false);
                cardVideoImage.getVideoView().setHostContext(context);
                view = cardVideoImage;
                break;
            case CARD_VIDEO_IMAGE_LIST:
                VideoBizCardView cardImageList = new VideoBizCardView(PluginContext.getInstance().getContext(), true);
                cardImageList.getVideoView().setHostContext(context);
                view = cardImageList;
                break;
            case CARD_NORMAL_IMAGE:
                view = new ImageCardView(context);
                break;
            case CARD_TOPIC_PK:
                view = new TopicContractCardView(context);
                // Only this branch and CARD_ORIG_LIST_TOPIC set the item selector drawable as
                // background; the other views keep whatever background their own class gives them.
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.article_list_item_selector));
                break;
            case CARD_CAR_PK:
                view = new CarPkCardView(context);

                break;
            case CARD_CAR_FRIEND_RECOMMEND:
                view = new CarFriendCardView(context);
                break;
            case CARD_EDITOR_RECOMMEND:
                view = new OriginalEditorRecommendView(context);
                break;
            case CARD_TRAVEL_WRITER:
                view = new TravelWriterCardView(context);
                break;
            case CARD_BRAND_NEW_KOUBEI:
                view = new ArticleKouBeiCardView(context);
                break;
            case CARD_CAR_SHOW:
                view = new CarShowCardView(context);
                break;
            case CARD_ORIG_LIST_TOPIC:
                view = new OriginalListTopicCardView(context);
                view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.article_list_item_selector));
                break;
            case CARD_BU_NATIVE:
                view = new BuCardView(context);
                break;
            case CARD_BU_PK:
                view = new BuPKCardView(context);
                break;
            case CARD_INTERVIEW:
                view = new InterViewCardView(context);
                break;
            case CARD_INTERVIEW_RECOMMEND:
                view = new InterViewEditorRecommendView(context);
                break;
        }
        return view;
    }

    /**
     * 初始化文章卡片
     */
    private static BaseCardView initArticleCardView(Context context, int mediatype) {
        // Picks the article card by media type: 3 and 14 give the video card, 15 and 17 the audio
        // card, and every other value gives the plain article card, so this method never returns
        // null.
        BaseCardView cardView = null;
        switch (mediatype) {
            case 3:
            case 14:
                cardView = new ArticleVideoCardView(context);
                break;
            case 15:
            case 17:
                cardView = new ArticleAudioCardView(context);
                break;
            default:
                cardView = new ArticleCardView(context);
                break;
        }
        return cardView;
    }

}
