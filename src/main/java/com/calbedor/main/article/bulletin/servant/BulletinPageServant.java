/*
 * Requests one page of a bulletin and parses the answer into a BulletinPageDataResult.
 * getRequestParams puts the bulletin id, the cursor and the order into the query and passes the
 * URL to getData; parseData then checks returncode and reads the optional newsdata and article
 * blocks, the message list and the paging fields. Each message becomes a PlatformCardEntity
 * through parseCard, which also reads the message's thumbnails.
 */
package com.calbedor.main.article.bulletin.servant;

import com.calbedor.main.article.bean.ImageUnitEntity;
import com.calbedor.main.article.bean.PlatformCardEntity;
import com.calbedor.main.article.bulletin.bean.BulletinPageArticleModeEntity;
import com.calbedor.main.article.bulletin.bean.BulletinPageDataResult;
import com.calbedor.main.article.bulletin.bean.BulletinPageMessageEntity;
import com.calbedor.main.article.bulletin.bean.BulletinPageNewsDataEntity;
import com.calbedor.main.article.constant.URLConstant;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 快报页: the bulletin, its article and a page of its messages after lastid, in order o (1 newest
 * first, 0 oldest first).
 */
public class BulletinPageServant extends BaseServant<BulletinPageDataResult> {

    public void getRequestParams(String bulletinId, String lastId, String o, ResponseListener<BulletinPageDataResult> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("n", bulletinId));
        // A null lastId is sent as "0"; o goes out as given, with no such default.
        params.add(new BasicNameValuePair("lastid", lastId == null ? "0" : lastId));
        params.add(new BasicNameValuePair("o", o));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM,
                params, URLConstant.URL_FASTNEWS_CONTENT);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public BulletinPageDataResult parseData(String data) throws Exception {
        JSONObject root = new JSONObject(data);
        BulletinPageDataResult result = new BulletinPageDataResult();
        // Without a returncode this reads -1 and the check below throws, so only an explicit 0
        // lets parsing continue.
        result.setReturncode(root.optInt("returncode", -1));
        result.setMessage(root.optString("message"));
        if (result.getReturncode() != 0) {
            throw new ApiException(result.getReturncode(), result.getMessage());
        }
        // Throws a JSONException if "result" is missing, whereas each block inside it is optional.
        JSONObject json = root.getJSONObject("result");
        JSONObject news = json.optJSONObject("newsdata");
        if (news != null) {
            BulletinPageNewsDataEntity entity = new BulletinPageNewsDataEntity();
            entity.setNewsId(news.optInt("newsid"));
            entity.setTitle(news.optString("title"));
            entity.setImg(news.optString("img"));
            entity.setNewsAuthor(news.optString("newsauthor"));
            // A missing newsstate becomes the text "0".
            entity.setNewsState(news.optString("newsstate", "0"));
            entity.setNewsTypeId(news.optInt("newstypeid"));
            entity.setPublishtiptime(news.optString("publishtiptime"));
            entity.setReviewCount(news.optInt("reviewcount"));
            entity.setShareDesc(news.optString("sharedesc"));
            entity.setShareImg(news.optString("shareimg"));
            entity.setShareUrl(news.optString("shareurl"));
            // Defaults to 1, so an absent showstate does not read as deleted (0).
            entity.setShowState(news.optInt("showstate", 1));
            entity.setBlogUrl(news.optString("blogurl"));
            result.setNewsData(entity);
        }
        JSONObject article = json.optJSONObject("article");
        if (article != null) {
            BulletinPageArticleModeEntity entity = new BulletinPageArticleModeEntity();
            entity.setId(article.optInt("id"));
            entity.setTitle(article.optString("title"));
            entity.setImg(article.optString("img"));
            entity.setCreateTime(article.optString("createtime"));
            entity.setReplyCount(article.optString("replycount"));
            result.setArticleMode(entity);
        }
        // Each msglist entry becomes one message in answer order; a missing array adds none, but a
        // non-object entry makes getJSONObject throw.
        JSONArray messages = json.optJSONArray("msglist");
        for (int i = 0; messages != null && i < messages.length(); i++) {
            BulletinPageMessageEntity message = new BulletinPageMessageEntity();
            message.setCardEntity(parseCard(messages.getJSONObject(i)));
            result.msgList.resourceList.add(message);
        }
        result.setLoadMore(json.optBoolean("isloadmore"));
        // lastid falls back to "0", the same text the request sends for a null lastId; isloadmore
        // above falls back to false.
        result.setLastId(json.optString("lastid", "0"));
        return result;
    }

    /**
     * Copies one message's fields into a card; newsid and userid are read as longs and replycount
     * stays a string. thumbnaillist is optional: when absent the card's thumbnail list is never
     * set, and when present non-object entries are skipped, so two objects and one string give a
     * list of two.
     */
    private static PlatformCardEntity parseCard(JSONObject json) {
        PlatformCardEntity card = new PlatformCardEntity();
        card.setNewsid(json.optLong("newsid"));
        card.setUserid(json.optLong("userid"));
        card.setUsername(json.optString("username"));
        card.setSmallpic(json.optString("smallpic"));
        card.setPublishtime(json.optString("publishtime"));
        card.setContent(json.optString("content"));
        card.setReplycount(json.optString("replycount"));
        card.setPraisenum(json.optInt("praisenum"));
        card.setIdent(json.optInt("ident"));
        card.setShareurl(json.optString("shareurl"));
        card.setBlogUrl(json.optString("blogurl"));
        JSONArray images = json.optJSONArray("thumbnaillist");
        if (images != null) {
            List<ImageUnitEntity> list = new ArrayList<>();
            for (int i = 0; i < images.length(); i++) {
                JSONObject image = images.optJSONObject(i);
                if (image == null) {
                    continue;
                }
                ImageUnitEntity unit = new ImageUnitEntity();
                unit.setUrl(image.optString("url"));
                unit.setImgType(image.optInt("imgtype"));
                list.add(unit);
            }
            card.setThumbnailList(list);
        }
        return card;
    }
}
