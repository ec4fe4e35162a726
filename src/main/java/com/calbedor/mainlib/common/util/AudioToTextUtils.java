package com.calbedor.mainlib.common.util;

import com.iflytek.cloud.RecognizerResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Joins the speech recognizer's partial results into the text said so far. Each result is JSON
 * with its sequence number "sn" and the words in "ws" (each with candidates "cw", word "w"); a
 * result that repeats an sn replaces the earlier one.
 */
public class AudioToTextUtils {
    private static final Map<String, String> sResults = new LinkedHashMap<String, String>();

    public static synchronized String changeResultToText(RecognizerResult result) {
        String json = result == null ? null : result.getResultString();
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                StringBuilder text = new StringBuilder();
                JSONArray words = object.optJSONArray("ws");
                if (words != null) {
                    for (int i = 0; i < words.length(); i++) {
                        JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                        if (candidates != null && candidates.length() > 0) {
                            text.append(candidates.getJSONObject(0).optString("w"));
                        }
                    }
                }
                sResults.put(object.optString("sn"), text.toString());
            } catch (Exception e) {
                LogUtil.e("AudioToTextUtils", "bad result " + json, e);
            }
        }
        StringBuilder all = new StringBuilder();
        for (String part : sResults.values()) {
            all.append(part);
        }
        return all.toString();
    }

    /**
     * Forgets the results, before the next recognition starts.
     */
    public static synchronized void clearData() {
        sResults.clear();
    }
}
