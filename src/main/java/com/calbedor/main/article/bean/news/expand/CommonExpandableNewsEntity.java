package com.calbedor.main.article.bean.news.expand;

import org.json.JSONObject;

/**
 * The common expandable card (car friend circles, BU PK) with its price line.
 */
public class CommonExpandableNewsEntity extends BaseExpandableNewsEntity<CommonInnerPoint> {

    public String priceStr;

    @Override
    protected CommonInnerPoint generatePointInstance() {
        return new CommonInnerPoint();
    }

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
        JSONObject data = object.has("data") ? object.getJSONObject("data") : object;
        if (data.has("pricestr")) {
            priceStr = data.optString("pricestr");
        }
    }
}
