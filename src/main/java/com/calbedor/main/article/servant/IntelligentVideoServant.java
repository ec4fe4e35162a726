/*
 * Requests a page of recommended videos and parses it into a NewsDataResult through
 * Injection.generateVideos. The caller sets the cache read policy and whether to store results
 * with setReadCachePolicy, then calls obtainIntelligentVideos. parseDataMakeCache applies the
 * stored flag when deciding to cache. Every reply shares one cache key, whatever the request
 * parameters.
 */
package com.calbedor.main.article.servant;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.NetUtils;
import com.calbedor.main.article.video.Injection;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.net.core.AHBaseServant;

public class IntelligentVideoServant extends AbsBaseServant<NewsDataResult> {
    /**
     * Starts as true, so results are cached unless setReadCachePolicy turns caching off.
     */
    private boolean mAddCache = true;
    /**
     * Stays null until setReadCachePolicy runs; that method maps a null argument to ReadNetOnly.
     */
    private AHBaseServant.ReadCachePolicy mReadPolicy;

    public void setReadCachePolicy(AHBaseServant.ReadCachePolicy policy, boolean addCache) {
        mReadPolicy = policy == null ? AHBaseServant.ReadCachePolicy.ReadNetOnly : policy;
        mAddCache = addCache;
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadPolicy;
    }

    @Override
    public String getCacheKey() {
        // One fixed key, so entries for different op, restart or bsdata values replace each other.
        return "videorecommend";
    }

    /**
     * restart and op are sent as decimal strings, the page size is fixed at 30 items, and bsdata
     * is passed on unchanged.
     */
    public void obtainIntelligentVideos(int restart, int op, String bsdata) {
        Uri uri = Uri.parse("https://news.app.carnews.example/video_v8.9.5/news/videorecommon.ashx").buildUpon()
                .appendQueryParameter("pm", "2")
                .appendQueryParameter("op", String.valueOf(op))
                .appendQueryParameter("did", DeviceHelper.getIMEI())
                .appendQueryParameter("uid", obtainUserId())
                .appendQueryParameter("gps", obtainGPS())
                .appendQueryParameter("cid", obtainCityId())
                .appendQueryParameter("num", "30")
                .appendQueryParameter("nettype", NetUtils.getNetWorkType() + "") // 网络类型
                .appendQueryParameter("isrestart", String.valueOf(restart))
                .appendQueryParameter("appversion", AHClientConfig.getInstance().getAhClientVersion())
                .appendQueryParameter("bsdata", bsdata)
                .build();
        String requestUrl = uri.toString();
        requestData(requestUrl);
    }

    /**
     * Empty when no user is logged in.
     */
    private String obtainUserId() {
        return UserHelper.getUser() != null ? UserHelper.getUser().getUserId() + "" : "";
    }

    private String obtainGPS() {
        String lon = LocationHelper.getInstance().getCurrentLongitude();
        String lat = LocationHelper.getInstance().getCurrentLatitude();
        return String.format("%s,%s", lon, lat);
    }

    /**
     * An empty or null city becomes "0".
     */
    private String obtainCityId() {
        String cityId = LocationHelper.getInstance().getCurrentCityId(false);
        if (TextUtils.isEmpty(cityId)) {
            cityId = "0";
        }
        return cityId;
    }

    @Override
    public AHBaseServant<NewsDataResult>.ParseResult<NewsDataResult> parseDataMakeCache(String jsonTxt) throws Exception {
        NewsDataResult ret =  Injection.generateVideos(jsonTxt);
        // Caches only when parsing produced a result and caching is enabled, so a null from
        // generateVideos is returned but never stored.
        return new ParseResult<NewsDataResult>(ret, ret != null && mAddCache);
    }

}
