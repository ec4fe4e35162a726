/*
 * Adds the price text pricestr after the base fields; it is copied as given and stays null if the
 * key is absent.
 */
package com.calbedor.main.article.bean.news;

import org.json.JSONObject;

public class PromotionArticleEntity extends BaseNewsEntity {
    public String pricestr;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
        JSONObject data = object.has("data") ? object.getJSONObject("data") : object;
        if (data.has("pricestr")) {
            this.pricestr = data.optString("pricestr");
        }
    }
}
