/*
 * Sends a new nickname for a member and maps the JSON reply onto NickName. modify stores its
 * arguments in fields and starts getData. The base class then fetches the body from getPostParams,
 * so the fields must be set before that happens. The body is a signed list of pairs flattened into
 * a map.
 */
package com.calbedor.heycar.servant;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.ListUtils;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.NickName;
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

public class ModifyNicknameServant extends HCBaseServant<NickName> {

    /**
     * Set by modify and read later by getPostParams. A second modify call replaces it.
     */
    private String nickName;

    private int memberId;

    public void modify(String nickName, int memberId, ResponseListener<NickName> l) {
        this.nickName = nickName;
        this.memberId = memberId;
        getData(UrlConstant.UPDATE_NICKNAME, l);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public Map<String, String> getPostParams() {
        //请求参数
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("nickName", nickName));
        params.add(new BasicNameValuePair("memberId", memberId + ""));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String timeStamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timeStamp));
        // The signature covers nickName, memberId, _appid and _timestamp, in that order. _sign is
        // added afterwards, so it is not part of its own input.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        // The HashMap drops list order. The signature computed from the ordered list travels as an
        // ordinary value.
        Map<String, String> map = new HashMap<String, String>();
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair pair : params) {
                // Pairs that are null or have an empty name are skipped. The names built above are
                // all distinct, so no value overwrites another.
                if (pair != null && !TextUtils.isEmpty(pair.getName())) {
                    map.put(pair.getName(), pair.getValue());
                }
            }
        }
        return map;
    }

    @Override
    public NickName parseData(String jsonTxt) throws Exception {
        Gson gson = new Gson();
        // The reply is mapped by Gson; keys it lacks leave NickName fields at their defaults.
        NickName entity = gson.fromJson(jsonTxt, NickName.class);
        return entity;
    }

}
