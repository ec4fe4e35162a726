/*
 * Requests one page of posts for a tag and parses the reply into a
 * NetModel<IndividualTagEntityResult>. requestIndividualTagContent sends the tag, the page, a
 * fixed page size and the FIELDS list, hands the list to an inherited helper and calls getData.
 * parseDataMakeCache parses the text, decides whether the result may be cached and asks each list
 * item to parse itself. getReadPolicy and getCacheKey supply the cache policy and a key built from
 * mTagId.
 */
package com.calbedor.heycar.servant.feed;

import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.IndividualTagEntityResult;
import com.calbedor.heycar.servant.HCBaseServant;
import com.calbedor.heycar.utils.GsonUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IndividualTagServant extends HCBaseServant<NetModel<IndividualTagEntityResult>> {
    static String TAG = "IndividualTagServant";
    /**
     * One fixed string built from three literals; a new field name must be appended with a leading
     * comma.
     */
    private static final String FIELDS = "bbs,bbsid,bbsname,topicid,title,icon,ttag,post_memberid,post_membername,lastreplydate," +
            "postdate,ispic,ispoll,ishtml,isrecommend,isdelete,isclose,isrefine,replycount,viewcount," +
            "imgs,isjingxuan,isvideo,videoid,summary,topicimgs,url,showTime,zanCount,headImage,familycardname,video,isZan,isFollow,timestamp";
    private int mTagId;
    /**
     * Sent as pageSize on every request in place of a caller value, and nothing in this class
     * changes it from 30.
     */
    private int mPageSize = 30;//默认30

    private ReadCachePolicy mReadCachePolicy = ReadCachePolicy.ReadNetOnly;

    public void requestIndividualTagContent(int tagId, int pageIndex, ResponseListener responseListener) {
        List<NameValuePair> params = new LinkedList<>();

        params.add(new BasicNameValuePair("tagId", String.valueOf(tagId)));
        params.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
        params.add(new BasicNameValuePair("pageSize", String.valueOf(mPageSize)));
        // 指定返回字段，多个字段用逗号隔开
        params.add(new BasicNameValuePair("fields", FIELDS));
        // The helper is handed the whole list, so it runs only after every request-specific field
        // is in it.
        addCommonParamsWithTimeStampAndSign(params);
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL,
                params,
                UrlConstant.YONG_TOPIC_BY_TAG);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public ParseResult<NetModel<IndividualTagEntityResult>> parseDataMakeCache(String s) throws Exception {
        LogUtil.d(TAG, s);
        // The TypeToken keeps the full generic type, so Gson can build the nested
        // IndividualTagEntityResult; a plain class literal would lose it.
        NetModel<IndividualTagEntityResult> netModel = GsonUtil.parseJson(s, new TypeToken<NetModel<IndividualTagEntityResult>>() {
        }.getType());
        // The flag passed to ParseResult is true only when the reply has a result and mIsAddCache
        // is set, so a reply without a result is never marked for caching.
        boolean b = netModel.getResult() != null && mIsAddCache;
        ParseResult<NetModel<IndividualTagEntityResult>> parseResult = new ParseResult<>(netModel, b);

        NetModel<IndividualTagEntityResult> t = parseResult.getT();
        if (t != null && t.getResult() != null) {
            IndividualTagEntityResult result = t.getResult();
            if (result != null) {
                List<IndividualTagEntityResult.ListBean> list = result.getList();
                if (list != null && list.size() > 0) {
                    // Each item's own parseData runs once here, after the whole reply is parsed
                    // and before the ParseResult is returned.
                    for (IndividualTagEntityResult.ListBean listBean : list) {
                        listBean.parseData();
                    }
                }

            }
        }
        return parseResult;
    }

    @Override
    public NetModel<IndividualTagEntityResult> parseData(String data) throws Exception {
        return super.parseData(data);
    }

    @Override
    public ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    @Override
    public String getCacheKey() {
        // Built from mTagId, which only setTagId writes, and not from the tagId argument of the
        // request; setTagId(15) gives "IndividualTagServant15".
        return TAG + String.valueOf(mTagId);
    }

    public void setTagId(int tagId) {
        this.mTagId = tagId;
    }

    private boolean mIsAddCache;
}
