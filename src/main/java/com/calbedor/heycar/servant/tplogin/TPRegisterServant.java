/*
 * Registers a third-party account and binds it to a mobile number verified with a code. register
 * stores ten values in fields, then calls getData with UrlConstant.TP_OAUTH_REGISTER.
 * getPostParams builds a signed map from those fields. parseData decodes the reply into a
 * TPRegisterEntity. The fields persist on the instance, so a later register call replaces every
 * one of them.
 */
package com.calbedor.heycar.servant.tplogin;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.tplogin.TPRegisterEntity;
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
 * 第三方登录注册接口
 */
public class TPRegisterServant extends HCBaseServant<TPRegisterEntity> {

    private String token;
    private String openId;
    private String nickName;
    private String headPic;
    private String validcode;
    private String mobile;
    /**
     * As in the other servants, this id is sent as text and also decides whether unionid is
     * included.
     */
    private int plantFormId;
    private String expiresIn;
    private String refreshTokent;
    private String unionid;

    /**
     * The parameters are stored in exactly the order and under the names that getPostParams sends,
     * so swapping two String arguments at a call site is not caught by the types.
     */
    public void register(String token, String openId, String nickName, String headPic, String validcode, String mobile, int plantFormId, String expiresIn, String refreshTokent, String unionid, ResponseListener<TPRegisterEntity> listener) {
        this.token = token;
        this.openId = openId;
        this.nickName = nickName;
        this.headPic = headPic;
        this.validcode = validcode;
        this.mobile = mobile;
        this.plantFormId = plantFormId;
        this.expiresIn = expiresIn;
        this.refreshTokent = refreshTokent;
        this.unionid = unionid;
        getData(UrlConstant.TP_OAUTH_REGISTER, listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("token", this.token));
        params.add(new BasicNameValuePair("openId", this.openId));
        params.add(new BasicNameValuePair("nickName", this.nickName));
        params.add(new BasicNameValuePair("headPic", this.headPic));
        params.add(new BasicNameValuePair("validcode", this.validcode));
        params.add(new BasicNameValuePair("mobile", this.mobile));
        params.add(new BasicNameValuePair("plantFormId", String.valueOf(this.plantFormId)));
        params.add(new BasicNameValuePair("expiresIn", this.expiresIn));
        params.add(new BasicNameValuePair("refreshTokent", this.refreshTokent));
        // For platform id 64 the map ends up with 14 keys: ten business fields, _appid,
        // _timestamp, _sign and unionid. Any other id gives 13, because unionid is omitted
        // altogether.
        if (plantFormId == 64) {
            params.add(new BasicNameValuePair("unionid", this.unionid));
        }

        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        // The signature must be computed after every business pair and the timestamp have been
        // added. Moving this line up would leave later pairs out of the signature.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        Map<String, String> dataList = new HashMap<>();
        // The map keeps null values, for example an absent refreshTokent. It skips only pairs with
        // an empty name, and later duplicates would overwrite earlier ones.
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair nameValuePair : params) {
                if (nameValuePair != null && !TextUtils.isEmpty(nameValuePair.getName())) {
                    dataList.put(nameValuePair.getName(), nameValuePair.getValue());
                }
            }
            // only parameter names are logged, the values carry tokens and codes
            LogUtils.i("tester===>" + dataList.keySet().toString());
        }
        return dataList;
    }

    @Override
    public TPRegisterEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        TPRegisterEntity bean = gson.fromJson(data, TPRegisterEntity.class);
        return bean;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
