/*
 * Parses a short-video card on top of UAudioEntity's parse and maps alternate keys from the data
 * object onto inherited fields. A data object is required, because getJSONObject throws without
 * it.
 */
package com.calbedor.main.article.bean.news;

import android.text.TextUtils;

import org.json.JSONObject;

public class UVideoEntity extends UAudioEntity {
    //标识，该字段为空标识默认显示视频，标识1为视频
    public int ident;
    public int iscurplay;
    public String sessionid;
    public String praiseNum;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);

        JSONObject dataObject = object.getJSONObject("data");

        if (dataObject.has("ident")) {
            this.ident = dataObject.getInt("ident");
        }
        if (dataObject.has("iscurplay")) {
            this.iscurplay = dataObject.getInt("iscurplay");
        }
        // session_id takes priority over sessionid.
        if (dataObject.has("session_id")) {
            this.sessionid = dataObject.getString("session_id");
        }else if (dataObject.has("sessionid")) {
            this.sessionid = dataObject.getString("sessionid");
        }
        // duration and commentcount overwrite playtime and replycount whenever they are present.
        if (dataObject.has("duration")) {
            this.playtime = dataObject.getString("duration");
        }
        // avatar, coverimg and likecount only fill fields that are still null or empty after the
        // earlier parse.
        if (TextUtils.isEmpty(this.headimg) && dataObject.has("avatar")) {
            this.headimg = dataObject.getString("avatar");
        }
        if (dataObject.has("commentcount")) {
            this.replycount = dataObject.getString("commentcount");
        }
        if (TextUtils.isEmpty(this.imgurl) && dataObject.has("coverimg")) {
            this.imgurl = dataObject.getString("coverimg");
        }
        if (TextUtils.isEmpty(this.praiseNum) && dataObject.has("likecount")) {
            this.praiseNum = dataObject.getString("likecount");
        }
    }
}
