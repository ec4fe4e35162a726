/*
 * Base class for these request servants: it fixes the socket timeout, supplies the request headers
 * and offers three helpers that append shared client parameters to a parameter list. Subclasses
 * call a helper while building a query or a post body. Two helpers finish with a timestamp and a
 * signature computed over everything added so far, while the post helper adds neither. getHeaders
 * builds a Cookie header from app, system, device and network details on every call, so the values
 * reflect the state at request time.
 */
package com.calbedor.heycar.servant;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.AppConfig;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.main.article.util.SysUtil;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.NetConstant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.utils.NetUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能描述：<br>
 * 所有的接口要继承该接口，每次都需要把公共参数传给服务端
 * 1.popuclub，uc_ticket
 * 2.每一个网络请求是有随机数的，超时时间默认40秒
 * 3.要把请求头放到上行中
 */
public class HCBaseServant<T> extends BaseServant<T> {

    /**
     * 超时时间getSocketTimeOut
     */
    @Override
    public int getSocketTimeOut() {
        // The content-posting and image-upload servants in this package override this with 120.
        return 40;// 40秒超时
    }

    /**
     * 添加公共参数
     */
    public void addCommonParamsWithTimeStampAndSign(List<NameValuePair> params) {
        if (params != null) {
            String popuclub = "";
            String uc_ticket = "";
            // The user lookup runs on each call; without a helper instance or a logged-in user the
            // two fields are sent as empty strings.
            if (HeyCarUserHelper.getInstance() != null && HeyCarUserHelper.getInstance().getUserInfo() != null) {
                popuclub = HeyCarUserHelper.getInstance().getUserInfo().PcpopClub;
                uc_ticket = HeyCarUserHelper.getInstance().getUserInfo().PcpopClub;
            }
            params.add(new BasicNameValuePair("popuclub", popuclub));
            params.add(new BasicNameValuePair("app_ver", SysUtil.getVersionName()));
            params.add(new BasicNameValuePair("uc_ticket", uc_ticket));
            params.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));
            params.add(new BasicNameValuePair("appid", "30"));
            params.add(new BasicNameValuePair("_appid", "heicar.android"));
            params.add(new BasicNameValuePair("imei", DeviceHelper.getIMEI()));
            params.add(new BasicNameValuePair("netmode", NetUtil.getNetworkType(PluginContext.getInstance().getContext())));
            params.add(new BasicNameValuePair("_random", UUID.randomUUID().toString()));
            String _timestamp = TimeStampHelper.getTimeStamp();
            params.add(new BasicNameValuePair("_timestamp", _timestamp));
            // The sign sees the list as built so far, including the caller's own fields, _random
            // and _timestamp; _sign is added last, and anything appended afterwards is not part of
            // its input.
            String _sign = StringUtil.getInterfaceSign(params);
            params.add(new BasicNameValuePair("_sign", _sign));
        }
    }

    /**
     * Same parameters in the same order as addCommonParamsWithTimeStampAndSign, but it returns the
     * list it was given and has no null check, so params must be non-null.
     */
    public List<NameValuePair> returnCommonParamsWithTimeStampAndSign(List<NameValuePair> params) {

        String popuclub = "";
        String uc_ticket = "";
        if (HeyCarUserHelper.getInstance() != null && HeyCarUserHelper.getInstance().getUserInfo() != null) {
            popuclub = HeyCarUserHelper.getInstance().getUserInfo().PcpopClub;
            uc_ticket = HeyCarUserHelper.getInstance().getUserInfo().PcpopClub;
        }
        params.add(new BasicNameValuePair("popuclub", popuclub));
        params.add(new BasicNameValuePair("app_ver", SysUtil.getVersionName()));
        params.add(new BasicNameValuePair("uc_ticket", uc_ticket));
        params.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));
        params.add(new BasicNameValuePair("appid", "30"));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        params.add(new BasicNameValuePair("imei", DeviceHelper.getIMEI()));
        params.add(new BasicNameValuePair("netmode", NetUtil.getNetworkType(PluginContext.getInstance().getContext())));
        params.add(new BasicNameValuePair("_random", UUID.randomUUID().toString()));
        String _timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", _timestamp));
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        return params;

    }

    /**
     * 添加公共参数
     */
    public void addCommonPostParamsNoTimeStampAndSign(List<NameValuePair> params) {
        // Sends no app_ver, timestamp or signature, and appid carries heicar.android rather than
        // 30; a null list is left alone.
        if (params != null) {
            String popuclub = "";
            String uc_ticket = "";
            if (HeyCarUserHelper.getInstance() != null && HeyCarUserHelper.getInstance().getUserInfo() != null) {
                popuclub = HeyCarUserHelper.getInstance().getUserInfo().PcpopClub;
                uc_ticket = HeyCarUserHelper.getInstance().getUserInfo().PcpopClub;
            }
            params.add(new BasicNameValuePair("popuclub", popuclub));
            params.add(new BasicNameValuePair("uc_ticket", uc_ticket));
            params.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));
            params.add(new BasicNameValuePair("imei", DeviceHelper.getIMEI()));
            params.add(new BasicNameValuePair("netmode", NetUtil.getNetworkType(PluginContext.getInstance().getContext())));
            params.add(new BasicNameValuePair("_appid", "heicar.android"));
            params.add(new BasicNameValuePair("appid", "heicar.android"));
            params.add(new BasicNameValuePair("_random", UUID.randomUUID().toString()));
        }
    }

    /**
     * 添加请求头
     */
    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call, so subclasses can add entries to what they get back
        // without affecting other requests.
        Map<String, String> mMap = new HashMap<String, String>();
        mMap.put("User-Agent", NetConstant.USER_AGENT);
        String cookie = "";
        // Produces for example
        // app_ver=V;app_sysver=S;device_standard=O;app_devicename=android;network=N;imei=I, with
        // no separator after the last pair.
        cookie += "app_ver=" + SysUtil.getVersionName() + ";";
        cookie += "app_sysver=" + SysUtil.getVersionCode2() + ";";
        cookie += "device_standard=" + DeviceHelper.getOSVersion() + ";";
        cookie += "app_devicename=android;";
        cookie += "network=" + com.calbedor.heycar.utils.NetUtil.getNetworkStringState(PluginContext.getInstance().getContext()) + ";";
        cookie += "imei=" + DeviceHelper.getIMEI();
        mMap.put("Cookie", cookie);
        return mMap;
    }
}
