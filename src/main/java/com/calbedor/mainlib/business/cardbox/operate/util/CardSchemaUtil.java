/*
 * Rewrites card links into app-internal links and starts the matching activity. A static map from
 * incoming host to internal host is the whitelist. getInnerUrl renames a known host before the
 * query string and then applies per-page parameter edits, while unknown hosts pass through
 * unchanged. turnToDetail builds a Uri from the result and starts it through UriUtil. The
 * dealer-map case is rebuilt entirely by makeParameters.
 */
package com.calbedor.mainlib.business.cardbox.operate.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.UriUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.calbedor.mainlib.business.cardbox.operate.model.CardConstant.*;

/**
 * <p/>
 * 戏份： 1）转换卡片服务的生成跳转
 * 2）其他Scheme 跳转
 */
public class CardSchemaUtil {

    /**
     * 外部Scheme 到 内部Scheme的映射 key -> old, value -> new
     */
    private static HashMap<String, String> mASchemeMap = new HashMap<>();

    static {
        //  规格
        mASchemeMap.put(KEY_HOST_SPEC_CONFIG, VALUE_HOST_SPEC_CONFIG);
        //话题列表
        mASchemeMap.put(KEY_HOST_TOPIC_LIST, VALUE_HOST_TOPIC_LIST);
        //车系经销商列表页
        mASchemeMap.put(KEY_HOST_SERIES_DEALER, VALUE_HOST_SERIES_DEALER);

        // Key and value have the same text, so the rewrite leaves such links as they are; the
        // entry only marks the host as known.
        mASchemeMap.put(KEY_HOST_SERIES_MAIN, VALUE_HOST_SERIES_MAIN);

        mASchemeMap.put(KEY_HOST_SPEC_MAIN, VALUE_HOST_SPEC_MAIN);

        // caralbum becomes carpicturepage, and getInnerUrl then appends carType=3 and renames
        // pageindex.
        mASchemeMap.put(KEY_HOST_CAR_ALBUM, VALUE_HOST_CAR_ALBUM);

        // Identity mapping, but the entry is still needed: it enables the seriesname to title
        // rename in getInnerUrl.
        mASchemeMap.put(KEY_HOST_SERIES_PICTURE, VALUE_HOST_SERIES_PICTURE);

        // The dealer map link is discarded and rebuilt from its coordinates and dealer name in
        // makeParameters.
        mASchemeMap.put(KEY_HOST_DEALER_MAP, VALUE_HOST_DEALER_MAP);

        mASchemeMap.put(KEY_HOST_DEALER_TEL, VALUE_HOST_DEALER_TEL);
        //一口价询价
        mASchemeMap.put(KEY_HOST_ASK_PRICE, VALUE_HOST_ASK_PRICE);

        mASchemeMap.put(KEY_HOST_ARTICLE_DETAIL, VALUE_HOST_ARTICLE_DETAIL);

        // Identity mapping that enables the from parameter added in getInnerUrl.
        mASchemeMap.put(KEY_HOST_TOPIC_DETAIL, VALUE_HOST_TOPIC_DETAIL);

        mASchemeMap.put(KEY_HOST_REPUTATION_DETAIL, VALUE_HOST_REPUTATION_DETAIL);

        mASchemeMap.put(KEY_HOST_REPUTATION_LIST, VALUE_HOST_REPUTATION_LIST);

        mASchemeMap.put(KEY_HOST_VIDEO_DETAIL, VALUE_HOST_VIDEO_DETAIL);

        mASchemeMap.put(KEY_HOST_SALER_RANKING, VALUE_HOST_SALER_RANKING);
        //全国最低价
        mASchemeMap.put(KEY_HOST_PRICE_DETAIL, VALUE_HOST_PRICE_DETAIL);
        //购车计算器
        mASchemeMap.put(KEY_HOST_CALCULATOR, VALUE_HOST_CALCULATOR);

        mASchemeMap.put(KEY_HOST_SHUOKE_DETAIL, VALUE_HOST_SHUOKE_DETAIL);

        mASchemeMap.put(KEY_HOST_COMMON_BROWSER, VALUE_HOST_COMMON_BROWSER);
        //平台用户信息
        mASchemeMap.put(KEY_HOST_PLATFORM_USER_INFO, VALUE_HOST_PLATFORM_USER_INFO);
        mASchemeMap.put(KEY_HOST_PLATFORM_DETAIL, VALUE_HOST_PLATFORM_DETAIL);

        // The bare host main becomes the path garage/main.
        mASchemeMap.put(KEY_HOST_GARAGE_MAIN, VALUE_HOST_GARAGE_MAIN);

        mASchemeMap.put(KEY_HOST_RADIO_HOME, VALUE_HOST_RADIO_HOME);
        //拍照识车页
        mASchemeMap.put(KEY_HOST_IMGOCR_HOME, VALUE_HOST_IMGOCR_HOME);
        //第三方文章
        mASchemeMap.put(KEY_HOST_THIRD_PARTY_DETAIL, VALUE_HOST_THIRD_PARTY_DETAIL);
    }

