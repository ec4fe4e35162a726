/*
 * Fetches FOLLOW_AGE data for the signed-in member. getFollowAge builds a signed query for that
 * URL and calls getData, and parseData reads the reply into a NetModel that wraps
 * getFollowAgeEntity.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.getFollowAgeEntity;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.GsonUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 获取用户品牌和年龄
 * 
 */
public class GetFollowAgeServant extends HCBaseServant<NetModel<getFollowAgeEntity>> {

    public void getFollowAge(ResponseListener<NetModel<getFollowAgeEntity>> responseListener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        UserInfo entity = HeyCarUserHelper.getInstance().getUserInfo();
        // With no signed-in user, memberid is left out entirely and only what the common helper
        // adds is sent.
        if (entity != null) {
            params.add(new BasicNameValuePair("memberid", String.valueOf(entity.userid)));
        }
        addCommonParamsWithTimeStampAndSign(params);
        URLFormatter mFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                params, UrlConstant.FOLLOW_AGE);
        getData(mFormatter.getFormatUrl(), responseListener);
    }

    @Override
    public NetModel<getFollowAgeEntity> parseData(String jsonTxt) throws JSONException {
        // The anonymous TypeToken subclass keeps the generic argument at runtime, and Gson needs
        // it to build the inner entity.
        NetModel<getFollowAgeEntity> netModel = GsonUtil.parseJson(jsonTxt, new TypeToken<NetModel<getFollowAgeEntity>>() {
        }.getType());
        return netModel;
    }

    @Override
    public int getMethod() {
        // 0, like the other servants here that build their parameters into the URL.
        return 0;
    }
}
