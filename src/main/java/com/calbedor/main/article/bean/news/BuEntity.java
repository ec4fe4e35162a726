/*
 * Parses a card that sorts items into titled groups and builds a report JSON for it. parseJSON
 * first fills the React-card fields, then turns each object in the "list" array into a
 * BuItemGroupEntity and stores its title in titles at the same index as the group.
 * generateReportData nests the report of every group, and each group nests the reports of its
 * items.
 */
package com.calbedor.main.article.bean.news;

import com.calbedor.main.article.bean.iterface.IReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuEntity extends CommonReactCardEntity implements IReport {

    public List<String> titles = new ArrayList<>();
    public List<BuItemGroupEntity> itemGroupEntities = new ArrayList<>();

    /**
     * True only when exactly one group title was parsed.
     */
    public boolean isSingle() {
        return null != titles && titles.size() == 1;
    }

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        // CommonReactCardEntity.parseJSON does not read BaseNewsEntity fields such as id, title or
        // pvid.
        super.parseJSON(object);

        JSONArray listArray = object.optJSONArray("list");
        int length = listArray != null ? listArray.length() : 0;
        // Non-object slots are skipped in both lists, so titles and itemGroupEntities stay the
        // same length; each call appends to them.
        for (int i = 0; i < length; i++) {
            JSONObject listObject = listArray.optJSONObject(i);
            if (listObject != null) {
                BuItemGroupEntity entity = new BuItemGroupEntity();
                entity.parseJSON(listObject);
                titles.add(entity.title);
                itemGroupEntities.add(entity);
            }
        }
    }

    @Override
    public JSONObject generateReportData(int type, int position) {
        JSONObject reportObject = new JSONObject();
        try {
            reportObject.put("t", 10000);
            reportObject.put("id", 10000);
            reportObject.put("p", position);

            JSONArray reportArray = new JSONArray();
            int length = itemGroupEntities != null ? itemGroupEntities.size() : 0;
            for (int i = 0; i < length; i++) {
                BuItemGroupEntity entity = itemGroupEntities.get(i);
                if (entity != null) {
                    // Groups get 1-based positions: two groups produce d entries with p 1 and 2.
                    JSONObject itemReportData = entity.generateReportData(type, i + 1);
                    if (itemReportData != null) {
                        reportArray.put(itemReportData);
                    }
                }
            }
            reportObject.put("d", reportArray);

            // pvid is added only when type is 2.
            if (type == 2) {
                reportObject.put("pvid", pvid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reportObject;
    }
}
