/*
 * Describes one playable video and its uploader, built either with the long constructor or by
 * parseJSON on a JSON object. Accessors expose every field. parseJSON overwrites most fields on
 * each call, so one instance can be refilled from new data.
 */
package com.calbedor.main.article.bean.video;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayItem {
    private String memberid;
    private String membername;
    private String headimg;

    private int id;
    private int hight;
    private String vid;
    private String title;
    private String coverimg4x3;
    private String coverimg;
    private String duration;
    private String shareurl;
    private String shareimg;
    private String summary;
    private String playcount;
    private String time;
    private String[] tags;
    private boolean iscurrent;
    private boolean isyouku;

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHight() {
        return hight;
    }

    public void setHight(int hight) {
        this.hight = hight;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverimg4x3() {
        return coverimg4x3;
    }

    public void setCoverimg4x3(String coverimg4x3) {
        this.coverimg4x3 = coverimg4x3;
    }

    public String getCoverimg() {
        return coverimg;
    }

    public void setCoverimg(String coverimg) {
        this.coverimg = coverimg;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getShareimg() {
        return shareimg;
    }

    public void setShareimg(String shareimg) {
        this.shareimg = shareimg;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getPlaycount() {
        return playcount;
    }

    public void setPlaycount(String playcount) {
        this.playcount = playcount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public boolean iscurrent() {
        return iscurrent;
    }

    public void setIscurrent(boolean iscurrent) {
        this.iscurrent = iscurrent;
    }

    public boolean isyouku() {
        return isyouku;
    }

    public void setIsyouku(boolean isyouku) {
        this.isyouku = isyouku;
    }

    /**
     * Sets every field except coverimg4x3, memberid, membername and headimg, which stay null until
     * a setter or parseJSON assigns them.
     */
    public PlayItem(int id, int hight, String vid, String title, String coverimg, String duration, String shareurl, String shareimg, String summary, String playcount, String time, String[] tags, boolean iscurrent, boolean isyouku) {
        this.id = id;
        this.hight = hight;
        this.vid = vid;
        this.title = title;
        this.coverimg = coverimg;
        this.duration = duration;
        this.shareurl = shareurl;
        this.shareimg = shareimg;
        this.summary = summary;
        this.playcount = playcount;
        this.time = time;
        this.tags = tags;
        this.iscurrent = iscurrent;
        this.isyouku = isyouku;
    }

    /**
     * Leaves all fields at Java defaults (null references, 0, false) until a setter or parseJSON
     * fills them.
     */
    public PlayItem() {

    }

    public void parseJSON(JSONObject json) throws Exception {
        // The opt readers fall back to a default value when a key is missing, so absent scalar
        // keys never throw and always overwrite the previous value.
        this.id = json.optInt("id");
        this.hight = json.optInt("hight");
        this.vid = json.optString("vid");
        this.title = json.optString("title");
        this.coverimg = json.optString("coverimg");
        this.coverimg4x3 = json.optString("coverimg4x3");
        this.duration = json.optString("duration");
        this.shareurl = json.optString("shareurl");
        this.shareimg = json.optString("shareimg");
        this.summary = json.optString("summary");
        this.playcount = json.optString("playcount");
        // Member fields are read only when their key exists, so on a reused instance a missing key
        // keeps the earlier uploader data.
        if (json.has("memberid")) {
            this.memberid = json.optString("memberid");
        }
        if (json.has("membername")) {
            this.membername = json.optString("membername");
        }
        if (json.has("headimg")) {
            this.headimg = json.optString("headimg");
        }
        this.time = json.optString("time");
        // Unlike the other keys, tags is required: getJSONArray throws when it is missing or not
        // an array. The method then exits with the fields above already replaced, while tags,
        // iscurrent and isyouku keep their old values.
        JSONArray tagArray = json.getJSONArray("tags");
        int length = tagArray.length();
        // A fresh array of exactly the JSON length replaces the old one: for ["a", "b"], tags
        // becomes a two-element array holding those strings, and an empty JSON array gives a
        // zero-length array.
        this.tags = new String[length];
        for (int i = 0; i < length; i++) {
            this.tags[i] = tagArray.getString(i);
        }
        // These two flags are read last, so they change only if the tags array parsed without
        // error.
        this.iscurrent = json.optBoolean("iscurrent");
        this.isyouku = json.optBoolean("isyouku");
    }

}
