/*
 * Requests task status for a ticket supplied by the caller and reports a GetTaskStatuEntity to the
 * listener. The ticket, app id and timestamp are signed, the signature is appended, and the query
 * is sent to the task-status endpoint through the inherited getData. parseData maps the response
 * with Gson.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.GetTaskStatuEntity;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetTaskStatuServant extends HCBaseServant<GetTaskStatuEntity> {


    public void get(String uc_ticket, ResponseListener<GetTaskStatuEntity> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // The ticket is taken as given; unlike the servants that read it from the user helper, no
        // fallback is applied here.
        params.add(new BasicNameValuePair("uc_ticket", uc_ticket));
        params.add(new BasicNameValuePair("_appid", "your-app-id"));
        String _timestamp = TimeStampHelper.getTimeStamp();
        params.add(new BasicNameValuePair("_timestamp", _timestamp));
        // Signs uc_ticket, _appid and _timestamp in that order; _sign is added after it is
        // computed.
        String _sign = StringUtil.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                params, UrlConstant.GET_TASK_STATU);

        getData(urlFormatter.getFormatUrl(), listener);
    }

    @Override
    public GetTaskStatuEntity parseData(String ret) throws Exception {
        Gson gson = new Gson();
        GetTaskStatuEntity getTaskStatuEntity = gson.fromJson(ret, GetTaskStatuEntity.class);
        return getTaskStatuEntity;
    }

}
