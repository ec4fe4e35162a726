/*
 * Requests the recommended tags, choosing the tag type by whether a user is logged in, and parses
 * the reply into a NetModel of ArrayList<RecommendTag>. requestRecommendTags adds tagType, lets an
 * inherited helper finish the parameter list and calls getData. parseDataMakeCache wraps the
 * parsed model in a ParseResult together with a cache flag.
 */
package com.calbedor.heycar.servant.feed;

import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.RecommendTag;
import com.calbedor.heycar.servant.HCBaseServant;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.GsonUtil;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RecommendTagsServant extends HCBaseServant<NetModel<ArrayList<RecommendTag>>> {
    static String TAG = "RecommendTagsServant";

    private ReadCachePolicy mReadCachePolicy = ReadCachePolicy.ReadNetOnly;

    public void requestRecommendTags(ResponseListener responseListener) {
        List<NameValuePair> params = new LinkedList<>();
        // "1" is sent only when both the helper instance and its user info are non-null; if either
        // is null, "0" is sent.
        if(HeyCarUserHelper.getInstance()!=null
                && HeyCarUserHelper.getInstance().getUserInfo()!=null) {
            params.add(new BasicNameValuePair("tagType", "1"));//0,1 0:未登录，1:已登录
        }else{
            params.add(new BasicNameValuePair("tagType", "0"));
        }
        addCommonParamsWithTimeStampAndSign(params);
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL,
                params,
                UrlConstant.RECOMMEND_TAGS);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public ParseResult<NetModel<ArrayList<RecommendTag>>> parseDataMakeCache(String s) throws Exception {
        LogUtil.d(TAG, s);
        // The TypeToken keeps the nested generic type, so each list element is built as a
        // RecommendTag.
        NetModel<ArrayList<RecommendTag>> netModel = GsonUtil.parseJson(s, new TypeToken<NetModel<ArrayList<RecommendTag>>>(){}.getType());
        // The cache flag needs both a non-null result and mIsAddCache; unlike the other tag
        // requests, no per-item parsing follows.
        boolean b = netModel.getResult() != null && mIsAddCache;
        ParseResult<NetModel<ArrayList<RecommendTag>>> parseResult = new ParseResult<>(netModel, b);
        return parseResult;
    }

    @Override
    public ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    @Override
    public String getCacheKey() {
        // A fixed key, so replies for tagType "0" and "1" share one cache key.
        return TAG;
    }

    private boolean mIsAddCache;
}
