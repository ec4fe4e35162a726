/*
 * Requests one page of recommended content and parses it into a RecommendTagContentEntity.
 * requestRecommendTagContent records the caller's read policy and whether results may be cached,
 * adds the page parameter, lets an inherited helper finish the list and calls getData.
 * parseDataMakeCache and getReadPolicy read those two fields, so the policy in effect is the one
 * given to the latest request.
 */
package com.calbedor.heycar.servant.feed;

import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.entity.RecommendTagContentEntity;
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

public class RecommendTagServant extends HCBaseServant<RecommendTagContentEntity> {
    static String TAG = "RecommendTagServant";

    private ReadCachePolicy mReadCachePolicy = ReadCachePolicy.ReadNetOnly;

    public void requestRecommendTagContent(int pageIndex,ReadCachePolicy readCachePolicy,ResponseListener responseListener) {
        mReadCachePolicy = readCachePolicy;
        // Any policy other than ReadNetOnly turns caching on and ReadNetOnly turns it off, so each
        // call resets the flag.
        mIsAddCache = readCachePolicy != ReadCachePolicy.ReadNetOnly;
        List<NameValuePair> params = new LinkedList<>();

        params.add(new BasicNameValuePair("pageIndex", String.valueOf(pageIndex)));
        addCommonParamsWithTimeStampAndSign(params);
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL,
                params,
                UrlConstant.HEYCAR_RECOMMEND);
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public ParseResult<RecommendTagContentEntity> parseDataMakeCache(String s) throws Exception {
        LogUtil.d(TAG, s);
        RecommendTagContentEntity netModel = GsonUtil.parseJson(s, new TypeToken<RecommendTagContentEntity>() {
        }.getType());
        // Caching is requested only when the reply has a result and the latest request's policy
        // allowed it.
        boolean b = netModel.getResult() != null && mIsAddCache;
        ParseResult<RecommendTagContentEntity> parseResult = new ParseResult<>(netModel, b);

        RecommendTagContentEntity t = parseResult.getT();
        if (t != null && t.getResult() != null) {
            RecommendTagContentEntity.ResultBean result = t.getResult();
            if (result != null) {
                List<RecommendTagContentEntity.ResultBean.ListBean> list = result.getList();
                if (list != null && list.size() > 0) {
                    for (RecommendTagContentEntity.ResultBean.ListBean listBean : list) {
                        // Each item parses its own data before the ParseResult leaves this method;
                        // an empty or missing list skips this step.
                        listBean.parseData();
                    }
                }

            }
        }
        return parseResult;
    }

    @Override
    public ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    @Override
    public String getCacheKey() {
        // The key does not include pageIndex, so every page shares one key.
        return TAG;
    }

    private boolean mIsAddCache;
}
