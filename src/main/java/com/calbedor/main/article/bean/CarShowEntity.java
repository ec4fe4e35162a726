/*
 * Builds a JSON report payload for a news item that holds a list of child news entities.
 * generateReportData writes the item's own type code, id and position, then a "d" array with one
 * object per non-null child, and adds pvid only when the report type is 2. JSON errors are
 * printed, and whatever was filled so far is still returned.
 */
package com.calbedor.main.article.bean;

import com.calbedor.main.article.bean.iterface.IReport;
import com.calbedor.main.article.bean.news.BaseNewsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarShowEntity extends BaseNewsEntity implements IReport {

    public String subtitle;
    public String url;
    public List<BaseNewsEntity> list = new ArrayList<BaseNewsEntity>();
    public boolean topIsCardEntity = false;

    @Override
    public JSONObject generateReportData(int type, int position) {
        JSONObject main = new JSONObject();
        try {
            main.put("t", 43); //news-tianti

            main.put("id", this.id);

            main.put("p", position);

            JSONArray child = new JSONArray();

            // A null list gives a count of 0, so "d" is still written, as an empty array.
            int count = 0;
            if (null != this.list) {
                count = this.list.size();
            }
            for (int index = 0; index < count; index++) {
                BaseNewsEntity entity = this.list.get(index);
                if (entity != null) {
                    JSONObject tempChild = null;
                    try {
                        // 只有全部字段写入成功才加入
                        JSONObject item = new JSONObject();
                        item.put("id", entity.id);
                        item.put("t", entity.mediatype);
                        // Child positions are 1-based and independent of the outer position: the
                        // first child gets p=1.
                        item.put("p", index + 1);
                        tempChild = item;
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    // A child whose fields failed to write is left out, so the array has no
                    // placeholder for it.
                    if (tempChild != null) {
                        child.put(tempChild);
                    }
                }
            }

            main.put("d", child);

            if (type == 2) {  // 曝光统计
                main.put("pvid", this.pvid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return main;
    }
}
