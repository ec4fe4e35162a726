package com.calbedor.main.article.navigation.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 栏目: one navigation (key, timestamp and its tabs), kept as the JSON it was read from so that
 * NavigationManager can store it as it is. Changing the tabs or the sorted flag rewrites json.
 */
public class NavigationEntity {

    public String key;
    public long timestamp;
    public String json;

    private List<TabEntity> list = new ArrayList<>();
    private boolean sorted;

    /**
     * A malformed string leaves the entity without tabs, so isLegal() rejects it.
     */
    public void parseJson(String jsonStr) {
        json = jsonStr;
        list = new ArrayList<>();
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(jsonStr);
            key = object.optString("key");
            timestamp = object.optLong("timestamp");
            sorted = object.optBoolean("sorted");
            JSONArray array = object.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    TabEntity tab = new TabEntity();
                    tab.pars(item);
                    list.add(tab);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<TabEntity> getTabList() {
        return list;
    }

    public void setTabList(List<TabEntity> tabList) {
        list = tabList == null ? new ArrayList<TabEntity>() : tabList;
        rebuildJson();
    }

    public boolean getSorted() {
        return sorted;
    }

    public void setSorted(boolean sorted) {
        this.sorted = sorted;
        rebuildJson();
    }

    /**
     * 有key且至少有一个栏目
     */
    public boolean isLegal() {
        return !TextUtils.isEmpty(key) && list != null && !list.isEmpty();
    }

    /**
     * A copy read back from json, so changes to it never reach the cached instance.
     */
    @Override
    public NavigationEntity clone() {
        NavigationEntity copy = new NavigationEntity();
        copy.parseJson(json);
        return copy;
    }

    private void rebuildJson() {
        try {
            JSONObject object = new JSONObject();
            object.put("key", key);
            object.put("timestamp", timestamp);
            object.put("sorted", sorted);
            JSONArray array = new JSONArray();
            for (TabEntity tab : list) {
                if (tab != null && tab.json != null) {
                    array.put(new JSONObject(tab.json));
                }
            }
            object.put("list", array);
            json = object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
