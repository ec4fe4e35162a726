/*
 * Sends a follow request between two member ids. add stores both ids and requests a fixed
 * endpoint. getPostParams builds the parameters from those ids with a timestamp and a signature,
 * and getMethod returns 1, as the other servants here that supply getPostParams do. The reply is
 * mapped straight onto HCFollowMemberEntity with Gson.
 */
package com.calbedor.main.article.author.servant;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.main.article.AppConfig;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.main.article.author.bean.HCFollowMemberEntity;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 作者关注接口
 */

public class HCFollowMemberSeravnt extends AbsBaseServant<HCFollowMemberEntity> {

    private String memberid;
    private String fmemberid;

    public void add(String memberid, String fmemberid) {
        //memberid 当前登录用户id,fmemberid关注用户的id
        this.memberid = memberid;
        this.fmemberid = fmemberid;
        String url = "https://social.api.vendor.example/api/HeycarUser/AddFollow";
        requestData(url);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> postParamsMap = new LinkedList<NameValuePair>();
        postParamsMap.add(new BasicNameValuePair("_appid", "heicar.android"));
        postParamsMap.add(new BasicNameValuePair("otheruserid", fmemberid));
        postParamsMap.add(new BasicNameValuePair("userid", memberid));
        postParamsMap.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));

        // The timestamp is added before signing, so the signature covers it; _sign is appended
        // only after getInterfaceSign runs and is not part of its own input.
        String timestamp = TimeStampHelper.getTimeStamp();
        postParamsMap.add(new BasicNameValuePair("_timestamp", timestamp));
        String sign = StringUtil.getInterfaceSign(postParamsMap);
        postParamsMap.add(new BasicNameValuePair("_sign", sign));
        // The ordered list is flattened into a HashMap, whose iteration order is unspecified.
        // Pairs that are null or have an empty name are dropped, while null values such as an
        // unset fmemberid are kept.
        Map<String, String> postHashParamsMap = new HashMap<String, String>();
        if (!ListUtils.equalsNull(postParamsMap)) {
            for (NameValuePair nValuePair : postParamsMap) {
                if (nValuePair != null && !TextUtils.isEmpty(nValuePair.getName())) {
                    postHashParamsMap.put(nValuePair.getName(), nValuePair.getValue());
                }
            }
        }
        return postHashParamsMap;
    }

    @Override
    public HCFollowMemberEntity parseData(String data) throws Exception {
        Gson gson = new Gson();
        // Gson throws on malformed JSON, and the exception propagates because parseData declares
        // Exception; an empty string yields null.
        HCFollowMemberEntity bean = gson.fromJson(data, HCFollowMemberEntity.class);
        return bean;
    }

}
