/*
 * Extends the base news parsing with a score and two label lists. parseJSON first runs the parent
 * parse, then reads a "data" object: the score as text, and a "points" array that parseKouBeiPoint
 * splits by each point's type into the positive and negative lists. The lists are appended to and
 * never cleared, so parsing the same instance twice duplicates the labels.
 */
package com.calbedor.main.article.bean;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.news.KouBeiLabelEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 稿件口碑评分
 */
public class KouBeiScoreEntity extends BaseNewsEntity {

    /**
     * Type codes compared against each point's type field; any other type, including a missing one
     * read as 0, is ignored.
     */
    public static final int POSITIVE_TAG = 3;// 正向标签
    public static final int NEGATIVE_TAG = 2;// 反向标签

    public String score; // 评分
    public ArrayList<KouBeiLabelEntity> mPositiveEntitys = new ArrayList();
    public ArrayList<KouBeiLabelEntity> mNegativeEntitys = new ArrayList();

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);

        // getJSONObject throws if data is present but not an object, and that exception leaves
        // parseJSON, since only the point loop catches errors.
        if (object.has("data")) {
            JSONObject dataJson = object.getJSONObject("data");
            if (dataJson.has("score")) {
                score = dataJson.optString("score");
            }
            if (dataJson.has("points")) {
                JSONArray points = dataJson.optJSONArray("points");
                parseKouBeiPoint(points);
            }
        }

    }

    private void parseKouBeiPoint(JSONArray jsonArray) {
        if (jsonArray != null) {
            // A bad element is caught per index, so the remaining points are still parsed; for
            // example, a non-object at index 1 of three still yields entries 0 and 2.
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    int type = object.optInt("type");
                    if (type == POSITIVE_TAG) {
                        KouBeiLabelEntity entity = new KouBeiLabelEntity();
                        entity.id = object.optInt("id");
                        entity.title = object.optString("title");
                        entity.partinnum = object.optInt("partinnum");
                        entity.type = object.optInt("type");
                        entity.scheme = object.optString("scheme");
                        mPositiveEntitys.add(entity);
                    } else if (type == NEGATIVE_TAG) {
                        KouBeiLabelEntity entity = new KouBeiLabelEntity();
                        entity.id = object.optInt("id");
                        entity.title = object.optString("title");
                        entity.partinnum = object.optInt("partinnum");
                        entity.type = object.optInt("type");
                        entity.scheme = object.optString("scheme");
                        mNegativeEntitys.add(entity);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

}
