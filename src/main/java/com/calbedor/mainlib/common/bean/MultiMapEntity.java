package com.calbedor.mainlib.common.bean;

import java.util.List;
import java.util.Map;

/**
 * Items grouped twice: those on sale and those no longer on sale, each as a map from a group
 * title to its items.
 */
public class MultiMapEntity<T> {
    private final Map<String, List<T>> isOnSaleMap;
    private final Map<String, List<T>> noOnSaleMap;

    public MultiMapEntity(Map<String, List<T>> isOnSaleMap, Map<String, List<T>> noOnSaleMap) {
        this.isOnSaleMap = isOnSaleMap;
        this.noOnSaleMap = noOnSaleMap;
    }

    public Map<String, List<T>> getIsOnSaleMap() {
        return isOnSaleMap;
    }

    public Map<String, List<T>> getNoOnSaleMap() {
        return noOnSaleMap;
    }
}
