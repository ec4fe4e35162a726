/*
 * Fetches a user's page of small videos and parses it into a SmallVideoListResult, with optional
 * caching. Two request builders, getData and getDataList, each record the read-cache policy and
 * the add-cache flag in fields, build and sign a query string, and call requestData. The policy is
 * later read back by getReadPolicy, and the flag decides in parseDataMakeCache whether the parsed
 * result is marked for caching. These fields hold only the most recent call's settings, so a
 * second request started before the first is parsed replaces them. The cache key is fixed per
 * instance by the constructor.
 */
package com.calbedor.heycar.servant;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.heycar.constant.UrlConstant;
import com.calbedor.heycar.userlib.utils.HeyCarUserHelper;
import com.calbedor.heycar.utils.AppConfig;
import com.calbedor.heycar.utils.StringUtil;
import com.calbedor.main.article.bean.SmallVideoEntity;
import com.calbedor.main.article.bean.SmallVideoListResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.AHBaseServant;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description ：获取个人中心小视频
 */

public class GetUserVideoServant extends AbsBaseServant<SmallVideoListResult> {
    private boolean mAddCache;
    /**
     * Cache-read policy of the last request; null until getData or getDataList has run.
     */
    private AHBaseServant.ReadCachePolicy mReadCachePolicy;
    private String cacheKey;

    public GetUserVideoServant(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    /**
     * Pages by the id of the last video seen; the common parameters, timestamp and signature are
     * appended after the four paging fields, so the signature covers them.
     */
    public void getData(boolean isRefresh, AHBaseServant.ReadCachePolicy policy, boolean is_add_cache, int userid, int lastvideoid, int pagesize, int showall) {
        setTag(isRefresh);
        mReadCachePolicy = policy;
        mAddCache = is_add_cache;
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        urlParams.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        urlParams.add(new BasicNameValuePair("lastvideoid", String.valueOf(lastvideoid)));
        urlParams.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
        urlParams.add(new BasicNameValuePair("showall", String.valueOf(showall)));
        addCommonParamsWithTimeStampAndSign(urlParams);
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, urlParams, UrlConstant.GET_USER_VIDEOS);

        String url = formatter.getFormatUrl();
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);

        requestData(url);
    }

    /**
     * Paging variant keyed by the cursor p rather than a video id; it always asks for 20 items
     * with showall 1 and signs its own reduced parameter set instead of using
     * addCommonParamsWithTimeStampAndSign.
     */
    public void getDataList(int userid, int opt, boolean isRefresh, final String p, AHBaseServant.ReadCachePolicy policy, boolean is_add_cache) {
        setTag(isRefresh);
        mReadCachePolicy = policy;
        mAddCache = is_add_cache;
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();

        urlParams.add(new BasicNameValuePair("pm", "2"));
        int nt = NetUtils.getNetWorkType();
        urlParams.add(new BasicNameValuePair("nt", String.valueOf(nt)));

        urlParams.add(new BasicNameValuePair("p", p));
        urlParams.add(new BasicNameValuePair("count", "20"));
        urlParams.add(new BasicNameValuePair("userid", String.valueOf(userid)));
        urlParams.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI()));
        urlParams.add(new BasicNameValuePair("opt", String.valueOf(opt)));
        urlParams.add(new BasicNameValuePair("showall", String.valueOf(1)));


        String _timestamp = TimeStampHelper.getTimeStamp();
        urlParams.add(new BasicNameValuePair("_timestamp", _timestamp));

        urlParams.add(new BasicNameValuePair("_appid", "heicar.android"));
        // Signed after _timestamp and _appid are in the list, so both take part in the signature;
        // _sign is appended last.
        String _sign = StringUtil.getInterfaceSign(urlParams);
        urlParams.add(new BasicNameValuePair("_sign", _sign));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, urlParams, UrlConstant.GET_USER_VIDEOS);

        String url = formatter.getFormatUrl();
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        requestData(url);
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    @Override
    public AHBaseServant<SmallVideoListResult>.ParseResult<SmallVideoListResult> parseDataMakeCache(String jsonStr) throws Exception {
        SmallVideoListResult result = new SmallVideoListResult();
        JSONObject smallVideoListJson = new JSONObject(jsonStr);
        // returncode and message are read outside the try below, so a missing or mistyped one
        // throws a plain JSONException rather than the wrapped ApiException.
        result.setReturncode(smallVideoListJson.getInt("returncode"));
        result.setMessage(smallVideoListJson.getString("message"));
        try {
            // Any non-zero returncode leaves the list empty but still returns the result with its
            // code and message for the caller to inspect.
            if (result.getReturncode() == 0) {
                JSONObject resultJson = smallVideoListJson.getJSONObject("result");
                if (resultJson != null) {
                    // When isloadmore or pageid is absent, the field keeps whatever default
                    // SmallVideoListResult gives it.
                    if (resultJson.has("isloadmore")) {
                        result.isloadmore = resultJson.optInt("isloadmore");//是否加载更多
                    }
                    if (resultJson.has("pageid")) {
                        result.pageid = resultJson.optString("pageid");
                    }
                    JSONArray arrData = resultJson.optJSONArray("list");
                    // An absent or empty list adds nothing; each element goes through
                    // SmallVideoEntity.parseJSON in turn, so result.list keeps the server's order.
                    if (arrData != null && arrData.length() > 0) {
                        for (int i = 0; i < arrData.length(); i++) {
                            JSONObject jsonObject = arrData.getJSONObject(i);
                            SmallVideoEntity entity = new SmallVideoEntity();
                            entity.parseJSON(jsonObject);
                            result.list.add(entity);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Parse failures inside the result object, including a missing result key, are
            // rethrown under code -20002.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        // result is created at the top of this method, so whether the page is cached comes down to
        // the add-cache flag of the last request.
        boolean isNeedCache = (result != null && mAddCache);
        return new ParseResult<SmallVideoListResult>(result, isNeedCache);
    }

    /**
     * Same common parameters as the base class helper except that app_ver is not sent; a null list
     * is left alone. _random and _timestamp go in before the signature, so two calls with the same
     * inputs still produce different signatures.
     */
    public void addCommonParamsWithTimeStampAndSign(List<NameValuePair> params) {
        if (params != null) {
            String popuclub = "";
            String uc_ticket = "";
            // With no helper instance or no logged-in user, both fields are sent as empty strings
            // rather than left out.
            if (HeyCarUserHelper.getInstance() != null && HeyCarUserHelper.getInstance().getUserInfo() != null) {
                popuclub = HeyCarUserHelper.getInstance().getUserInfo().PcpopClub;
                uc_ticket = HeyCarUserHelper.getInstance().getUserInfo().PcpopClub;
            }
            params.add(new BasicNameValuePair("popuclub", popuclub));
            params.add(new BasicNameValuePair("uc_ticket", uc_ticket));
            params.add(new BasicNameValuePair("autohomeua", AppConfig.AUTOHOMEUA));
            params.add(new BasicNameValuePair("appid", "30"));
            params.add(new BasicNameValuePair("_appid", "heicar.android"));
            params.add(new BasicNameValuePair("imei", DeviceHelper.getIMEI()));
            params.add(new BasicNameValuePair("netmode", NetUtil.getNetworkType(PluginContext.getInstance().getContext())));
            params.add(new BasicNameValuePair("_random", UUID.randomUUID().toString()));

            String _timestamp = TimeStampHelper.getTimeStamp();
            params.add(new BasicNameValuePair("_timestamp", _timestamp));
            String _sign = StringUtil.getInterfaceSign(params);
            params.add(new BasicNameValuePair("_sign", _sign));
        }
    }
}
