/*
 * Recursively converts a Bundle into a JSONObject: nested Bundles become objects, and Lists and
 * String arrays become arrays.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bundle 与 JSONObject 互转
 */
public class BundleJSONConverter {

    public static JSONObject convertToJSON(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        // A null bundle yields an empty object rather than null.
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                json.put(key, convertToJSON((Bundle) value));
            } else if (value instanceof List) {
                JSONArray array = new JSONArray();
                for (Object item : (List<?>) value) {
                    // Bundle items in a list are converted; other items, including nested lists,
                    // are put as they are.
                    array.put(item instanceof Bundle ? convertToJSON((Bundle) item) : item);
                }
                json.put(key, array);
            } else if (value instanceof String[]) {
                JSONArray array = new JSONArray();
                for (String item : (String[]) value) {
                    array.put(item);
                }
                json.put(key, array);
            } else {
                // Null becomes JSONObject.NULL so the key is kept, because put with a plain null
                // would remove the key instead.
                json.put(key, value == null ? JSONObject.NULL : value);
            }
        }
        return json;
    }
}
