/*
 * Sends a signed request that sets the current user's head picture to a given address at
 * UPDATE_USER_HEADPIC and parses the reply into SavaUserIconEntity. savaUserIcon stores the
 * picture address and calls getData; getPostParams reads the member id from HeyCarUserHelper at
 * build time. The pairs go through ParamsConvertUtil rather than the copy loop the sibling
 * servants use.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.SavaUserIconEntity;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.ParamsConvertUtil;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SavaUserIconServant extends HCBaseServant<SavaUserIconEntity> {

    //头像URL
    private String headPic;

    public void savaUserIcon(String headPic, ResponseListener<SavaUserIconEntity> responseListener) {
        this.headPic = headPic;
        // headPic is stored before getData so getPostParams sees it.
        getData(UrlConstant.UPDATE_USER_HEADPIC, responseListener);
    }

    @Override
    public Map<String, String> getPostParams() {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // userInfo.userid is read on the next line with no null check, so this path needs a
        // logged-in user.
        UserInfo userInfo = HeyCarUserHelper.getInstance().getUserInfo();
        //用户信息
        params.add(new BasicNameValuePair("memberId", ""+userInfo.userid));
        //头像
        params.add(new BasicNameValuePair("headPic", headPic));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        final String stamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", stamp));
        // The sign covers memberId, headPic, _appid and _timestamp; _sign is added after.
        final String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        return ParamsConvertUtil.convertNameValuePairToMap(params);
    }

    @Override
    public int getMethod() {
        return 1;
    }

    @Override
    public SavaUserIconEntity parseData(String data) throws Exception {
        // 使用 Gson 的 fromJson 方法进行解析
        Gson gson = new Gson();
        // Gson maps the JSON keys onto SavaUserIconEntity fields.
        SavaUserIconEntity savaUserIconEntity = gson.fromJson(data, SavaUserIconEntity.class);
        return savaUserIconEntity;
    }
}
