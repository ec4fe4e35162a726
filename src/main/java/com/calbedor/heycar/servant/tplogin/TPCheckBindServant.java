/*
 * Asks the server whether a third-party openid already has a binding. check stores the platform
 * id, the openid and the unionId, then calls getData with UrlConstant.TP_IS_EXISTSBIND.
 * getPostParams builds a signed map from those fields and includes unionId only for one platform
 * id. parseData turns the reply into a TPCheckBindEntity.
 */
package com.calbedor.heycar.servant.tplogin;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.tplogin.TPCheckBindEntity;
import com.calbedor.heycar.servant.HCBaseServant;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 根据绑定openid是否存在
 */
public class TPCheckBindServant extends HCBaseServant<TPCheckBindEntity> {

    /**
     * The platform id is sent both as the value of plantformid and as the switch that decides
     * whether unionId is sent.
     */
    private int plantformid;
    private String openid;
    private String unionId;

    public void check(int platformId, String openId, String unionId, ResponseListener<TPCheckBindEntity> listener) {
        this.plantformid = platformId;
        this.openid = openId;
        this.unionId = unionId;
        getData(UrlConstant.TP_IS_EXISTSBIND, listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<>();

        params.add(new BasicNameValuePair("plantformid", String.valueOf(this.plantformid)));
        params.add(new BasicNameValuePair("openid", this.openid));
        // unionId is sent only when the platform id is 64; otherwise the key is left out entirely
        // rather than sent empty. For example, check(64, "a", "u", l) produces six keys:
        // plantformid, openid, unionId, _appid, _timestamp and _sign. check(1, …) produces five.
        if (plantformid == 64) {
            params.add(new BasicNameValuePair("unionId", this.unionId));
        }

        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        // Because unionId is added before this call, the signature includes it exactly when it is
        // sent.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        Map<String, String> dataList = new HashMap<String, String>();
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair nameValuePair : params) {
                if (nameValuePair != null && !TextUtils.isEmpty(nameValuePair.getName())) {
                    dataList.put(nameValuePair.getName(), nameValuePair.getValue());
                }
            }
        }
        return dataList;
    }

    @Override
    public TPCheckBindEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        // If data is empty, Gson returns null, and the listener path then receives a null bean.
        TPCheckBindEntity bean = gson.fromJson(data, TPCheckBindEntity.class);
        return bean;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
