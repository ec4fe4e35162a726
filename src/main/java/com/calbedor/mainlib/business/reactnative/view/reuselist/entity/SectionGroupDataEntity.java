/*
 * Parses one group map into an optional header row and its list of rows, using RowDataEntity for
 * both. A null map, or a missing or non-map section, leaves section null. rows stays null unless
 * "rows" is an array; in that case non-map items are dropped, so [{...}, 3] yields a single row.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist.entity;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;

/**
 * data 属性中的一组：组头 section（可无）和它的各行 rows。
 */
public class SectionGroupDataEntity {

    public RowDataEntity section;
    public ArrayList<RowDataEntity> rows;

    public SectionGroupDataEntity(ReadableMap map) {
        if (null == map) {
            return;
        }
        if (map.hasKey("section") && map.getType("section") == ReadableType.Map) {
            section = new RowDataEntity(map.getMap("section"));
        }
        if (map.hasKey("rows") && map.getType("rows") == ReadableType.Array) {
            ReadableArray rowArray = map.getArray("rows");
            rows = new ArrayList<>();
            for (int i = 0; i < rowArray.size(); i++) {
                if (rowArray.getType(i) == ReadableType.Map) {
                    rows.add(new RowDataEntity(rowArray.getMap(i)));
                }
            }
        }
    }
}
