/*
 * Adds forum fields after the base parse: bbsid and liveid as integers, and bbsname and bbstype as
 * strings, each copied only when its key is present. Because bbstype stays text, a numeric type
 * arrives as its digits.
 */
package com.calbedor.main.article.bean.news;

import org.json.JSONObject;

public class TieziEntity extends BaseNewsEntity {
    public int bbsid;
    public String bbsname;
    public String bbstype;
    public int liveid;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
        JSONObject data = object.has("data") ? object.getJSONObject("data") : object;
        if (data.has("bbsid")) {
            this.bbsid = data.optInt("bbsid");
        }
        if (data.has("bbsname")) {
            this.bbsname = data.optString("bbsname");
        }
        if (data.has("bbstype")) {
            this.bbstype = data.optString("bbstype");
        }
        if (data.has("liveid")) {
            this.liveid = data.optInt("liveid");
        }
    }
}
