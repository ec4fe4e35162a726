/*
 * Adds the live video's advance time as text, and its live state and live_line as integers, each
 * read only when present; non-numeric state or line values parse as 0 through optInt.
 */
package com.calbedor.main.article.bean.news;

import org.json.JSONObject;

public class LiveVideoEntity extends BaseNewsEntity {
    public String advanceTime;
    public int liveState;
    public int live_line;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
        JSONObject data = object.has("data") ? object.getJSONObject("data") : object;
        if (data.has("advancetime")) {
            this.advanceTime = data.optString("advancetime");
        }
        if (data.has("livestate")) {
            this.liveState = data.optInt("livestate");
        }
        if (data.has("live_line")) {
            this.live_line = data.optInt("live_line");
        }
    }
}
