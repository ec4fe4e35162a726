/*
 * Builds request signatures by passing parameter lists, or maps turned into lists, to BlackBox's
 * signing calls, logging each result and reporting a null or empty one with code 135997. Maps and
 * NameValuePair lists convert both ways, and entries with an empty name are dropped in both
 * directions. makePostParamsWithTimeStamp appends a "_timestamp" pair from TimeStampHelper, signs
 * the whole list, appends the "_sign" pair and returns everything as a map. A separate app key is
 * built lazily from text in inflated layouts and cached in a static field.
 */
package com.calbedor.mainlib.common.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SignHelper {

    public static final String TAG = SignHelper.class.getSimpleName();

    // 获取Sign的主要参数
    public static final String KEY_TIMESTAMP = "_timestamp";
    public static final String KEY_SIGN = "_sign";

    /**
     * Cached result of createAppKey. It stays null until first built and is reset to null when
     * building fails, so getAppKey tries again on its next call.
     */
    private static String sAppKey = null;

    /** 签名默认类型 */
    public static final int SIGNATURE_TYPE_DEFAULT = 0;
    /** 视频平台 参数类型 */
    public static final int SIGNATURE_TYPE_VIDEO_PLATFORM = 1;
    /** 违章平台 参数类型 */
    public static final int SIGNATURE_TYPE_VIOLATION_PLATFORM = 2;
    /** 带价格的平台 参数类型 */
    public static final int SIGNATURE_TYPE_CLUB_PUBLISH_PRICE_PLATFORM = 3;
    /** 加油充值平台 参数类型 */
    public static final int SIGNATURE_TYPE_PLATFORM_REFUELING_TOPUP = 4;
    /** 钱包用户平台--Debug 参数类型 */
    public static final int SIGNATURE_TYPE_PINGAN_WALLET_USER_DEBUG = 5;
    /** 钱包用户平台--Release 参数类型 */
    public static final int SIGNATURE_TYPE_PINGAN_WALLET_USER_RELEASE = 6;
    /** 优惠券平台 参数类型 */
    public static final int SIGNATURE_TYPE_DISCOUNT_COUPON = 7;
    /** 删除用户消息 **/
    public static final int SIGNATURE_TYPE_DELETE_USER_MESSAGE = 8;
    /** 违章查询平台 用户信息 **/
    public static final int SIGNATURE_TYPE_RN_VIOLATION = 9;

    /**
     * 内部的签名组装，不建议使用
     */
    @Deprecated
    public static synchronized String getAppKey() {
        // The method is synchronized on the class, so concurrent callers build the key only once.
        // An empty string also counts as not built.
        if (TextUtils.isEmpty(sAppKey)) {
            createAppKey();
        }
        return sAppKey;
    }

    private static void createAppKey() {
        try {
            // Inflates four layouts with the application context and reads seven TextViews. The
            // key is their text joined in a fixed order between two "@" marks, with tt4's text
            // added a second time after the last "@". Changing the append order or those layouts'
            // text changes the key.
            View view = View.inflate(AHBaseApplication.getContext(), R.layout.ahlib_not_delete, null);
            TextView tt1 = (TextView) view.findViewById(R.id.tvtv3);
            TextView tt2 = (TextView) view.findViewById(R.id.tvtv4);
            View view2 = View.inflate(AHBaseApplication.getContext(), R.layout.ahlib_not_delete2, null);
            TextView tt3 = (TextView) view2.findViewById(R.id.tvtv2);
            TextView tt4 = (TextView) view2.findViewById(R.id.tvtv5);
            View view3 = View.inflate(AHBaseApplication.getContext(), R.layout.ahlib_car_series_noborder, null);
            TextView tt5 = (TextView) view3.findViewById(R.id.tvtv1);
            TextView tt6 = (TextView) view3.findViewById(R.id.tvtv4);
            View view4 = View.inflate(AHBaseApplication.getContext(), R.layout.ahlib_category_no_border, null);
            TextView tt7 = (TextView) view4.findViewById(R.id.tvtv3);
            sAppKey = new StringBuilder().append("@").append(tt7.getText()).append(tt6.getText()).append(tt4.getText()).append(tt5.getText()).append(tt1.getText())
                    .append(tt2.getText()).append(tt3.getText()).append("@").append(tt4.getText()).toString();
        } catch (Exception e) {
            // Any failure, such as a missing view making findViewById return null, leaves the key
            // null, so this call yields null and the next one retries.
            sAppKey = null;
            e.printStackTrace();
        }
    }

    /**
     * 获取签名
     */
    public static String getStringSign(String seed) {

        // The signature is returned even when null or empty; an empty result is only reported, so
        // callers must handle it themselves.
        String sign = BlackBox.getInstance().getStringSign(seed);
        if ((sign == null) || (sign.length() == 0)) {
            AHBBLogReporter.reportPluginContainerLog(135997, "BlackBox result is null!");
        }

        LogUtil.v(TAG, "[Native] getStringSign --->" + sign);
        return sign;
    }

    public static String getStringSign(String seed, String spotKey) {

        String sign = BlackBox.getInstance().getStringSign(seed, spotKey);
        if ((sign == null) || (sign.length() == 0)) {
            AHBBLogReporter.reportPluginContainerLog(135997, "BlackBox result is null!");
        }

        LogUtil.v(TAG, "[Native] getStringSign --->" + sign);
        return sign;
    }

    /**
     * 附加时间戳参数后获取接口签名
     *
     * @param currentTime 当前传入时间
     */
    public static String getInterfaceSign(List<NameValuePair> params, long currentTime) {

        // Copies into a new list so the caller's list is not changed when the timestamp is added.
        // A null or empty list leaves only the timestamp pair. For example, [a=1] with currentTime
        // 1000 is signed as [a=1, _timestamp=1000].
        ArrayList<NameValuePair> newParams = new ArrayList<NameValuePair>();
        if (!ListUtils.equalsNull(params)) {
            newParams.addAll(params);
        }
        newParams.add(new BasicNameValuePair(KEY_TIMESTAMP, "" + currentTime));
        String sign = BlackBox.getInstance().getInterfaceSign(newParams);
        if ((sign == null) || (sign.length() == 0)) {
            AHBBLogReporter.reportPluginContainerLog(135997, "BlackBox result is null!");
        }
        LogUtil.v(TAG, "[Native] getInterfaceSign --->" + sign);
        return sign;
    }

    public static String getInterfaceSign(Map<String, String> params, long currentTime) {
        return getInterfaceSign(convertNameValuePairToList(params), currentTime);
    }

    /**
     * programe自己维护APPKEY
     */
    public static String getInterfaceSign(List<NameValuePair> obj, String spotKey) {

        // Passes spotKey through to BlackBox together with the list. The same null-or-empty
        // reporting is applied as in the other overloads.
        String sign = BlackBox.getInstance().getInterfaceSign(obj, spotKey);
        if ((sign == null) || (sign.length() == 0)) {
            AHBBLogReporter.reportPluginContainerLog(135997, "BlackBox result is null!");
        }
        LogUtil.v(TAG, "[Native] getInterfaceSign --->" + sign);
        return sign;
    }

    public static String getInterfaceSign(List<NameValuePair> obj) {

        String sign = BlackBox.getInstance().getInterfaceSign(obj);
        if ((sign == null) || (sign.length() == 0)) {
            AHBBLogReporter.reportPluginContainerLog(135997, "BlackBox result is null!");
        }
        LogUtil.v(TAG, "[Native] getInterfaceSign --->" + sign);
        return sign;
    }

    public static String getInterfaceSign(Map<String, String> obj) {
        return getInterfaceSign(convertNameValuePairToList(obj));
    }

    public static String getInterfaceSign(Map<String, String> obj, String spotKey) {
        return getInterfaceSign(convertNameValuePairToList(obj), spotKey);
    }

    public static String getInterfaceSign(List<NameValuePair> obj, int type) {

        // Unlike the other overloads, this one logs before checking, and its report message
        // includes the parameter list's text.
        String sign = BlackBox.getInstance().getInterfaceSign(obj, type);

        LogUtil.v(TAG, "[Native] getInterfaceSign,type: " + type + "  --->" + sign);

        if ((sign == null) || (sign.length() == 0)) {
            String params = obj.toString();
            String message = "getInterfaceSign: " + "params:" + params + "; native result:" + sign;
            AHBBLogReporter.reportPluginContainerLog(135997, message);
        }

        return sign;
    }

    public static String getInterfaceSign(Map<String, String> obj, int type) {
        return getInterfaceSign(convertNameValuePairToList(obj), type);
    }

    public static Map<String, String> makePostParamsWithTimeStamp(List<NameValuePair> params) {
        ArrayList<NameValuePair> newParams = new ArrayList<NameValuePair>();
        if (!ListUtils.equalsNull(params)) {
            newParams.addAll(params);
        }
        // Local Unix seconds serve only as a fallback when TimeStampHelper's server-adjusted
        // string cannot be parsed.
        long timeSub = System.currentTimeMillis() / 1000;
        try {
            timeSub = Long.parseLong(TimeStampHelper.getTimeStamp());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        newParams.add(new BasicNameValuePair(KEY_TIMESTAMP, timeSub + ""));
        // Signs the parameters plus the timestamp before "_sign" is appended, so the signature
        // never covers itself. Moving this below the next line would change what is signed.
        String sign = SignHelper.getInterfaceSign(newParams);
        newParams.add(new BasicNameValuePair(KEY_SIGN, sign));
        // The HashMap loses pair order, and for a repeated name the last pair wins. So if a caller
        // passed its own "_timestamp", the value added above replaces it, although both were
        // signed.
        return convertNameValuePairToMap(newParams);
    }

    public static Map<String, String> makePostParamsWithTimeStamp(Map<String, String> obj) {
        return makePostParamsWithTimeStamp(convertNameValuePairToList(obj));
    }

    public static Map<String, String> convertNameValuePairToMap(List<NameValuePair> params) {
        Map<String, String> postParams = new HashMap<String, String>();
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair pair : params) {
                // Null pairs and empty names are skipped, while null values are kept as map
                // values.
                if (pair != null && !TextUtils.isEmpty(pair.getName())) {
                    postParams.put(pair.getName(), pair.getValue());
                }
            }
        }
        return postParams;
    }

    public static List<NameValuePair> convertNameValuePairToList(Map<String, String> params) {
        // A null map is treated as empty and gives an empty list. List order follows the map's
        // iteration order.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey())) {
                paramsList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        return paramsList;
    }

}
