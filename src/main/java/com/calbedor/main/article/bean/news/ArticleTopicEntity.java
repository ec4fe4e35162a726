/*
 * Extends the article parse with the fields of a two-sided vote card: text, pictures in two aspect
 * ratios and counts for the favour and disfavour sides, plus its state, vote id and three flags.
 * Each key is copied only when present, so parsing a second object into the same instance keeps
 * the earlier values for missing keys.
 */
package com.calbedor.main.article.bean.news;

import org.json.JSONObject;

public class ArticleTopicEntity extends ArticleEntity {
    public String favorText;
    public String disfavorText;
    public String favorImg;
    public String disfavorImg;
    public String favorImg4x3;
    public String disfavorImg4x3;
    /**
     * Counts are kept as strings, exactly as sent, so arithmetic needs parsing first.
     */
    public String favorNum;
    public String disfavorNum;
    public String state;
    public boolean isTextPkCard;
    public boolean isVoted;
    public boolean needLoginBool;
    /**
     * isProgressDraw is never read from JSON here; it stays false until other code sets it.
     */
    public boolean isProgressDraw;
    public int votePkId;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
        JSONObject data = object.has("data") ? object.getJSONObject("data") : object;
        if (data.has("favortext")) {
            this.favorText = data.optString("favortext");
        }
        if (data.has("disfavortext")) {
            this.disfavorText = data.optString("disfavortext");
        }
        if (data.has("favorimg")) {
            this.favorImg = data.optString("favorimg");
        }
        if (data.has("disfavorimg")) {
            this.disfavorImg = data.optString("disfavorimg");
        }
        if (data.has("favorimg4x3")) {
            this.favorImg4x3 = data.optString("favorimg4x3");
        }
        if (data.has("disfavorimg4x3")) {
            this.disfavorImg4x3 = data.optString("disfavorimg4x3");
        }
        if (data.has("favornum")) {
            this.favorNum = data.optString("favornum");
        }
        if (data.has("disfavornum")) {
            this.disfavorNum = data.optString("disfavornum");
        }
        if (data.has("state")) {
            this.state = data.optString("state");
        }
        if (data.has("istextpkcard")) {
            // Accepts either encoding: 1 or "1" gives true through optInt, and true or "true"
            // through optBoolean; 0, false or other text gives false. For JSON true, optInt
            // returns 0, so the second test is the one that catches it.
            this.isTextPkCard = data.optInt("istextpkcard") == 1 || data.optBoolean("istextpkcard");
        }
        if (data.has("isvoted")) {
            this.isVoted = data.optInt("isvoted") == 1 || data.optBoolean("isvoted");
        }
        if (data.has("needloginbool")) {
            this.needLoginBool = data.optInt("needloginbool") == 1 || data.optBoolean("needloginbool");
        }
        if (data.has("votepkid")) {
            this.votePkId = data.optInt("votepkid");
        }
    }
}
