/*
 * Adds the article news type and the serialize-orders text to the base parse; keys absent from the
 * JSON leave the fields at their earlier values, which are 0 and null for a fresh object.
 */
package com.calbedor.main.article.bean.news;

import org.json.JSONObject;

public class ArticleEntity extends BaseNewsEntity {
    public int newstype;
    public String serializeOrders;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
        JSONObject data = object.has("data") ? object.getJSONObject("data") : object;
        if (data.has("newstype")) {
            this.newstype = data.optInt("newstype");
        }
        if (data.has("serializeorders")) {
            this.serializeOrders = data.optString("serializeorders");
        }
    }
}
