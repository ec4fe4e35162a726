/*
 * Parses one map from JS into a module name, an optional data map and an optional height. Each
 * field is null when its key is absent or has the wrong type, and a null map leaves all three
 * null.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist.entity;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

/**
 * 列表中的一行（或一组的头）：要运行的 RN 组件 module、交给它的 data 和以 dp 计的高度 height。
 */
public class RowDataEntity {

    public String module;
    public ReadableMap data;
    public Double height;

    public RowDataEntity(ReadableMap map) {
        if (null == map) {
            return;
        }
        module = map.hasKey("module") && !map.isNull("module") ? map.getString("module") : null;
        data = map.hasKey("data") && map.getType("data") == ReadableType.Map ? map.getMap("data") : null;
        height = map.hasKey("height") && map.getType("height") == ReadableType.Number ? map.getDouble("height") : null;
    }
}
