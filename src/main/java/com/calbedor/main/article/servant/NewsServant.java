/*
 * Builds the paged content-list request and turns its JSON reply into a NewsDataResult. The
 * constructor fixes the city, column type, page size, page index, last ID, cache key and read
 * policy. getNewsList turns these into query parameters, formats the URL and passes it with the
 * caller's listener to the inherited getData. The base class then uses getReadPolicy and
 * getCacheKey to decide cache use, and parseDataMakeCache to parse the body and report whether the
 * result may be stored. Column type "2" changes both the request, since the city ID is sent, and
 * the parse, since every item is built with media type -1.
 */
package com.calbedor.main.article.servant;

import android.text.TextUtils;

import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.factory.NewsEntityFactory;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容列表
 */
public class NewsServant extends BaseServant<NewsDataResult> {
    private String cityid;//城市ID
    private String newstype;//栏目类型 1为资讯列表 2为车城列表
    private String pagesize;//每页条数
    private String pageindex;//当前页面

    private String Tag = "NewsRequest";
    /**
     * Cursor from an earlier page; getNewsList sends "0" in its place when it is null or "-1".
     */
    private String lastid = null;
    /**
     * Read only in parseDataMakeCache: a successful parse is marked cacheable only when this is
     * true.
     */
    private boolean mIsAddCache;
    /**
     * The ReadNetOnly default is always replaced by the constructor argument.
     */
    private AHBaseServant.ReadCachePolicy mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;

    public NewsServant(String cacheKey,String mCityid, String mNewstype, String mPagesize, String mPageindex, AHBaseServant.ReadCachePolicy cachePolicy,
                       boolean addCache, String lastid) {
        cityid = mCityid;
        newstype = mNewstype;
        pagesize = mPagesize;
        pageindex = mPageindex;
        mReadCachePolicy = cachePolicy;
        mIsAddCache = addCache;
        this.lastid = lastid;
        this.cacheKey = cacheKey;
    }

    @Override
    public AHBaseServant.ReadCachePolicy getReadPolicy() {
        return mReadCachePolicy;
    }

    /**
     * Field initializers run before the constructor body, so this "" default is replaced by the
     * constructor's cacheKey even though the declaration sits below it.
     */
    String cacheKey = "";
    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    /**
     * @param listener
     * @param subjectId 专题ID
     */
    public void getNewsList(String subjectId,ResponseListener<NewsDataResult> listener) {
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        // 只有车城列表才传入城市ID
        if (cityid.equals("0")||!newstype.equals("2")){
            params.add(new BasicNameValuePair("c", "0"));
        }else{
            params.add(new BasicNameValuePair("c", cityid));
        }
        params.add(new BasicNameValuePair("nt", newstype));
        params.add(new BasicNameValuePair("p", pageindex));
        params.add(new BasicNameValuePair("s", pagesize));
        // For example, lastid "-1" or null sends l=0, while lastid "12345" sends l=12345.
        params.add(new BasicNameValuePair("l", (lastid!=null&&!"-1".equals(lastid))?lastid:"0"));
        params.add(new BasicNameValuePair("sd", subjectId));

        URLFormatter urlFormatter = new URLFormatter(
                URLFormatter.EParamType.HTML_PARAM,
                URLFormatter.EParamInfo.PM,
                params,
                "https://news.app.example/news_v8.8.5/news/newslist");
        String url = urlFormatter.getFormatUrl();
        url = HttpHttpsManager.getInstance().getCurrentUrl(url);
        // The listener passed here receives the NewsDataResult built by parseDataMakeCache.
        getData(url, listener);
    }

    @Override
    public ParseResult<NewsDataResult> parseDataMakeCache(String data) throws Exception {
        LogUtil.d(Tag, "文章列表请求结果：" + data);
        NewsDataResult newsDataResult = new NewsDataResult();
        try {
            JSONObject o = new JSONObject(data);
            // returncode is read twice. Its string form is parsed into newlist.success, which
            // drives the rest of the parse and the cache decision, and getInt sets the result's
            // own return code.
            newsDataResult.newlist.success = Integer.parseInt(o.get("returncode").toString());
            newsDataResult.newlist.message = o.get("message").toString();
            newsDataResult.setReturnCode(o.getInt("returncode"));
            newsDataResult.setMessage(o.getString("message"));
            // With a non-zero code or no "result" object, only the code and message are filled and
            // the list stays empty.
            if (newsDataResult.newlist.success==0&&o.has("result")){
                JSONObject result = o.getJSONObject("result");
                // rowcount and newslist are required: getInt and getJSONArray throw JSONException
                // when they are absent, which is rethrown below as ApiException.
                newsDataResult.newlist.Total = result.getInt("rowcount");
                //返回分页数
                if (result.has("pagecount")){
                    newsDataResult.newlist.pageCount = result.getInt("pagecount");
                }
                //返回城车热词
                if (result.has("searchhotword")){
                    newsDataResult.searchhotword = result.getString("searchhotword");
                }
				//是否还可以加载更多
                newsDataResult.setLoadMore(result.optBoolean("isloadmore"));
                // 当前频道及pvId
                newsDataResult.newslistpvid = result.optString("newslistpvid");
                // 当前频道下未读取新闻数
                newsDataResult.newslistupcount = result.optInt("newslistupcount");
                JSONArray news_list = result.getJSONArray("newslist");
                JSONObject object;
                for (int i = 0; i < news_list.length(); i++) {
                    object = news_list.getJSONObject(i);
                        // mediatype arrives as a string; a non-numeric value throws
                        // NumberFormatException, which is not a JSONException and so leaves this
                        // method without being wrapped.
                        int mediaType = Integer.valueOf(object.getString("mediatype"));
					// 车城mediaType设为默认-1
                        if ("2".equals(newstype)) {
                            mediaType = -1;
                        }
                        BaseNewsEntity entity = NewsEntityFactory.parseNewsJson(mediaType, object);
                        // Items the factory cannot build are dropped, so the list can be shorter
                        // than the array.
                        if (entity == null) {
                            continue;
                        }
                        // The last ID comes only from the final array element, with "0" used when
                        // its lasttime is empty. If that element is dropped by the continue above,
                        // no last ID is set here.
                        if (i == news_list.length() - 1) {
                            newsDataResult
                                    .setLastId(TextUtils.isEmpty(entity.lasttime) ? "0" : entity.lasttime);
                        }
                        entity.pvid = newsDataResult.newslistpvid;
                        newsDataResult.newlist.resourceList.add(entity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ApiException(-20002, "解析Json异常", e);
        }
        // The result is cacheable only when the code is 0 and the constructor asked for caching.
        return new ParseResult<NewsDataResult>(newsDataResult, newsDataResult.newlist.success == 0 && mIsAddCache);
    }
}
