/*
 * Parses JSON with one shared Gson instance, and puts values into a JSONObject, logging any
 * JSONException (such as one for a NaN number) instead of throwing it.
 */
package com.calbedor.heycar.utils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Json 解析与拼装
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T parseJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T parseJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static void put(JSONObject jsonObject, String key, Object value) {
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