    /**
     * 是否是app间跳转
     */
    public static boolean isSourceFromClub = false;

    /**
     * Scheme跳转
     */
    public static boolean turnToDetail(Context context, String url) {
        // Returns true only when a non-null Uri was built and handed to UriUtil.startActivity;
        // null, empty and blank urls return false at once.
        boolean handled = false;
        if (context != null && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
            String innerUrl = getInnerUrl(context, url);
            // Logs every rewritten url at error level.
            LogUtil.e("innerurl", innerUrl);
            Uri uri = UriUtil.createUri(innerUrl);
            if (uri != null) {
                UriUtil.startActivity(context, uri);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * 新闻文章：autohome://articledetail?articleid=724996&introduction=0
     * 视频： autohome://video/topiclist?topicid=xxx&from=xxx
     * 车系/品牌视频：autohome://video/topicdetailpage_hanggaover?videoid=xxx&specid=xxx
     * 车系口碑：autohome://reputationlist?seriesid=xxx
     * 车系报价：autohome://pricedetail?seriesid=xxx&x=xxx&y=xxx
     * 经销商咨询：autohome://express/expressdetail?url=xxx
     * 汽车细分专辑：autohome://express/expressdetail?url=xxx
     */
    private static String getInnerUrl(Context context, String url) {
        // An empty result comes back when the host cannot be read or a dealer-map link lacks a
        // parameter.
        String innerUrl = "";
        String host = UriUtil.getHost(url);
         if (!TextUtils.isEmpty(host)) {
            String name = mASchemeMap.get(host);
            if (!TextUtils.isEmpty(name)) {
                // Plain text replace before the query string, so query values keep the host text.
                int queryIndex = url.indexOf('?');
                innerUrl = queryIndex < 0 ? url.replace(host, name)
                        : url.substring(0, queryIndex).replace(host, name) + url.substring(queryIndex);
                // The specprice rename runs over the whole rewritten url, query included.
                if (VALUE_HOST_CALCULATOR.equals(name) && innerUrl.contains("specprice")) {
                    //购车计算器
                    innerUrl = innerUrl.replace("specprice", "inputprice");
                } else if (VALUE_HOST_PRICE_DETAIL.equals(name)) {
                    //   参数  "autohome://pricedetail?seriesid=1&articleid=xxx&articletype=xxx&purchaseprice=xxx&latitude=xxx&longitude=xxx"
                    //全國最低價頁
                    innerUrl = innerUrl.replace("articleid","newsid").replace("articletype","newstype");
                    // The added parameters start with '&', so they extend an existing query
                    // string.
                    innerUrl = innerUrl + "&inquirytype=2&inquiryfrom=7";
                } else if (VALUE_HOST_CAR_ALBUM.equals(name)) {//车系图集
                    innerUrl = innerUrl + "&carType=3";
                    innerUrl = innerUrl.replace("pageindex","index");
                } else if (VALUE_HOST_ASK_PRICE.equals(name)) {
                    //询底价
                    innerUrl = innerUrl + "&inquirytype=3&inquiryfrom=7";
                } else if (VALUE_HOST_TOPIC_DETAIL.equals(name)) {
                    // Reads the static isSourceFromClub flag at rewrite time: 3 when it is set,
                    // otherwise 8.
                    innerUrl = innerUrl + "&from=" + (isSourceFromClub ? "3" : "8");
                } else if (VALUE_HOST_SERIES_PICTURE.equals(name)) {
                    //车系说客 车系参数对应不上
                    innerUrl = innerUrl.replace("seriesname", "title");
                } else if (VALUE_HOST_DEALER_MAP.equals(name)) {
                    String latitude = UriUtil.getQueryParameter(innerUrl, "latitude");
                    String longitude = UriUtil.getQueryParameter(innerUrl, "longitude");
                    String shortName = UriUtil.getQueryParameter(innerUrl, "dealername");
                    // If any of the three values is empty, makeParameters returns an empty string.
                    innerUrl = makeParameters(latitude, longitude, shortName);
                } else if (VALUE_HOST_SALER_RANKING.equals(name)) {
                    innerUrl = innerUrl + "&argfrom=SearchActivity";
                }
            } else {
                // Hosts not in the map are used as given.
                innerUrl = url;
            }
        }

        return innerUrl;
    }

    /**
     * 地图定位时会用到这个参数组装
     *
     * @param latitude
     * @param longitude
     * @param shortName
     * @return
     */
    public static String makeParameters(String latitude, String longitude, String shortName) {
        // Returns an empty string unless all three values are non-empty, and also when building
        // the JSON throws.
        String param = "";
        try {
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(shortName)) {
                JSONArray jsonArray = new JSONArray();
                JSONObject jObj = new JSONObject();
                jObj.put("lat", latitude);
                jObj.put("lon", longitude);
                jObj.put("shortName", shortName);
                jsonArray.put(jObj);
                String innerUrl = "autohome://seriesdealermap?dealerList=" + jsonArray.toString();
                param = innerUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }
}
