/*
 * Adds no fields; parsing is done by RowDataEntity, and setHeaderModule takes this type.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist.entity;

import com.facebook.react.bridge.ReadableMap;

/**
 * 列表头：RN 组件 module、data 和高度（dp），格式同一行。
 */
public class HeaderDataEntity extends RowDataEntity {

    public HeaderDataEntity(ReadableMap map) {
        super(map);
    }
}
