/*
 * Parses one item of a group card and reports its id with a position supplied by the caller. Each
 * key is read only when present, so absent keys leave 0 or null.
 */
package com.calbedor.main.article.bean.news;

import com.calbedor.main.article.bean.iterface.IEntity;
import com.calbedor.main.article.bean.iterface.IReport;

import org.json.JSONException;
import org.json.JSONObject;

public class BuItemEntity implements IEntity, IReport {
    public int id;
    public String title;
    public String img;
    public String price;
    public String price2;
    public String scheme;
    public int schemeType;

    @Override
    public void parseJSON(JSONObject jsonObject) throws Exception {
        // A null object is ignored and leaves every field at its default.
        if (jsonObject != null) {
            if (jsonObject.has("id")) {
                // getInt throws JSONException if id holds a value that cannot be read as an int,
                // which stops the rest of the parse; schemetype behaves the same way.
                id = jsonObject.getInt("id");
            }

            if (jsonObject.has("title")) {
                title = jsonObject.getString("title");
            }

            if (jsonObject.has("img")) {
                img = jsonObject.getString("img");
            }

            if (jsonObject.has("price")) {
                price = jsonObject.getString("price");
            }

            if (jsonObject.has("price2")) {
                price2 = jsonObject.getString("price2");
            }

            if (jsonObject.has("scheme")) {
                scheme = jsonObject.getString("scheme");
            }

            if (jsonObject.has("schemetype")) {
                schemeType = jsonObject.getInt("schemetype");
            }


        }
    }

    @Override
    public JSONObject generateReportData(int showType, int position) {
        // The report holds only id and p; showType is not used.
        JSONObject reportObject = new JSONObject();
        try {
            reportObject.put("id", id);
            reportObject.put("p", position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reportObject;
    }
}
