package com.calbedor.main.article.bean;

import com.calbedor.main.article.bean.news.BaseNewsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A car picture set of the picture list (typeid 16 is a panorama): its cover, picture count and
 * first pictures.
 */
public class CarInfoEntity extends BaseNewsEntity {
    public String imageid;
    public String typeid;
    public int imagecount;
    public List<CarProductEntity> imgList = new ArrayList<>();

    /**
     * Reads the flat picture-list item; title and time are set by the servant afterwards.
     */
    @Override
    public void parseJSON(JSONObject object) throws Exception {
        imageid = object.optString("imageid");
        typeid = object.optString("typeid");
        imagecount = object.optInt("imagecount");
        imgurl = object.optString("imageurl");
        imgurl4x3 = object.optString("imgurl4x3");
        JSONArray array = object.optJSONArray("imglist");
        if (array != null) {
            imgList.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                CarProductEntity product = new CarProductEntity();
                product.picid = item.optInt("objid");
                product.imgurl = item.optString("imgurl");
                product.imgurl4x3 = item.optString("imgurl4x3");
                product.pictypeid = item.optInt("typeid");
                imgList.add(product);
            }
        }
    }
}
