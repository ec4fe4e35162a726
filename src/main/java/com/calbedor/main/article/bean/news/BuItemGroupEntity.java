/*
 * Parses one titled group of items from JSON and produces its report. parseJSON reads hit, title
 * and type, then parses every object in the datalist array into a BuItemEntity. generateReportData
 * reports the group with type as its id and nests one item report per entity, numbered from 1.
 */
package com.calbedor.main.article.bean.news;

import com.calbedor.main.article.bean.iterface.IEntity;
import com.calbedor.main.article.bean.iterface.IReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuItemGroupEntity implements IEntity, IReport{
    public int hit;
    public String title;
    public int type;
    public List<BuItemEntity> itemEntities = new ArrayList<>();

    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        if (jsonObject != null) {
            if (jsonObject.has("hit")) {
                hit = jsonObject.getInt("hit");
            }

            if (jsonObject.has("title")) {
                title = jsonObject.getString("title");
            }

            if (jsonObject.has("type")) {
                type = jsonObject.getInt("type");
            }

            // datalist is optional; non-object slots are skipped, and each call appends to
            // itemEntities.
            JSONArray jsonArray = jsonObject.optJSONArray("datalist");
            if (jsonArray != null) {
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    if (object != null) {
                        BuItemEntity itemEntity = new BuItemEntity();
                        itemEntity.parseJSON(object);
                        itemEntities.add(itemEntity);
                    }

                }
            }
        }
    }

    @Override
    public JSONObject generateReportData(int showType, int position) {
        JSONObject reportObject = new JSONObject();
        try {
            // The group's id in the report is its type, not hit.
            reportObject.put("id", type);
            reportObject.put("p", position);

            JSONArray reportArray = new JSONArray();
            int length = itemEntities != null ? itemEntities.size() : 0;
            for (int i = 0; i < length; i++) {
                BuItemEntity entity = itemEntities.get(i);
                if (entity != null) {
                    // Items are numbered from 1, so three items give p 1, 2 and 3 inside d, while
                    // the group's own p is the position passed by the caller.
                    JSONObject itemReportData = entity.generateReportData(showType, i + 1);
                    if (itemReportData != null) {
                        reportArray.put(itemReportData);
                    }
                }
            }
            reportObject.put("d", reportArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reportObject;
    }
}
