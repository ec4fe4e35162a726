/*
 * Parses the base fields, then turns data.pointlist into points of the subclass's type, and each
 * point fills itself from its own JSON object.
 */
package com.calbedor.main.article.bean.news.expand;

import com.calbedor.main.article.bean.news.BaseNewsEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A feed card that carries a row of points (data.pointlist); subclasses make the point type.
 */
public abstract class BaseExpandableNewsEntity<P extends BaseInnerPoint> extends BaseNewsEntity {

    public ArrayList<P> pointList = new ArrayList<>();

    /**
     * Called once per object entry of pointlist; it must return a new instance on each call,
     * because every result is stored in pointList.
     */
    protected abstract P generatePointInstance();

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
        JSONObject data = object.has("data") ? object.getJSONObject("data") : object;
        JSONArray points = data.optJSONArray("pointlist");
        if (points != null) {
            // The list is cleared only when pointlist is an array, so a missing list keeps the
            // earlier points; entries that are not objects are skipped.
            pointList.clear();
            for (int i = 0; i < points.length(); i++) {
                JSONObject item = points.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                P point = generatePointInstance();
                point.parseJSON(item);
                pointList.add(point);
            }
        }
    }
}
