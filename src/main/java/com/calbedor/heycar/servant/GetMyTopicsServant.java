/*
 * Requests a page of topics posted by a user and reports a UserTopicListEntity to the listener.
 * The query holds the member id, paging values, a fixed comma-separated list of fields to return
 * and a showall flag, plus the common parameters from the inherited helper. The int overload of
 * getData builds the URL and hands it to the inherited getData(String, listener), and parseData
 * maps the body with GsonUtil.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.my.UserTopicListEntity;
import com.calbedor.heycar.utils.GsonUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GetMyTopicsServant extends HCBaseServant<UserTopicListEntity> {

    /**
     * The field names are joined with commas into a single value, so the concatenated pieces must
     * keep their commas at the joins.
     */
    private String fields = "bbs,bbsid,bbsname,topicid,title,icon,ttag,post_memberid,post_membername,lastreplydate,postdate,ispic"
            + ",ispoll,ishtml,isrecommend,isdelete,isclose,isrefine,replycount,viewcount,imgs,isjingxuan,isvideo,"
            + "videoid,summary,topicimgs,url,showTime,zanCount,headImage,familycardname,video";


    /**
     * Overloads the inherited getData; the call at the end of this method passes a String URL, so
     * it goes to the base class version rather than back into this one.
     */
    public void getData(int uid, int pageindex, int pagesize, int showAll,
            ResponseListener<UserTopicListEntity> listener) {
        List<NameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("memeberId", String.valueOf(uid)));
        params.add(new BasicNameValuePair("pageindex", String.valueOf(pageindex)));
        params.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
        params.add(new BasicNameValuePair("fields", fields));
        // showAll is sent as its decimal text, e.g. 1 becomes "1".
        params.add(new BasicNameValuePair("showall", String.valueOf(showAll)));
        // 加入通用公参
        addCommonParamsWithTimeStampAndSign(params);

        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                params, UrlConstant.GET_MY_TOPICS);

        getData(urlFormatter.getFormatUrl(), listener);
    }

    @Override
    public UserTopicListEntity parseData(String ret) throws JSONException {
        UserTopicListEntity netModel = GsonUtil.parseJson(ret,
                new TypeToken<UserTopicListEntity>() {
                }.getType());
        return netModel;
    }

    @Override
    public int getMethod() {
        return 0;
    }
}
