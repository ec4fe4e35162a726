/*
 * Holds one auto show group: an id, a scheme, a title and its child news items. parseJSON builds
 * each child through NewsEntityFactory, using the mediatype found under data.
 */
package com.calbedor.main.article.autoshow.bean;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.factory.NewsEntityFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AutoShowEntity extends BaseNewsEntity {

    public int id;
    public String scheme;
    public String title;
    public List<BaseNewsEntity> list = new ArrayList<BaseNewsEntity>();

    @Override
    public void parseJSON(JSONObject json) throws Exception {
        id = json.optInt("id", 0);
        scheme = json.optString("scheme");
        title = json.optString("title");

        // A missing list leaves no children. Each element present must have a data object with an
        // integer mediatype, or getJSONObject or getInt throws and parsing stops. Items are added
        // to the existing list, so parsing twice on one instance piles up children.
        JSONArray dataArray = json.optJSONArray("list");
        int length = (dataArray != null) ? dataArray.length() : 0;
        for (int i = 0; i < length; i++) {
            JSONObject jsonObj = dataArray.getJSONObject(i);
            int mediatype = jsonObj.getJSONObject("data").getInt("mediatype");
            BaseNewsEntity newsEntity = NewsEntityFactory.parseNewsJson(mediatype, jsonObj);
            list.add(newsEntity);
        }
    }
}
