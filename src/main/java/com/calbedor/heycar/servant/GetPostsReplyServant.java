/*
 * Requests a page of replies for the current user and reports a ReplyListEntity to the listener.
 * The user's ticket is sent under the name authorization, followed by the paging values and the
 * common parameters from the inherited helper. The URL is sent through the inherited getData, and
 * parseData maps the response body with GsonUtil.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.ReplyListEntity;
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

public class GetPostsReplyServant extends HCBaseServant<ReplyListEntity> {

    public void getData(int page, int rows, ResponseListener<ReplyListEntity> listener) {
        List<NameValuePair> params = new LinkedList<>();
        // Stays empty when there is no helper instance or no user info, and the request is still
        // sent.
        String authorization = "";
        if (HeyCarUserHelper.getInstance() != null && HeyCarUserHelper.getInstance().getUserInfo() != null) {
            authorization = HeyCarUserHelper.getInstance().getUserInfo().PcpopClub;
        }
        params.add(new BasicNameValuePair("authorization", authorization));
        // page and rows go out as pageindex and pagesize in decimal text, unchecked.
        params.add(new BasicNameValuePair("pageindex", String.valueOf(page)));
        params.add(new BasicNameValuePair("pagesize", String.valueOf(rows)));
        // 加入通用公参
        addCommonParamsWithTimeStampAndSign(params);

        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                params, UrlConstant.GET_POSTS_REPLY);

        // Resolves to the inherited getData(String, listener) because the first argument is a
        // String.
        getData(urlFormatter.getFormatUrl(), listener);
    }

    @Override
    public ReplyListEntity parseData(String ret) throws JSONException {
        ReplyListEntity netModel = GsonUtil.parseJson(ret,
                new TypeToken<ReplyListEntity>() {
                }.getType());
        return netModel;
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
