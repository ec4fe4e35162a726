/*
 * Asks the server whether a user, identified by their ticket, is currently barred, and turns the
 * JSON reply into an IsForbiddenEntity. get builds the query pairs, signs them, formats them into
 * the IS_FORBIDDEN URL and passes that URL to the inherited getData. When the reply arrives, the
 * response text goes through parseData.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.IsForbiddenEntity;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户是否可以发布动态及评论
 */
public class IsForbiddenServant extends HCBaseServant<IsForbiddenEntity> {

    public void get(String PcpopClub, ResponseListener<IsForbiddenEntity> l) {
        String mToken = PcpopClub;
        //请求参数
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("uc_ticket", mToken));
        params.add(new BasicNameValuePair("_appid", "heicar.android"));
        // The timestamp is added before signing, so the signature covers it.
        String timeStamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", timeStamp));
        // The signature is computed over every pair added so far. _sign is appended only
        // afterwards, so any pair added after this line would not be covered.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter mUrlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                params, UrlConstant.IS_FORBIDDEN);
        getData(mUrlFormatter.getFormatUrl(), l);
    }

    @Override
    public IsForbiddenEntity parseData(String jsonTxt) throws Exception {
        Gson gson = new Gson();
        // Gson fills fields whose names match JSON keys. Fields with no matching key keep their
        // defaults.
        IsForbiddenEntity entity = gson.fromJson(jsonTxt, IsForbiddenEntity.class);
        return entity;
    }

}
