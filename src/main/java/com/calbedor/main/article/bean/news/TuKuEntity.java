/*
 * Parses a picture-gallery card. TuWenEntity's parser runs first, then the data object supplies
 * car info, jump index, picture type and two image lists built by parseImageList. A data object is
 * required, because getJSONObject throws when it is missing.
 */
package com.calbedor.main.article.bean.news;

import com.calbedor.main.article.bean.CarProductEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuKuEntity extends TuWenEntity {
    public String carinfo;
    public List<CarProductEntity> carProductList;
    public List<CarProductEntity> carProductList4x3;
    public int jumpindex;
    public int pictypeid;
    public String replycount;

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);

        JSONObject dataObject = object.getJSONObject("data");

        if (dataObject.has("carinfo")) {
            this.carinfo = dataObject.getString("carinfo");
        }
        if (dataObject.has("jumpindex")) {
            this.jumpindex = dataObject.getInt("jumpindex");
        }
        if (dataObject.has("pictypeid")) {
            this.pictypeid = dataObject.getInt("pictypeid");
        }

        // imagelist takes priority over imglist, and imagelist4x3 over imglist4x3; when neither
        // key is present the list stays null, not empty.
        if (dataObject.has("imagelist")) {
            this.carProductList = parseImageList(dataObject.getJSONArray("imagelist"));
        }else if(dataObject.has("imglist")){
            this.carProductList = parseImageList(dataObject.getJSONArray("imglist"));
        }
        if (dataObject.has("imagelist4x3")) {
            this.carProductList4x3 = parseImageList(dataObject.getJSONArray("imagelist4x3"));
        }else if(dataObject.has("imglist4x3")){
            this.carProductList4x3 = parseImageList(dataObject.getJSONArray("imglist4x3"));
        }

        if (dataObject.has("replycount")) {
            this.replycount  = dataObject.getString("replycount");
        }
    }

    /**
     * Returns one CarProductEntity per slot. Only imgurl4x3 is optional: a missing imgurl,
     * seriesid, specid, pictypeid or picid throws and the error is printed. The entity is still
     * added with the fields read before that point, so a slot lacking specid keeps its imgurl and
     * seriesid.
     */
    private List<CarProductEntity> parseImageList(JSONArray array) {
        List<CarProductEntity> list = new ArrayList<>();
        if (array == null || array.length() == 0) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            CarProductEntity carProductEntity = new CarProductEntity();
            try {
                JSONObject object = array.getJSONObject(i);
                carProductEntity.imgurl = object.getString("imgurl");
                carProductEntity.imgurl4x3 = object.optString("imgurl4x3");
                carProductEntity.seriesid = object.getInt("seriesid");
                carProductEntity.specid = object.getInt("specid");
                carProductEntity.pictypeid = object.getInt("pictypeid");
                carProductEntity.picid = object.getInt("picid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            list.add(carProductEntity);
        }
        return list;
    }
}
