/*
 * Adds an integer state read after the base fields; a missing key leaves it 0, and non-numeric
 * text also gives 0.
 */
package com.calbedor.main.article.bean.news;

import org.json.JSONObject;

public class KuaiBaoEntity extends BaseNewsEntity {
    public int state;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
        JSONObject data = object.has("data") ? object.getJSONObject("data") : object;
        if (data.has("state")) {
            this.state = data.optInt("state");
        }
    }
}
