/*
 * Sends a member's new sex value and maps the JSON reply onto NickName. modify stores the value
 * and member id in fields and starts getData. The base class later builds the body through
 * getPostParams, which signs the pairs and flattens them into a map.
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

public class ModifySexServant extends HCBaseServant<NickName> {
	
	/**
	 * Sent as is, including 0. ModifyUserInfoServant is different: it leaves out a sex of 0.
	 */
	private int sex;
	
	private int memberId;
	
	public void modify(int sex, int memberId, ResponseListener<NickName> l){
		this.sex = sex;
		this.memberId = memberId;
    	getData(UrlConstant.UPDATE_SEX, l);
	}

    @Override
    public int getMethod() {
        return 1;
    }
    
	@Override
	public Map<String, String> getPostParams() {
    	//请求参数
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // Integers become strings through concatenation, so sex 2 and memberId 57 are sent as "2"
        // and "57".
        params.add(new BasicNameValuePair("sex", sex + ""));
        params.add(new BasicNameValuePair("memberId", memberId + ""));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String timeStamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timeStamp));
        // The signature input is sex, memberId, _appid and _timestamp. _sign is added only after
        // it is computed.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        Map<String, String> map = new HashMap<String, String>();
        // Pairs that are null or have an empty name are skipped. Each name here is distinct, so
        // the map ends up with five entries.
        if (!ListUtils.equalsNull(params)) {
            for (NameValuePair pair : params) {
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
		// Reuses NickName as the reply type and maps the response onto it with Gson.
		NickName entity = gson.fromJson(jsonTxt, NickName.class);
		return entity;
	}

}
