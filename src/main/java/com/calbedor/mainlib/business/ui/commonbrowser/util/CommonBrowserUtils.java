/*
 * Helpers for the in-app browser screen: ask before dialling a phone number, pass a video url to
 * an outside player, and build the cookies and User-Agent text sent with browser requests.
 * getCookie fills a key/value map with app, device, region and login fields, plus a signature over
 * a fixed subset of them, and adds plugin details for the help/feedback page, which getPluginfo
 * supplies. getUAString appends an identifying suffix to a base agent, and the private
 * getAppinfoValue builds the app-info part of it. All methods are static and read shared
 * singletons rather than keeping state of their own.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.SkinEntity;
import com.calbedor.framework.tools.PluginConstant;
import com.calbedor.mainlib.business.analysis.UMengHelper;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.DialogUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.pay.CarMallPayHelper;
import com.calbedor.ums.UmsAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommonBrowserUtils {
    private static final String TAG = CommonBrowserUtils.class.getSimpleName();

    /**
     * 拨打电话
     * @param activity
     * @param telStr
     */
    public static void callTel(final Activity activity,final String telStr) {
        // replace removes every "tel:" occurrence, so "tel:12345" and "12345" both give "12345",
        // and the prefix is put back when the intent data is built. A null telStr throws here,
        // before any dialog is shown.
        String tel = telStr.replace("tel:", "");
        DialogUtils.showDialog(activity, tel, "呼叫", "取消",
                new DialogUtils.PromptListener() {
                    @Override
                    public void onClick(DialogUtils.CLICK_LISTENER whick) {
                        // Only the LEFT button (呼叫) places the call; any other choice does nothing
                        // here.
                        switch (whick) {
                            case LEFT:
                                // ACTION_CALL dials at once and needs the CALL_PHONE permission. A
                                // missing permission or handler is caught, and the dialer is
                                // opened with the number instead.
                                try {
                                    Intent mIntent = new Intent(Intent.ACTION_CALL);
                                    mIntent.setData(Uri.parse("tel:"+tel));
                                    activity.startActivity(mIntent);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    try {
                                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel)));
                                    } catch (Throwable e2) {
                                        e2.printStackTrace();
                                    }
                                }
                                // Recorded only when the user confirms, whether or not an app
                                // could be started.
                                UMengHelper.addUMengCount("v400_car_series","车系页-综述-聚客汇-详情-电话二次确认");
                                break;
                            default:
                                break;
                        }
                    }
                });
        // Recorded as soon as the dialog is requested, before and regardless of the user's choice.
        UMengHelper.addUMengCount("v400_car_series","车系页-综述-聚客汇-详情-电话");


    }

    /**
     * 跳转到视频播放页
     * @param activity
     * @param url
     */
    public static void goMp4And3gp(Activity activity,String url) {
        try {
            Intent mIntent = new Intent(Intent.ACTION_VIEW);
            // The type is always video/mp4, whatever the url's extension, so the system chooses
            // among apps that accept that type; if none can handle it, the exception is swallowed
            // and nothing opens.
            mIntent.setDataAndType(Uri.parse(url), "video/mp4");
            activity.startActivity(mIntent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取浏览框的cookie
     * @param carMallPayHelper
     * @param from
     * @return
     */
    public static Map<String, String> getCookie(String currentProvinceid,
                                                String currentCityid,
                                                CommonBrowserFragment.PAGE_IDENTY currentPageIndentity,
                                                CarMallPayHelper carMallPayHelper,
                                                String from) {
        Map<String, String> cookieMap = new HashMap<String, String>();
        cookieMap.put("app_key", "auto_android");
        cookieMap.put("app_platform", "android");
        cookieMap.put("app_ver", AHClientConfig.getInstance().getAhClientVersion());
        cookieMap.put("app_deviceid", DeviceHelper.getIMEI());
        cookieMap.put("app_provinceid", currentProvinceid);
        cookieMap.put("app_cityid", currentCityid);
        // app_issetupwx is present only when a pay helper is given, holding "true" or "false".
        if (carMallPayHelper != null) {
            cookieMap.put("app_issetupwx", carMallPayHelper.ismIsWxPaySupported() + "");
        }
        // Plugin versions are sent only for the help/feedback page; getPluginfo gives the format.
        if(currentPageIndentity == CommonBrowserFragment.PAGE_IDENTY.HELP_FEED){
            cookieMap.put("pluginfo", getPluginfo());
        }

        // An exception anywhere in this block stops filling the map, and the part already built is
        // still returned, without app_sign. For example, URLEncoder.encode throws on a null
        // session login.
        try {
            cookieMap.put("app_devicename", URLEncoder.encode(android.os.Build.MODEL,"utf-8"));
            cookieMap.put("app_sysver", URLEncoder.encode(android.os.Build.VERSION.RELEASE,"utf-8"));
            User user = null;
            // While running as a plugin whose plugin info is not ready, the login fields are blank
            // and user stays null, so the signed user id below is empty.
            if (PluginConstant.isPlugin() && !PluginsInfo.getInstance().isInited()) {
                cookieMap.put("pcpopclub", "");
                cookieMap.put("sessionlogin", "");
                cookieMap.put("app_userid", "");
            } else {
                user = UserHelper.getUser();
                if (UserHelper.isLogin()) {
                    String userToken = user.getUserToken();
                    cookieMap.put("app_userid", user.getUserId()+"");
                    if (TextUtils.isEmpty(userToken)) {
                        cookieMap.put("pcpopclub", "");
                        cookieMap.put("sessionlogin", "");
                    } else {
                        // For "ownerSysMessage", in any letter case, the only extra is
                        // clubUserShow; the token and session cookies match the other branch.
                        if("ownerSysMessage".equalsIgnoreCase(from)){
                            cookieMap.put("pcpopclub", URLEncoder.encode(userToken, "utf-8"));
                            String str = SpHelper.getClubUserShow();
                            if (!TextUtils.isEmpty(str)) {
                                try {
                                    // Takes the text after the first "=" up to any next one: "k=v"
                                    // gives "v" and "k=v=w" also gives "v". With no "=" the index
                                    // is out of range, the exception is caught and clubUserShow is
                                    // left out.
                                    String clubUserShow = str.split("=")[1];
                                    cookieMap.put("clubUserShow", clubUserShow);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            cookieMap.put("sessionlogin", URLEncoder.encode(user.getSessionLogin(), "utf-8"));
                        }else{
                            cookieMap.put("pcpopclub", URLEncoder.encode(userToken, "utf-8"));
                            cookieMap.put("sessionlogin", URLEncoder.encode(user.getSessionLogin(), "utf-8"));
                        }
                    }
                } else {
                    cookieMap.put("pcpopclub", "");
                    cookieMap.put("sessionlogin", "");
                    cookieMap.put("app_userid", "");
                }
            }
            // The signed text is seven key names, each followed by its value, in alphabetical key
            // order with no separators. Values are encoded the same way as the cookie values, so a
            // model "Pixel 7" appears as "Pixel+7" in both.
            StringBuilder sb = new StringBuilder();
            sb.append("app_deviceid").append(DeviceHelper.getIMEI())
                    .append("app_devicename").append(URLEncoder.encode(android.os.Build.MODEL,"utf-8"))
                    .append("app_key").append("auto_android")
                    .append("app_platform").append("android")
                    .append("app_sysver").append(URLEncoder.encode(android.os.Build.VERSION.RELEASE,"utf-8"))
                    .append("app_userid").append(null == user ? "" : user.getUserId())
                    .append("app_ver").append(AHClientConfig.getInstance().getAhClientVersion());
            cookieMap.put("app_sign", SignHelper.getStringSign(sb.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(AHClientConfig.getInstance().isDebug()){
            LogUtil.d(TAG, "getCookie size =  "+cookieMap.size());
            Set<String> keys = cookieMap.keySet();
            for (String key: keys ) {
                // values hold login tokens, so only keys are logged
                LogUtil.i(TAG, "getCookie key = " +key);
            }
        }

        return cookieMap;
    }

    /**
     * Joins each plugin as package_version, then each skin in the same form, with "|" before every
     * entry, and drops the first "|". Plugins A (version 1, skin S version 2) and B (version 3, no
     * skin) give "|A_1|B_3" plus "|S_2", returned as "A_1|B_3|S_2".
     */
    public static String getPluginfo(){
        List<ApkEntity> pluginsInfo = PluginsInfo.getInstance().getPluginsInfo();
        // 组拼插件信息
        StringBuilder pluginInfoSb = new StringBuilder();
        if(pluginsInfo!=null && pluginsInfo.size()>0){
            StringBuilder nightPluginInfoSb = new StringBuilder();
            for(ApkEntity apkEntity : pluginsInfo){
                pluginInfoSb.append("|")
                        .append(apkEntity.getPackageName())
                        .append("_")
                        .append(apkEntity.getVersion());
                SkinEntity skinEntity = apkEntity.getSkin();
                if(skinEntity!= null){
                    nightPluginInfoSb.append("|")
                            .append(skinEntity.getPackageName())
                            .append("_")
                            .append(skinEntity.getVersion());
                }
            }
            pluginInfoSb.append(nightPluginInfoSb);
        }
        // With a null or empty plugin list the builder stays empty, substring(1) throws, and the
        // empty string is returned.
        String allPluginInfo = "";
        try {
            allPluginInfo = pluginInfoSb.substring(1);
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return allPluginInfo;
    }

    /**
     * 获取User-Agent
     * @param secretInterface
     * @param baseUAString
     * @param ua_version
     * @param currentProvinceid
     * @param currentCityid
     * @return
     */
    public static String getUAString(CommonBrowserFragment.SecretInterface secretInterface, String baseUAString, String ua_version, String currentProvinceid, String currentCityid) {
        // The result is the base, then " autohomeapp/" with the URL-encoded app info, "
        // auto_android/" with the client version, and " nettype/" with the lower-cased network
        // mode.
        StringBuilder userAgent = new StringBuilder(baseUAString);
        userAgent.append(" ");
        userAgent.append("autohomeapp");
        userAgent.append("/");
        userAgent.append(getAppinfoValue(secretInterface, ua_version, currentProvinceid, currentCityid));
        userAgent.append(" ");
        userAgent.append("auto_android");
        userAgent.append("/");
        userAgent.append(AHClientConfig.getInstance().getAhClientVersion());
        userAgent.append(" ");
        userAgent.append("nettype");
        userAgent.append("/");
        userAgent.append(DeviceHelper.getNetWorkMode().toLowerCase());
        if(AHClientConfig.getInstance().isDebug()){
            LogUtil.d(TAG, "getUAString "+userAgent.toString());
        }
        return userAgent.toString();
    }

    /**
     * 获取APPInfo
     * @param secretInterface
     * @param ua_version
     * @param currentProvinceid
     * @param currentCityid
     * @return
     */
    private static String getAppinfoValue(CommonBrowserFragment.SecretInterface secretInterface, String ua_version, String currentProvinceid, String currentCityid) {
        // Builds "ua_version (auto_android;version;[secret;]release;model;sessionId)" and
        // URL-encodes the whole string. The secret part appears only when secretInterface is
        // non-null.
        StringBuilder mSB = new StringBuilder(ua_version);
        mSB.append(" (auto_android;");
        mSB.append(AHClientConfig.getInstance().getAhClientVersion());
        mSB.append(";");
        if (secretInterface != null) {
            StringBuilder mOrigSB = new StringBuilder();
            // An empty argument falls back to the chosen region from LocationHelper, and any value
            // that is still empty is written as "0". The GPS ids get the same "0" default.
            String pid = TextUtils.isEmpty(currentProvinceid)?LocationHelper.getInstance().getChoseProvinceId():currentProvinceid;
            String cid = TextUtils.isEmpty(currentCityid)?LocationHelper.getInstance().getChoseCityId():currentCityid;
            String gpspid =  LocationHelper.getInstance().getCurrentProvinceId();
            String gpscid =  LocationHelper.getInstance().getCurrentCityId();
            mOrigSB.append(TextUtils.isEmpty(pid)?"0":pid);
            mOrigSB.append(";");
            mOrigSB.append(TextUtils.isEmpty(cid)?"0":cid);
            mOrigSB.append(";");
            mOrigSB.append(TextUtils.isEmpty(gpspid)?"0":gpspid);
            mOrigSB.append(";");
            mOrigSB.append(TextUtils.isEmpty(gpscid)?"0":gpscid);
            mOrigSB.append(";");
            // The plain text passed to secret is "pid;cid;gpspid;gpscid;imei;0"; only its
            // transformed form reaches the agent.
            mOrigSB.append(DeviceHelper.getIMEI());
            mOrigSB.append(";0");
            mSB.append(secretInterface.secret(mOrigSB.toString()));
            mSB.append(";");
        }

        // Release and model are encoded here and again with the whole string below, so "Pixel 7"
        // becomes "Pixel+7" and then "Pixel%2B7".
        try {
            mSB.append(URLEncoder.encode(android.os.Build.VERSION.RELEASE,"utf-8"));
            mSB.append(";");
            mSB.append(URLEncoder.encode(android.os.Build.MODEL,"utf-8"));
            mSB.append(";");
            mSB.append(UmsAgent.getSessionId(AHBaseApplication.getContext()));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Added even when an encoding failure cut the fields above short.
        mSB.append(")");
        String appinfo = mSB.toString();
        String result = "";
        try {
            // If encoding fails, the app-info part is empty and "autohomeapp/" has nothing after
            // it.
            result = URLEncoder.encode(appinfo, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
