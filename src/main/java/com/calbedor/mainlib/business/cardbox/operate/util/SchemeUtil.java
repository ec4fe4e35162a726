/*
 * Converts external deep-link strings into the app's inner links and starts the matching activity.
 * A link's host is looked up in mASchemeMap, swapped for the mapped inner path, and then given
 * per-target query rewrites in getInnerUrl. turnToDetail launches the result through UriUtil.
 * jumpToScheme tries the AR route first and then turnToDetail. jumpToSchemeV2 requires the
 * expected scheme prefix, then tries the converted link, the raw link and finally turnToDetail,
 * using isAHIntentExists to check the first two. The static flag isSourceFromClub is shared state
 * that changes the from value added to topic-detail links.
 */
package com.calbedor.mainlib.business.cardbox.operate.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.mainlib.business.pluginload.PluginLoadManager;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.UriUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchemeUtil {
    /**
     * Keys are hosts taken from external links and values are the inner path text that replaces
     * them. A host missing from the map leaves the link unchanged in getInnerUrl.
     */
    private static HashMap<String, String> mASchemeMap = new HashMap<String, String>();
    /**
     * Public mutable flag read only by getInnerUrl for topicdetail targets: true appends from=3
     * and false appends from=8. It keeps its value across calls until someone resets it.
     */
    public static boolean isSourceFromClub = false;

    static {
        mASchemeMap.put("specconfig", "specconfig");
        mASchemeMap.put("topiclist", "topiclist");
        mASchemeMap.put("seriesdealer", "seriesdealer");
        mASchemeMap.put("seriesmain", "seriesmain");
        mASchemeMap.put("specmain", "specmain");
        mASchemeMap.put("caralbum", "carpicturepage");
        mASchemeMap.put("seriespicture", "seriespicture");
        mASchemeMap.put("dealermap", "seriesdealermap");
        mASchemeMap.put("dealertel", "dealertel");
        mASchemeMap.put("asklowprice", "saleinquiry");
        mASchemeMap.put("articledetail", "articledetail");
        mASchemeMap.put("topicdetail", "topicdetail");
        mASchemeMap.put("reputationdetail", "koubeidetail");
        mASchemeMap.put("reputationlist", "koubeilist");
        mASchemeMap.put("videodetail", "videodetail");
        mASchemeMap.put("priceviewlist", "saleranking");
        mASchemeMap.put("pricedetail", "saledetail");
        mASchemeMap.put("calculatorresult", "buycarcalculatedetail");
        mASchemeMap.put("shuokedetail", "shuokedetail");
        mASchemeMap.put("insidebrowser", "insidebrowser");
        mASchemeMap.put("platformuserinfo", "platformuserinfo");
        mASchemeMap.put("platform", "platformdetail");
        mASchemeMap.put("main", "garage/main");
        mASchemeMap.put("radio", "radio/radiohome");
        mASchemeMap.put("camera", "imgocr/camera");
        mASchemeMap.put("thirdpartydetail", "article/thirdpartydetail");
    }

    /**
     * 去掉外部链接中的 "host/" 段，链接或 host 为空时返回 null
     */
    public static String handleUrl(String externalUrl) {
        // The host H comes from UriUtil.getHost. String.replace then removes every occurrence of
        // "H/" in the link, not just the first one.
        String host;
        if (TextUtils.isEmpty(externalUrl) || (TextUtils.isEmpty(externalUrl.trim()))) {
            return null;
        } else {
            host = UriUtil.getHost(externalUrl);
            if (TextUtils.isEmpty(host) || (TextUtils.isEmpty(host.trim()))) {
                return null;
            } else {
                host = host + "/";
                externalUrl = externalUrl.replace(host, "");
            }
        }
        return externalUrl;
    }

    /**
     * params is meant to be the output of handleUrl. Returns false for a null context, for blank
     * params, or when UriUtil.createUri yields null; otherwise it launches the link and returns
     * true.
     */
    public static boolean turnToDetail(Context context, String params) {
        if (context == null || TextUtils.isEmpty(params) || (TextUtils.isEmpty(params.trim()))) {
            return false;
        }

        // getInnerUrl returns an empty string when no host can be read from params, and the
        // createUri check below then decides the outcome.
        String innerurl = getInnerUrl(context, params);
        LogUtil.e("innerurl", innerurl);
        Uri innerUri = UriUtil.createUri(innerurl);
        if (innerUri != null) {
            UriUtil.startActivity(context, innerUri);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 自定义跳转Uri
     */
    public static boolean jumpToScheme(Context context, String uri) {
        // Returns true only when the AR branch or turnToDetail handled the link.
        boolean hasTo = turnToAR(context, uri);
        if (!hasTo) {
            // handleUrl returns null for blank or hostless links, and turnToDetail then returns
            // false at its first guard.
            String params = handleUrl(uri);
            hasTo = turnToDetail(context, params);
        }
        return hasTo;
    }

    /**
     * 自定义跳转Uri
     */
    public static boolean jumpToSchemeV2(Context context, String uri) {
        // A null uri throws at startsWith and falls into the catch below, so this method returns
        // false instead of throwing.
        try {
            if (context == null) {
                return false;
            }
            if (!uri.startsWith("autohome://")) {
                return false;
            }

            if (turnToAR(context, uri)) {
                //AR跳转
                return true;
            }
            //对schema进行转换
            String uriStr = getInnerUrl(context, handleUrl(uri));
            // Order matters here: the mapped link is preferred, the raw link is the fallback, and
            // turnToDetail is the last resort that launches without first checking for a handler.
            Uri innerUri = Uri.parse(uriStr);
            //依次尝试：转换后的Uri > 原始Uri > turnToDetail
            if (isAHIntentExists(context, innerUri)) {
                IntentHelper.startActivity(context, new Intent(Intent.ACTION_VIEW, innerUri));
                return true;
            } else {
                innerUri = Uri.parse(uri);
                if (isAHIntentExists(context, innerUri)) {
                    IntentHelper.startActivity(context, new Intent(Intent.ACTION_VIEW, innerUri));
                    return true;
                } else {
                    return turnToDetail(context, handleUrl(uri));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断意图是否可用
     */
    private static boolean isAHIntentExists(Context context, Uri uri) {
        // Rewrites the scheme to the inside scheme before querying, so a link counts only if some
        // activity with the default category filters that scheme (MATCH_DEFAULT_ONLY). Any
        // exception leaves the result false.
        boolean flag = false;
        try {
            uri = uri.buildUpon().scheme("autohomeinside").build();
            Intent in = new Intent(Intent.ACTION_VIEW, uri);
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(in, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfos == null) {
                flag = false;
            } else if (resolveInfos.size() > 0)
                flag = true;
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 可以改为拦截器
     */
    @Deprecated
    public static boolean turnToAR(Context context, String uri) {
        // Blank input or a null context returns false, so jumpToScheme moves on to the detail
        // route.
        if (context == null || TextUtils.isEmpty(uri) || (TextUtils.isEmpty(uri.trim()))) {
            return false;
        }

        boolean executed = false;

        // The AR path is matched before any query string. Launch failures are swallowed, and the
        // link then counts as not handled.
        int queryStart = uri.indexOf('?');
        String arPath = queryStart < 0 ? uri : uri.substring(0, queryStart);
        if (arPath.contains("ar/main") || arPath.contains("ar/scan")) {
            try {
                Uri u = Uri.parse(uri);
                UriUtil.startActivity(context, u);
                executed = true;
            } catch (Exception e) {
            }
        } else if (uri.contains("ar/game")) {
            // The game branch matches against the whole uri, query included. It reports the link
            // as handled even when only the low-version toast is shown, so callers try no other
            // route.
            if (Build.VERSION.SDK_INT < 21) {
                AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "系统版本过低，无法运行游戏").show();
            } else {
                // The full uri, query included, is handed to the plugin loader under the game
                // plugin's package name.
                PluginLoadManager.getInstance().openPlugin(context, "com.calbedor.plugin.argame", uri);
            }
            executed = true;
        }
        return executed;
    }

    /**
     * uri is the host-stripped output of handleUrl. For example, "reputationlist?seriesid=5"
     * becomes "koubeilist?seriesid=5", and then the target-specific rewrites below are applied.
     */
    private static String getInnerUrl(Context context, String uri) {
        String innerurl = "";

        String host = UriUtil.getHost(uri);
        if (TextUtils.isEmpty(host)) {
            return innerurl;
        }

        // A host that is not mapped leaves the link as it is, with no rewrites.
        String outScheme = mASchemeMap.get(host);
        if (TextUtils.isEmpty(outScheme)) {
            innerurl = uri;
        } else {
            // replace swaps every occurrence of the host text before the query string. Example:
            // "main?x=1" becomes "garage/main?x=1".
            int queryIndex = uri.indexOf('?');
            innerurl = queryIndex < 0 ? uri.replace(host, outScheme)
                    : uri.substring(0, queryIndex).replace(host, outScheme) + uri.substring(queryIndex);
            // The rewrites use replace on the whole string, so they also change matching text
            // inside values. Example for saledetail: "saledetail?articleid=7" becomes
            // "saledetail?newsid=7&inquirytype=2&inquiryfrom=7".
            if ("buycarcalculatedetail".equals(outScheme) && innerurl.contains("specprice")) {
                innerurl = innerurl.replace("specprice", "inputprice");
            } else if ("saledetail".equals(outScheme)) {
                innerurl = innerurl.replace("articleid", "newsid").replace("articletype", "newstype") + "&inquirytype=2&inquiryfrom=7";
            } else if ("carpicturepage".equals(outScheme)) {
                // The carType parameter is appended before pageindex is renamed to index. Both
                // steps act on the already-swapped link.
                innerurl = innerurl + "&carType=3";
                innerurl = innerurl.replace("pageindex", "index");
            } else if ("saleinquiry".equals(outScheme)) {
                innerurl = innerurl + "&inquirytype=3&inquiryfrom=7";
            } else if ("topicdetail".equals(outScheme)) {
                innerurl = innerurl + "&from=" + (isSourceFromClub ? "3" : "8");
            } else if ("seriespicture".equals(outScheme)) {
                innerurl = innerurl.replace("seriesname", "title");
            } else if ("seriesdealermap".equals(outScheme)) {
                // For the dealer map, the whole link is rebuilt from three query values. If any of
                // them is missing, makeParameters returns an empty string.
                String lat = UriUtil.getQueryParameter(innerurl, "latitude");
                String lon = UriUtil.getQueryParameter(innerurl, "longitude");
                String dan = UriUtil.getQueryParameter(innerurl, "dealername");
                innerurl = makeParameters(lat, lon, dan);
            } else if ("saleranking".equals(outScheme)) {
                innerurl = innerurl + "&argfrom=SearchActivity";
            }
        }
        return innerurl;
    }

    /**
     * Returns an empty string if any argument is empty or if JSON building fails. Otherwise it
     * returns a seriesdealermap link whose dealerList parameter is a one-element JSON array
     * holding lat, lon and shortName, appended as is with no URL encoding.
     */
    public static String makeParameters(String latitude, String longitude,
                                        String dealerName) {
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude) || TextUtils.isEmpty(dealerName)) {
            return "";
        }

        String result = null;
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jObj = new JSONObject();
            jObj.put("lat", latitude);
            jObj.put("lon", longitude);
            jObj.put("shortName", dealerName);
            jsonArray.put(jObj);
            result = "autohome://seriesdealermap?dealerList=" + jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

}
