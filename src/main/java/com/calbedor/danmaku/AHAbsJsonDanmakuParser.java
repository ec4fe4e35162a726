package com.calbedor.danmaku;

import org.json.JSONArray;

import java.util.List;

/**
 * Turns a JSON array into the items a {@link AHDanmakuView} shows when it is prepared.
 */
public abstract class AHAbsJsonDanmakuParser {

    private JSONArray mSource = new JSONArray();

    protected abstract List<AHDanmakuInfo> parseDanmakuByJson(JSONArray jsonArray);

    /** The items of the source array (empty until one is loaded); null when the parser gives none. */
    List<AHDanmakuInfo> parse() {
        return parseDanmakuByJson(mSource);
    }
}
