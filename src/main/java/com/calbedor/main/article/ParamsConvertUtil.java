/*
 * Converts request parameters between a NameValuePair list and a String map; in both directions,
 * entries whose name is null or empty are skipped.
 */
package com.calbedor.main.article;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数在NameValuePair列表与Map之间的转换
 */
public class ParamsConvertUtil {

    public static final String KEY_SIGN = "_sign";

    public static final String KEY_TIMESTAMP = "_timestamp";

    /**
     * 将NameValuePair类型的参数列表转换为Map类型
     */
    public static Map<String, String> convertNameValuePairToMap(List<NameValuePair> pairList) {
        // A new HashMap is returned even when ListUtils.equalsNull rejects the list; with
        // duplicate names the later pair's value wins, and list order is lost.
        Map<String, String> postParams = new HashMap<String, String>();
        if (!ListUtils.equalsNull(pairList)) {
            for (NameValuePair nameValuePair : pairList) {
                if (nameValuePair != null && !TextUtils.isEmpty(nameValuePair.getName())) {
                    postParams.put(nameValuePair.getName(), nameValuePair.getValue());
                }
            }
        }
        return postParams;
    }

    /**
     * 将Map类型的参数列表转换成NameValuePair类型
     */
    public static List<NameValuePair> convertNameValuePairToList(Map<String, String> originParams) {
        // A null map is treated as empty, so the result is never null; null values are kept, and
        // list order follows the source map's entry iteration.
        Map<String, String> map = originParams;
        if (originParams == null) {
            map = new HashMap<String, String>();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        Set<Map.Entry<String, String>> set = map.entrySet();
        for (Map.Entry<String, String> entry : set) {
            if (!TextUtils.isEmpty(entry.getKey())) {
                params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }

        return params;
    }

}
