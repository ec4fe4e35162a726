/*
 * Adds the author name after the base fields, read from data when that key exists and otherwise
 * from the object itself.
 */
package com.calbedor.main.article.bean.news;

import org.json.JSONObject;

public class UArticleEntity extends BaseNewsEntity {
    public String authname;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
        JSONObject data = object.has("data") ? object.getJSONObject("data") : object;
        if (data.has("authname")) {
            this.authname = data.optString("authname");
        }
    }
}
