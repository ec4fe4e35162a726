/*
 * Converts request parameters between NameValuePair lists and String maps in both directions,
 * dropping entries whose name is null or empty so no blank key reaches a request.
 */
package com.calbedor.heycar.utils;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ParamsConvertUtil {

    public final static String KEY_TIMESTAMP = "_timestamp";
    public final static String KEY_SIGN = "_sign";

    /**
     * <li>转换成HashMap
     *
     * @param params NameValuePair集合
     * @return HashMap集合
     */
    public static Map<String, String> convertNameValuePairToMap(List<NameValuePair> params) {
        Map<String, String> postParams = new HashMap<String, String>();
        // 兼容处理，避免传入key值为null的情况
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair nameValuePair : params) {
                // Null pairs and pairs with empty names are skipped; when two pairs share a name,
                // the later value wins in the map.
                if (null == nameValuePair || TextUtils.isEmpty(nameValuePair.getName())) {
                    continue;
                }
                postParams.put(nameValuePair.getName(), nameValuePair.getValue());
            }
        }
        return postParams;
    }

    public static List<NameValuePair> convertNameValuePairToList(Map<String, String> originParams) {
        Map<String, String> entity;
        // A null map yields an empty list instead of failing.
        if (null == originParams) {
            entity = new HashMap<>();
        } else {
            entity = originParams;
        }
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : entity.entrySet()) {
            // List order follows the map's own iteration order, so a HashMap gives no fixed order.
            if (TextUtils.isEmpty(entry.getKey())) {
                continue;
            }
            params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        return params;
    }
}
