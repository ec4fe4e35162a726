/*
 * Adds author and marker fields to the base news card, read from the same data object after the
 * base parse. The object must contain a data object, otherwise getJSONObject throws; skisfirst and
 * authname keep 0 and null when absent.
 */
package com.calbedor.main.article.bean.news;

import org.json.JSONObject;

public class ShuoKeEntity extends BaseNewsEntity {
    //skisfirst=0渲染没有标识的样式，为1渲染有标识样式
    public int skisfirst;
    public int notallowcomment;
    public String authname;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);

        JSONObject dataObject = object.getJSONObject("data");

        if (dataObject.has("skisfirst")) {
            this.skisfirst = dataObject.getInt("skisfirst");
        }
        if (dataObject.has("authname")) {
            this.authname = dataObject.getString("authname");
        }

        if (dataObject.has("picinfo")) {
            this.picinfo = dataObject.getString("picinfo");
        }
        if (dataObject.has("picinfo4x3")) {
            this.picinfo4x3 = dataObject.getString("picinfo4x3");
        }
    }
}
