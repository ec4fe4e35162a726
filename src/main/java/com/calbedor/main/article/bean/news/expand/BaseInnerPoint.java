/*
 * Holds one point's id, type, texts, link and image URLs as Serializable fields, filled from a
 * single JSON object by parseJSON, which subclasses inherit.
 */
package com.calbedor.main.article.bean.news.expand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One point of an expandable card: an item the card shows in its inner row.
 */
public class BaseInnerPoint implements Serializable {
    public int id;
    public int type;
    public String title;
    public String summary;
    public String scheme;
    /**
     * The participant number is kept as text, exactly as sent.
     */
    public String partInNum;
    public List<String> imgList = new ArrayList<>();

    /**
     * Keys that are absent keep the earlier values.
     */
    public void parseJSON(JSONObject jsonObject) throws Exception {
        // A non-numeric id or type reads as 0 through optInt.
        if (jsonObject.has("id")) {
            id = jsonObject.optInt("id");
        }
        if (jsonObject.has("type")) {
            type = jsonObject.optInt("type");
        }
        if (jsonObject.has("title")) {
            title = jsonObject.optString("title");
        }
        if (jsonObject.has("summary")) {
            summary = jsonObject.optString("summary");
        }
        if (jsonObject.has("scheme")) {
            scheme = jsonObject.optString("scheme");
        }
        if (jsonObject.has("partinnum")) {
            partInNum = jsonObject.optString("partinnum");
        }
        JSONArray images = jsonObject.optJSONArray("imglist");
        if (images != null) {
            // The image list is replaced only when imglist is an array; each entry becomes its
            // string form, so the number 5 gives "5".
            imgList.clear();
            for (int i = 0; i < images.length(); i++) {
                imgList.add(images.optString(i));
            }
        }
    }
}
