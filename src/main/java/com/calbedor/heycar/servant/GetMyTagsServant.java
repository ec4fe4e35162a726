/*
 * Requests the recommended tags and parses the response into a NetModel holding a list of
 * RecommendTag. The query carries a fixed tag type plus the common parameters added by the
 * inherited helper. Instead of plain parsing, parseDataMakeCache returns a ParseResult that also
 * says whether the result may be cached, and getReadPolicy and getCacheKey give the base class the
 * read policy and key it works with.
 */
package com.calbedor.heycar.servant;

import com.calbedor.heycar.commonbase.model.NetModel;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.RecommendTag;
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

public class GetMyTagsServant extends HCBaseServant<NetModel<ArrayList<RecommendTag>>> {
    static String TAG = "GetMyTagsServant";
    /**
     * Fixed at network-only here; nothing in this class assigns another policy.
     */
    private ReadCachePolicy mReadCachePolicy = ReadCachePolicy.ReadNetOnly;
    /**
     * Defaults to false, which keeps the cache flag in parseDataMakeCache false.
     */
    private boolean mIsAddCache;

    /**
     * 获取推荐标签
     */
    public void requestRecommendTags(ResponseListener listener) {
        List<NameValuePair> params = new LinkedList<>();
        // The tag type is always sent as "1".
        params.add(new BasicNameValuePair("tagType", String.valueOf(1)));
        // 加入通用公参
        addCommonParamsWithTimeStampAndSign(params);

        URLFormatter urlFormatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                params, UrlConstant.GET_YOUNG_TAGS);

        getData(urlFormatter.getFormatUrl(), listener);
    }

    @Override
    public ParseResult<NetModel<ArrayList<RecommendTag>>> parseDataMakeCache(String ret) throws Exception {
        LogUtil.d(TAG, ret);
        NetModel<ArrayList<RecommendTag>> netModel = GsonUtil.parseJson(ret,
                new TypeToken<NetModel<ArrayList<RecommendTag>>>() {
                }.getType());
        // Caching is requested only when both hold: a non-null result with mIsAddCache false gives
        // false, and a null result gives false whatever the field holds.
        boolean isAddCache = netModel.getResult() != null && mIsAddCache;
        ParseResult<NetModel<ArrayList<RecommendTag>>> parseResult = new ParseResult<>(netModel, isAddCache);
        return parseResult;
    }

    @Override
    public ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    @Override
    public String getCacheKey() {
        // The key is the static TAG, so every instance of this servant uses the same key.
        return TAG;
    }
}
