/*
 * Fetches one page of the current user's prize list, using the same request shape as the
 * invitation list but aimed at UrlConstant.GET_WINNING_LIST. getPrize gathers the user ticket,
 * paging values, a random value, the app id and a timestamp. It signs them, builds the URL through
 * URLFormatter and hands it to getData. parseData reads the reply into MyPrizeModel with Gson.
 */
package com.calbedor.heycar.servant.pullnew;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.mvp.contact.activity.myprize.MyPrizeModel;
import com.calbedor.heycar.servant.HCBaseServant;
import com.calbedor.heycar.userlib.entity.UserInfo;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 获取我的奖品列表
 */
public class GetMyPrizeServant extends HCBaseServant<MyPrizeModel> {

    /**
     * 获取我的奖品列表
     */
    public void getPrize(int lastId, int pageSize, ResponseListener<MyPrizeModel> listener) {
        UserInfo info = HeyCarUserHelper.getInstance().getUserInfo();
        List<NameValuePair> params = new LinkedList<>();
        // uc_ticket is left out entirely when HeyCarUserHelper has no user info. The request then
        // goes out without it rather than with an empty value.
        if (null != info) {
            params.add(new BasicNameValuePair("uc_ticket", info.PcpopClub));
        }
        // Both paging values are turned into decimal strings; for example, lastId 0 and pageSize
        // 20 become "0" and "20".
        params.add(new BasicNameValuePair("lastId", lastId + ""));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(pageSize)));
        params.add(new BasicNameValuePair("_random", UUID.randomUUID().toString()));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        String timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timestamp));
        // _sign is derived from the list as it stands here, including the random value and the
        // timestamp, and is appended after the computation, so it never feeds into itself.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter formatter = new URLFormatter(
                URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, params,
                UrlConstant.GET_WINNING_LIST);
        getData(formatter.getFormatUrl(), listener);
    }

    @Override
    public MyPrizeModel parseData(String data) throws Exception {
        Gson gson = new Gson();
        // Gson errors on a bad body propagate to the caller of parseData. A null body produces a
        // null model.
        MyPrizeModel it = gson.fromJson(data, MyPrizeModel.class);
        return it;
    }

    @Override
    public int getMethod() {
        // Returns 0, the same value as the other servants here that put their parameters into the
        // URL.
        return 0;
    }

}
