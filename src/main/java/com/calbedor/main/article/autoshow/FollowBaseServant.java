/*
 * Collects request tag entries in tagMap and attaches the whole map as the request tag each time
 * getData runs, so setKey and addTagParam must be called before the request is sent. setKey stores
 * its value both in the key field and under "key" in the map.
 */
package com.calbedor.main.article.autoshow;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.AHRequestQueue;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;
import java.util.Map;

public class FollowBaseServant<T> extends BaseServant<T> {
    private int key;

    protected Map<String, Object> tagMap = new HashMap<>();

    public void setKey(int key) {
        this.key = key;
        tagMap.put("key", key);
    }

    public void addTagParam(String key, Object val) {
        tagMap.put(key, val);
    }

    @Override
    public void getData(String url, ResponseListener listener, AHRequestQueue requestQueue) {
        setTag(tagMap);
        super.getData(url, listener, requestQueue);
    }
}
