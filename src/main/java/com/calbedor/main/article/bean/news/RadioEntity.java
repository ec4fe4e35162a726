/*
 * Adds the album id and name after the base fields; the id is kept as a string, so a numeric id
 * such as 12 arrives as "12".
 */
package com.calbedor.main.article.bean.news;

import org.json.JSONObject;

public class RadioEntity extends BaseNewsEntity {
    public String album_id;
    public String album_name;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
        JSONObject data = object.has("data") ? object.getJSONObject("data") : object;
        if (data.has("album_id")) {
            this.album_id = data.optString("album_id");
        }
        if (data.has("album_name")) {
            this.album_name = data.optString("album_name");
        }
    }
}
