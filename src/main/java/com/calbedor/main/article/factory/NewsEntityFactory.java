/*
 * Turns one JSON news item into a BaseNewsEntity subclass chosen by its media type, or into a
 * React card entity when the JSON carries that flag. parseNewsJson picks the class, lets the
 * entity fill itself from the JSON, and then stamps the media type onto it. generateInstance holds
 * the table from media type to class. Several codes share one class, two codes produce no entity,
 * and unlisted codes fall back to the plain base entity.
 */
package com.calbedor.main.article.factory;

import com.calbedor.main.article.bean.KouBeiScoreEntity;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.VRVideoEntity;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.ArticleTopicEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.CarPkEntity;
import com.calbedor.main.article.bean.news.CommonReactCardEntity;
import com.calbedor.main.article.bean.news.GroupPurchase;
import com.calbedor.main.article.bean.news.KouBeiEntity;
import com.calbedor.main.article.bean.news.KuaiBaoEntity;
import com.calbedor.main.article.bean.news.LiveVideoEntity;
import com.calbedor.main.article.bean.news.MaintainServiceEntity;
import com.calbedor.main.article.bean.news.MobileGamesEntity;
import com.calbedor.main.article.bean.news.OwnerPriceEntity;
import com.calbedor.main.article.bean.news.OwnerServiceEntity;
import com.calbedor.main.article.bean.news.PromotionArticleEntity;
import com.calbedor.main.article.bean.news.QuestionNaireEntity;
import com.calbedor.main.article.bean.news.RadioEntity;
import com.calbedor.main.article.bean.news.ShuoKeEntity;
import com.calbedor.main.article.bean.news.ThirdPartyEntity;
import com.calbedor.main.article.bean.news.TieziEntity;
import com.calbedor.main.article.bean.news.TravelEntity;
import com.calbedor.main.article.bean.news.TuKuEntity;
import com.calbedor.main.article.bean.news.TuWenEntity;
import com.calbedor.main.article.bean.news.UArticleEntity;
import com.calbedor.main.article.bean.news.UAudioEntity;
import com.calbedor.main.article.bean.news.UTopicEntity;
import com.calbedor.main.article.bean.news.UVideoEntity;
import com.calbedor.main.article.bean.news.UsedCarArticleEntity;
import com.calbedor.main.article.bean.news.VRAutoShowEntity;
import com.calbedor.main.article.bean.news.VRCarEntity;
import com.calbedor.main.article.bean.news.VideoEntity;
import com.calbedor.main.article.bean.news.WeChatShuoKeEntity;
import com.calbedor.main.article.bean.news.WeChatUChuangEntity;
import com.calbedor.main.article.bean.news.expand.CommonExpandableNewsEntity;
import com.calbedor.main.article.bean.news.expand.TravelWriterEntity;

import org.json.JSONObject;

public class NewsEntityFactory {

    /**
     * Returns null only when generateInstance does, which happens for media types 4 and 8 without
     * the React flag; such items are neither parsed nor stamped. Any exception thrown while
     * parsing propagates, because this method declares throws Exception.
     */
    public static BaseNewsEntity parseNewsJson(int mediaType, JSONObject jsObj) throws Exception {
        BaseNewsEntity entity;
        // fragmenttype 为 1 时使用 React 卡片实体
        if (jsObj != null && jsObj.optInt("fragmenttype") == 1) {
            entity = new CommonReactCardEntity();
        } else {
            entity = generateInstance(mediaType);
        }
        if (entity != null) {
            // parseJSON runs first, so the mediatype assigned next replaces any value the entity
            // set while parsing, and a React entity also receives the caller's mediaType. A null
            // jsObj still reaches parseJSON whenever the table yields an entity.
            entity.parseJSON(jsObj);
            entity.mediatype = mediaType;
        }
        return entity;
    }


    /**
     * Maps a media type to a new, empty entity. For example, 69 gives a TuKuEntity just as 6 does,
     * 63 gives a TieziEntity just as 5 does, and 99 matches no case and gets a plain
     * BaseNewsEntity.
     */
    private static BaseNewsEntity generateInstance(int mediatype) {
        BaseNewsEntity baseEntity = null;
        // Case labels must stay unique across groups, or the switch will not compile. Moving a
        // code to another group changes which class its JSON is parsed into.
        switch (mediatype) {
            case 2:
                baseEntity = new ShuoKeEntity();
                break;
            case -1:
            case 1:
                baseEntity = new ArticleEntity();
                break;
            // Unlike the default branch, media types 4 and 8 leave baseEntity null, so
            // parseNewsJson returns null for them.
            case 4:
            case 8:
                break;
            case 11:
                baseEntity = new KouBeiEntity();
                break;
            case 6:
            case 69:
                baseEntity = new TuKuEntity();
                break;
            case 3:
                baseEntity = new VideoEntity();
                break;
            case 17:
                baseEntity = new RadioEntity();
                break;
            case 16:
                baseEntity = new ThirdPartyEntity();
                break;
            case 22://微信说客
                baseEntity = new WeChatShuoKeEntity();
                break;
            case 23://微信u创
                baseEntity = new WeChatUChuangEntity();
                break;
            case 12:
            case 13:
                baseEntity = new UArticleEntity();
                break;
            case 14:
                baseEntity = new UVideoEntity();
                break;
            case 24:
                baseEntity = new UTopicEntity();
                break;
            case 15:
                baseEntity = new UAudioEntity();
                break;
            case 20:
            case 21:
                baseEntity = new LiveVideoEntity();
                break;
            case 26:
                baseEntity = new ArticleTopicEntity();
                break;
            case 27:
                baseEntity = new OwnerServiceEntity();
                break;
            case 30:
                baseEntity = new GroupPurchase();
                break;
            case 29:
                baseEntity = new PromotionArticleEntity();
                break;
            case 31:
                baseEntity = new UsedCarArticleEntity();
                break;
            case 25:
                baseEntity = new TravelEntity();
                break;
            case 36:
                baseEntity = new OwnerPriceEntity();
                break;
            case 34:
                baseEntity = new VRAutoShowEntity();
                break;
            case 47:
                baseEntity = new CarPkEntity();
                break;
            case 43:
                baseEntity = new KouBeiScoreEntity();
                break;
            case 38:
                baseEntity = new QuestionNaireEntity();
                break;
            case 67:
                baseEntity = new VRVideoEntity();
                break;
            case 68:
                baseEntity = new SmallVideoEntity();
                break;
            case 5:
            case 63:
                baseEntity = new TieziEntity();
                break;
            case 10:
                baseEntity = new TuWenEntity();
                break;
            case 7:
                baseEntity = new KuaiBaoEntity();
                break;
            case 60:
                baseEntity = new MobileGamesEntity();
                break;
            case 35:
            case 59:
                baseEntity = new VRCarEntity();
                break;
            case 28://保养卡片
                baseEntity = new MaintainServiceEntity();
                break;
            case 48:
                baseEntity = new CommonExpandableNewsEntity();
                break;
            case 50://出游作家
                baseEntity = new TravelWriterEntity();
                break;
            // Unlisted codes still get an entity, so callers receive a generic item rather than
            // null.
            default:
                baseEntity = new BaseNewsEntity();
                break;
        }
        return baseEntity;
    }

}
