/*
 * Parses the PK card's text-only flag and its list of sides after the base fields; each side keeps
 * a title and an image string.
 */
package com.calbedor.main.article.bean.news;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Car PK card (mediatype 47): two sides, each with a title and a picture.
 */
public class CarPkEntity extends BaseNewsEntity {
    public boolean isSimpleTextPK;
    public List<Pointer> pointers = new ArrayList<>();

    public static class Pointer implements Serializable {
        public String title;
        public String imgs;
    }

    @Override
    public void parseJSON(JSONObject object) throws Exception {
        super.parseJSON(object);
        JSONObject data = object.has("data") ? object.getJSONObject("data") : object;
        if (data.has("issimpletextpk")) {
            // Only 1 or "1" sets the flag; JSON true reads as 0 through optInt and gives false.
            isSimpleTextPK = data.optInt("issimpletextpk") == 1;
        }
        JSONArray array = data.optJSONArray("pointers");
        if (array != null) {
            // The list is cleared only when pointers is an array, so a missing key keeps the
            // earlier sides, while a present empty array empties the list.
            pointers.clear();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects are skipped, so pointers may end up shorter than
                // the array.
                if (item == null) {
                    continue;
                }
                Pointer pointer = new Pointer();
                pointer.title = item.optString("title");
                pointer.imgs = item.optString("imgs");
                pointers.add(pointer);
            }
        }
    }
}
