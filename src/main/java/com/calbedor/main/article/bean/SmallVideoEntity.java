/*
 * Extends video parsing with small-video fields read from a "data" object. parseJSON calls the
 * parent parse first, then copies each key only when it is present, so an absent key leaves the
 * field's existing value, including any value from the parent parse, untouched. Author details
 * come from a nested "author" object.
 */
package com.calbedor.main.article.bean;

import com.calbedor.main.article.bean.news.VideoEntity;

import org.json.JSONObject;

/**
 * 小视频列表的实体
 */
public class SmallVideoEntity extends VideoEntity {

    public String videourl;//视频地址
    public String likecount;//点赞数
    public String shareTitle;//分享title
    public String shareImg;//分享大图图片地址
    public String shareUrl;//分享地址
    public int tagId;//标签id
    public String tagName;//标签名称


    public String userid;
    public String username;
    public int levelid;
    public int seriesid;
    public String seriesname;
    public int width;
    public int height;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
        if (object.has("data")) {
            JSONObject obj = object.getJSONObject("data");
            if (obj.has("url")) {
                // Unlike optInt, the get* reads throw when a present value cannot be converted,
                // and parseJSON lets that exception reach its caller, leaving later fields unset.
                this.videourl = obj.getString("url");
            }
            if (obj.has("imgurl")) {
                this.imgurl = obj.getString("imgurl");
            }
            if (obj.has("imgurl4x3")) {
                this.imgurl4x3 = obj.getString("imgurl4x3");
            }
            if (obj.has("likecount")) {
                this.likecount = obj.getString("likecount");

            }
            if (obj.has("sharetitle")) {
                this.shareTitle = obj.getString("sharetitle");
            }
            if (obj.has("shareimg")) {
                this.shareImg = obj.getString("shareimg");
            }
            if (obj.has("shareurl")) {
                this.shareUrl = obj.getString("shareurl");
            }
            if (obj.has("tagid")) {
                this.tagId = obj.getInt("tagid");
            }
            if (obj.has("tagname")) {
                this.tagName = obj.getString("tagname");
            }
            //宽高
            if (obj.has("width")) {
                // When these keys are missing, width and height keep their prior values, which are
                // 0 on a fresh instance.
                this.width = obj.getInt("width");
            }
            if (obj.has("height")) {
                this.height = obj.getInt("height");
            }
            if (obj.has("author")) {
                JSONObject objectAuthor = obj.getJSONObject("author");
                if (objectAuthor.has("userid")) {
                    this.userid = objectAuthor.getString("userid");
                }
                if (objectAuthor.has("username")) {
                    this.username = objectAuthor.getString("username");
                }
                if (objectAuthor.has("levelid")) {
                    // levelid and seriesid use optInt, so a present but non-numeric value gives 0
                    // instead of throwing like the getString reads beside them.
                    this.levelid = objectAuthor.optInt("levelid");
                }
                if (objectAuthor.has("headimg")) {
                    // headimg is an inherited field, filled here from the author object rather
                    // than from data.
                    this.headimg = objectAuthor.getString("headimg");
                }
                if (objectAuthor.has("seriesid")) {
                    this.seriesid = objectAuthor.optInt("seriesid");
                }
                if (objectAuthor.has("seriesname")) {
                    this.seriesname = objectAuthor.getString("seriesname");
                }
            }

        }

    }
}
