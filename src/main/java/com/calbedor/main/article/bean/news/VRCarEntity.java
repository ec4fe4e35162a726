/*
 * Adds a seriesids string to the base news card, read from the required data object after the base
 * parse; parsing does not set the three boolean flags.
 */
package com.calbedor.main.article.bean.news;

import org.json.JSONObject;

public class VRCarEntity extends BaseNewsEntity {
    public String seriesids;
    public boolean isFromAutoShow;
    public boolean showMediaNameNoComment;
    public boolean isFromNewEnergy;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);

        JSONObject dataObject = object.getJSONObject("data");

        if (dataObject.has("seriesids")) {
            this.seriesids = dataObject.getString("seriesids");
        }
    }
}
