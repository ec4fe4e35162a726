/*
 * Holds one news-feed card parsed from JSON, and the other card types in this package extend it.
 * parseJSON accepts either a wrapper object whose "data" member holds the card fields, or the card
 * fields directly. In both cases parseRealEntity copies each present key into the public fields,
 * so subclass parsers can then read the same "data" object and fill their own fields. compareTo
 * orders cards by id, and the two private list helpers turn JSON arrays into feedback-tag and
 * image entities. Instances are Serializable, so this field set is part of any serialized form.
 */
package com.calbedor.main.article.bean.news;

import android.support.annotation.NonNull;

import com.calbedor.main.article.bean.FeedBackTagEntity;
import com.calbedor.main.article.bean.MultipleImagesEntity;
import com.calbedor.main.article.bean.iterface.IEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseNewsEntity implements Serializable, IEntity, Comparable {
    private static final long serialVersionUID = 1L;

    /**
     * Key of the top-level JSON member that CommonReactCardEntity reads into fragmentType.
     */
    public static final String FRAGMENT_TYPE_KEY = "fragmenttype";

    public static final int FRAGMENT_TYPE_RN = 1; //rn类型
    public static final int FRAGMENT_TYPE_NATIVE = 2; //Native类型

    public static final int BULLETIN_PREPARE = 0;//0-未开始
    public static final int BULLETIN_PLAYING = 1;//1-进行中
    public static final int BULLETIN_END = 2;//2-已结束

    public static final int JUMP_ADPAGE = 1;//跳内置页面
    public static final int JUMP_BROWSER = 2;//跳浏览器
    public int id;

    public int cardtype;
    public String type;
    public String title;
    public String time;
    public int mediatype;//媒体类型
    public String content;
    public String replycount;
    /**
     * Starts as the empty string rather than null, so it stays empty when neither newslistpvid nor
     * pvid is present.
     */
    public String pvid = "";
    public String updatetime;
    public String imgurl;
    public String imgurl4x3;
    public int jumptype;
    public String jumpurl;
    public String appurlscheme;
    public int fromtype;
    public String medianame;
    public boolean isheadline;
    public int isVisibleFreshView;
    /**
     * Full text of the wrapper object; it is set only when parseJSON receives the wrapped form
     * with a data member.
     */
    public String jsonString;
    public int fragmentType;

    public String lasttime;//下拉发请求时使用该字段值
    public int notallowcomment;//是否允许评论
    public String thirdsource;

    //上下刷新
    public boolean isCache;
    public boolean isTopInfo;
    public String scheme;

    //封面图大小
    public String cardSize;

    //封面图
    public String cardImg;
    public String card4x3Img;

    //视频
    public String vid;
    public String playcount;

    //资讯输入流反馈tag
    public List<FeedBackTagEntity> mFeedBackTagList;

    //多图模式
    public List<MultipleImagesEntity> imageList;

    public List<MultipleImagesEntity> imageList4x3;
    public String picinfo;
    public String picinfo4x3;

    // 置顶
    public List<BaseNewsEntity> origTopic = new ArrayList<>();

    public boolean isFromBrandShow = false;


    @Override
    public int compareTo(@NonNull Object another) {
        // Sorts in ascending order by id: id 3 against id 7 gives -1, and equal ids give 0. Any
        // argument that is not a BaseNewsEntity keeps the default 1, so such objects sort after
        // this one.
        int result = 1;
        if (another instanceof BaseNewsEntity) {
            BaseNewsEntity news = (BaseNewsEntity) another;
            if (id < news.id) {
                result = -1;
            } else if (id == news.id) {
                result = 0;
            } else if (id > news.id) {
                result = 1;
            }
        }

        return result;
    }

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        // In the wrapped form, cardtype and scheme sit beside data, not inside it, so they are
        // only read here; optInt and optString give 0 and an empty string when they are absent.
        // getJSONObject throws if data is present but is not an object.
        if (object.has("data")) {
            cardtype = object.optInt("cardtype");
            scheme = object.optString("scheme");
            JSONObject dataObject = object.getJSONObject("data");
            this.jsonString = object.toString();
            parseRealEntity(dataObject);
        } else {
            // In the flat form, cardtype, scheme and jsonString keep their previous values.
            parseRealEntity(object);
        }
    }

    private void parseRealEntity(JSONObject data) throws JSONException {
        // id and title are required: getInt and getString throw JSONException when either is
        // missing, which ends the parse. Every later key is optional and, when absent, leaves the
        // field's current value.
        this.id = data.getInt("id");
        this.title = data.getString("title");
        if (data.has("mediatype")) {
            this.mediatype = data.getInt("mediatype");
        }
        if (data.has("thirdsource")) {
            this.thirdsource = data.getString("thirdsource");
        }
        if (data.has("content")) {
            this.content = data.getString("content");
        }

        if (data.has("time")) {
            this.time = data.getString("time");
        }

        if (data.has("replycount")) {
            this.replycount = data.getString("replycount");
        }

        if (data.has("updatetime")) {
            this.updatetime = data.getString("updatetime");
        }

        if (data.has("type")) {
            this.type = data.getString("type");
        }

        // imgurl is preferred, and smallpic is used only when imgurl is absent; the 4x3 pair below
        // uses the same fallback.
        if (data.has("imgurl")) {
            this.imgurl = data.getString("imgurl");
        } else if (data.has("smallpic")) {
            this.imgurl = data.getString("smallpic");
        }

        if (data.has("imgurl4x3")) {
            this.imgurl4x3 = data.getString("imgurl4x3");
        } else if (data.has("smallpic4x3")) {
            this.imgurl4x3 = data.getString("smallpic4x3");
        }

        if (data.has("jumptype")) {
            this.jumptype = data.getInt("jumptype");
        }

        if (data.has("jumpurl")) {
            this.jumpurl = data.getString("jumpurl");
        }

        if (data.has("appurlscheme")) {
            this.appurlscheme = data.getString("appurlscheme");
        }
        if (data.has("fromtype")) {
            this.fromtype = data.getInt("fromtype");
        }
        if (data.has("medianame")) {
            this.medianame = data.getString("medianame");
        }
        if (data.has("isheadline")) {
            // Only the value 1 counts as a headline; 0 or any other number gives false.
            this.isheadline = data.getInt("isheadline") == 1;
        }

        if (data.has("lasttime")) {
            this.lasttime = data.getString("lasttime");
        }

        if (data.has("notallowcomment")) {
            this.notallowcomment = data.getInt("notallowcomment");
        }

        // newslistpvid takes priority over pvid; if neither is present, pvid keeps its initial
        // empty string.
        if (data.has("newslistpvid")) {
            this.pvid = data.getString("newslistpvid");
        } else if (data.has("pvid")) {
            this.pvid = data.getString("pvid");
        }

        if (data.has("cardsize")) {
            this.cardSize = data.getString("cardsize");
        }

        if (data.has("cardimg")) {
            this.cardImg = data.getString("cardimg");
        }

        if (data.has("cardimg4x3")) {
            this.card4x3Img = data.getString("cardimg4x3");
        }

        if(data.has("videoid")){
            this.vid = data.getString("videoid");
        }

        if(data.has("playcount")){
            this.playcount = data.getString("playcount");
        }

        // feednag, imglist and imglist4x3 must be arrays; getJSONArray throws if one of these keys
        // holds something else.
        if(data.has("feednag")){
            this.mFeedBackTagList = parseFeedBackTag(data.getJSONArray("feednag"));
        }

        if(data.has("imglist")){
            this.imageList = parseMultipleImages(data.getJSONArray("imglist"));
        }

        if(data.has("imglist4x3")){
            this.imageList4x3 = parseMultipleImages(data.getJSONArray("imglist4x3"));
        }

        if (data.has("picinfo")) {
            this.picinfo = data.getString("picinfo");
        }

        if (data.has("picinfo4x3")) {
            this.picinfo4x3 = data.getString("picinfo4x3");
        }
    }

    /**
     * Returns a fresh list with one FeedBackTagEntity per array slot. When reading a slot fails,
     * for example because tagid is missing, the exception is printed and the entity is still added
     * with the fields set before the failure. The list length therefore always equals the array
     * length.
     */
    private List parseFeedBackTag(JSONArray array) {
        List<FeedBackTagEntity> list = new ArrayList<>();
        if (array == null || array.length() == 0) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            FeedBackTagEntity seriesEntity = new FeedBackTagEntity();
            try {
                JSONObject object = array.getJSONObject(i);
                seriesEntity.dimid = object.getInt("dimid");
                seriesEntity.tagid = object.getInt("tagid");
                seriesEntity.tagtitle = object.getString("tagtitle");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            list.add(seriesEntity);
        }
        return list;
    }

    /**
     * Builds one MultipleImagesEntity per slot. optInt and optString never throw, so only a slot
     * that is not a JSON object fails, and that slot still yields an entity with default fields.
     * attr is null when the slot has no attr object.
     */
    private List<MultipleImagesEntity> parseMultipleImages(JSONArray array) {
        List<MultipleImagesEntity> list = new ArrayList<>();
        if (array == null || array.length() == 0) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            MultipleImagesEntity imagesEntity = new MultipleImagesEntity();
            try {
                JSONObject object = array.getJSONObject(i);
                imagesEntity.id = object.optInt("id");
                imagesEntity.imgurl = object.optString("imgurl");
                imagesEntity.attr = object.optJSONObject("attr");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list.add(imagesEntity);
        }
        return list;
    }
}
