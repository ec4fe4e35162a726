/*
 * After the base fields, turns data.imglist into CarProductEntity objects, one per object entry,
 * mapping objid to picid and typeid to pictypeid along with both image URLs.
 */
package com.calbedor.main.article.bean.news;

import com.calbedor.main.article.bean.CarProductEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picture-and-text item (mediatype 10): an article shown with its first pictures.
 */
public class TuWenEntity extends BaseNewsEntity {
    public List<CarProductEntity> imgList = new ArrayList<>();

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
        JSONObject data = object.has("data") ? object.getJSONObject("data") : object;
        JSONArray array = data.optJSONArray("imglist");
        if (array != null) {
            // The list is cleared only when imglist is an array, so an absent list keeps the
            // earlier pictures; entries that are not objects are skipped.
            imgList.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                CarProductEntity product = new CarProductEntity();
                // A missing or non-numeric objid or typeid gives 0.
                product.picid = item.optInt("objid");
                product.imgurl = item.optString("imgurl");
                product.imgurl4x3 = item.optString("imgurl4x3");
                product.pictypeid = item.optInt("typeid");
                imgList.add(product);
            }
        }
    }
}
