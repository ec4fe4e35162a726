/*
 * Holds one recommended video, read from JSON by parseJSON and exposed through getters only.
 */
package com.calbedor.main.article.bean.video;

import org.json.JSONObject;

/**
 * A video recommended under a video page.
 */
public class RecommendEntity {
    private int id;
    private String title;
    private String coverimg;
    private String coverimg4x3;
    private String duration;
    private String playcount;

    /**
     * Unlike the feed entities, this overwrites every field on each call: a missing id becomes 0
     * and a missing string becomes the empty string from optString. Duration and play count stay
     * as text.
     */
    public void parseJSON(JSONObject json) throws Exception {
        id = json.optInt("id");
        title = json.optString("title");
        coverimg = json.optString("coverimg");
        coverimg4x3 = json.optString("coverimg4x3");
        duration = json.optString("duration");
        playcount = json.optString("playcount");
    }

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getCoverimg() { return coverimg; }
    public String getCoverimg4x3() { return coverimg4x3; }
    public String getDuration() { return duration; }
    public String getPlaycount() { return playcount; }
}
