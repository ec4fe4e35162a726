package com.calbedor.framework.tools;

import com.google.gson.Gson;

public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * The object the JSON describes, or null for null, empty or malformed JSON.
     */
    public static <T> T json2Object(String json, Class<T> type) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String object2Json(Object object) {
        return GSON.toJson(object);
    }
}
