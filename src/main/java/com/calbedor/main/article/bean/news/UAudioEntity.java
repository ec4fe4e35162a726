/*
 * Adds play time, head image and author name as strings after the base fields; playtime is copied
 * as text, so a numeric duration arrives as its digits and is not converted.
 */
package com.calbedor.main.article.bean.news;

import org.json.JSONObject;

public class UAudioEntity extends BaseNewsEntity {
    public String playtime;
    public String headimg;
    public String authname;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
        JSONObject data = object.has("data") ? object.getJSONObject("data") : object;
        if (data.has("playtime")) {
            this.playtime = data.optString("playtime");
        }
        if (data.has("headimg")) {
            this.headimg = data.optString("headimg");
        }
        if (data.has("authname")) {
            this.authname = data.optString("authname");
        }
    }
}
