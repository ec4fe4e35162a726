/*
 * Logs in with a third-party account. login stores the account id, platform id, token, nickname,
 * avatar and unionId, then calls getData with UrlConstant.TP_OAUTH_LOGIN. getPostParams builds the
 * signed form from those fields, adding unionid only for one platform id. parseData decodes the
 * reply into a TPLoginEntity. login must run before getPostParams; otherwise the string fields are
 * null and plantFormId is 0.
 */
package com.calbedor.heycar.servant.tplogin;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.tplogin.TPLoginEntity;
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
 * 三方登录
 */
public class TPLoginServant extends HCBaseServant<TPLoginEntity> {

    private String orginalId;
    private int plantFormId;
    private String token;
    private String nickName;
    private String headPic;
    private String unionid;

    public void login(String orginalId, int plantformid, String token, String nickName, String headPic, String unionId, ResponseListener<TPLoginEntity> listener) {
        this.orginalId = orginalId;
        this.plantFormId = plantformid;
        this.token = token;
        this.nickName = nickName;
        this.headPic = headPic;
        this.unionid = unionId;
        getData(UrlConstant.TP_OAUTH_LOGIN, listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<>();
        // position is always the constant "1" and does not depend on any argument.
        params.add(new BasicNameValuePair("position", "1"));
        params.add(new BasicNameValuePair("orginalId", this.orginalId));
        // The int platform id is sent as text, for example 64 becomes "64".
        params.add(new BasicNameValuePair("plantFormId", String.valueOf(this.plantFormId)));
        params.add(new BasicNameValuePair("token", this.token));
        params.add(new BasicNameValuePair("nickName", this.nickName));
        params.add(new BasicNameValuePair("headPic", this.headPic));
        // The key sent here is lower-case unionid, unlike the unionId key in TPCheckBindServant.
        // With plantFormId 64 the map holds 11 keys; with any other id it holds 10.
        if (plantFormId == 64) {
            params.add(new BasicNameValuePair("unionid", this.unionid));
        }

        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        // The signature is computed after the optional unionid is added, so it covers that pair
        // only when the pair is present.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));

        Map<String, String> dataList = new HashMap<String, String>();
        // Null values, such as a missing headPic, are kept as null map entries. Only pairs with no
        // name are skipped.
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
    public TPLoginEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        // Malformed JSON throws a Gson exception through parseData's throws clause instead of
        // returning null.
        TPLoginEntity bean = gson.fromJson(data, TPLoginEntity.class);
        return bean;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
