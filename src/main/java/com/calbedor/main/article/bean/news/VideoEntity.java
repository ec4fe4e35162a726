/*
 * Parses a video card. The base parser fills the shared news fields, then parseRealEntity reads
 * video keys from the data object or, when there is none, from the object itself. Several fields
 * accept alternate keys, and for some of them a key read later in the method overwrites an earlier
 * one.
 */
package com.calbedor.main.article.bean.news;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoEntity extends BaseNewsEntity {
    public String sessionid;
    public String tabName;
    public String vid;
    //视频播放时 直接播放可用这个
    public int iscurplay;

    public String headimg;
    public String publishtime;
    public String playtime;
    public String playcount;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
        // Repeats the base parser's choice between the wrapped and flat forms; in the flat form
        // the base parser has already required id and title at the top level.
        if (object.has("data")) {
            JSONObject dataObject = object.getJSONObject("data");
            this.jsonString = object.toString();
            parseRealEntity(dataObject);
        } else {
            parseRealEntity(object);
        }
    }

    private void parseRealEntity(JSONObject data) throws JSONException {
        if (data.has("publishtime")) {
            this.publishtime = data.getString("publishtime");
        }

        if (data.has("playtime")) {
            this.playtime = data.getString("playtime");
        }

        if (data.has("playcount")) {
            this.playcount = data.getString("playcount");
        }

        if (data.has("videoid")) {
            this.vid = data.getString("videoid");
        } else if (data.has("vid")) {
            this.vid = data.getString("vid");
        }
        // indexdetail, smallimg and lastid fill content, imgurl and lasttime only when the base
        // parse left them null or empty.
        if (TextUtils.isEmpty(this.content) && data.has("indexdetail")) {
            this.content = data.getString("indexdetail");
        }


        if (TextUtils.isEmpty(this.imgurl) && data.has("smallimg")) {
            this.imgurl = data.getString("smallimg");
        }

        if (TextUtils.isEmpty(this.lasttime) && data.has("lastid")) {
            this.lasttime = data.getString("lastid");
        }

        // If both session_id and sessionid are present, sessionid wins because it is read later;
        // in the same way, duration overwrites playtime.
        if (data.has("session_id")) {
            this.sessionid = data.getString("session_id");
        }

        if (data.has("iscurplay")) {
            this.iscurplay = data.getInt("iscurplay");
        }

        // The first present key wins, checked in this order: tabname, then authorname, then
        // authname.
        if (data.has("tabname")) {
            this.tabName = data.getString("tabname");
        } else if (data.has("authorname")) {
            this.tabName = data.getString("authorname");
        } else if (data.has("authname")) {
            this.tabName = data.getString("authname");
        }

        if (data.has("sessionid")) {
            this.sessionid = data.getString("sessionid");
        }

        if (data.has("duration")) {
            this.playtime = data.getString("duration");
        }

        if (data.has("headimg")) {
            this.headimg = data.getString("headimg");
        }

        if (data.has("commentcount")) {
            this.replycount = data.getString("commentcount");
        }

        // coverimg overwrites imgurl unconditionally, replacing any value taken from imgurl,
        // smallpic or smallimg.
        if (data.has("coverimg")) {
            this.imgurl = data.getString("coverimg");
        }
    }
}
