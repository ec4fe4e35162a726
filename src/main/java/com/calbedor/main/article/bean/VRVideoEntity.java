/*
 * Reads the author name after the base fields.
 */
package com.calbedor.main.article.bean;

import com.calbedor.main.article.bean.news.BaseNewsEntity;

import org.json.JSONObject;

/**
 * A panorama (VR) video item.
 */
public class VRVideoEntity extends BaseNewsEntity {
    public String authname;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
        // Fields may sit inside a data object or directly on the given object; if data exists but
        // is not an object, getJSONObject throws.
        JSONObject data = object.has("data") ? object.getJSONObject("data") : object;
        if (data.has("authname")) {
            this.authname = data.optString("authname");
        }
    }
}
