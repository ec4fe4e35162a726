/*
 * Reads one extra string, evluateinfo, after the base fields; on a fresh object it stays null when
 * the key is absent.
 */
package com.calbedor.main.article.bean.news;

import org.json.JSONObject;

public class KouBeiEntity extends BaseNewsEntity {
    public String evluateinfo;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
        JSONObject data = object.has("data") ? object.getJSONObject("data") : object;
        if (data.has("evluateinfo")) {
            this.evluateinfo = data.optString("evluateinfo");
        }
    }
}
