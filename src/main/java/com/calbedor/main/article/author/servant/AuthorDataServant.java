/*
 * Loads one page of an author's profile and works. loadDetailData builds a query URL with paging
 * and filter values, passes it through HttpHttpsManager and requests it. When the reply arrives,
 * parseDataMakeCache hands the text to generateDatas. generateDatas fills a WorkListResult with
 * the return code, the paging cursor, the author info and one news entity per worklist item, with
 * NewsEntityFactory choosing each entity from the item's media type.
 */
package com.calbedor.main.article.author.servant;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.main.article.author.bean.WorkListResult;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.factory.NewsEntityFactory;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.net.core.AHBaseServant;

import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作者文章接口
 */
public class AuthorDataServant extends AbsBaseServant<WorkListResult> {
	private static final String TAG = "AuthorServant";

    /**
     * 加载作者数据
     * @param uid 作者id
     * @param typeId 文章分类id
     * @param lastid 分页标志
     * @param autype 作者类型
     */
    public void loadDetailData(String uid, int typeId, String lastid, int autype) {
        // Page size is fixed at 30. lastid is URL-decoded first because appendQueryParameter
        // encodes it again: a%3D1 becomes a=1 and is sent as a%3D1, not a%253D1.
        Uri uri = Uri.parse("https://news.app.vendor.example/news_v8.8.5/news/authorinfo.ashx").buildUpon()
        		.appendQueryParameter("pm", "2")
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("pageid", TextUtils.isEmpty(lastid) ? "0" : URLDecoder.decode(lastid))
                .appendQueryParameter("size", "30")
                .appendQueryParameter("typeid", "" + typeId)
                .appendQueryParameter("autype", autype + "")
                .build();
        // The request uses the URL returned by HttpHttpsManager, not the one built above; the log
        // line after requestData shows that returned URL.
        String url = HttpHttpsManager.getInstance().getCurrentUrl(uri.toString());
        requestData(url);
        LogUtil.i(TAG, "----->请求地址: " + url.toString());
    }

	
	@Override
	public AHBaseServant<WorkListResult>.ParseResult<WorkListResult> parseDataMakeCache(
			String data) throws Exception {
		Log.i(TAG, "parseDataMakeCache: data=>" + data);
		WorkListResult ret = generateDatas(data);
		// generateDatas either throws or returns a non-null object, so the second argument is
		// always true here.
		return new ParseResult<WorkListResult>(ret, ret != null);
	}
	
	private WorkListResult generateDatas(String content) throws Exception{
		
        WorkListResult worklistResult = new WorkListResult();
        
        // Null or empty content yields a result with default fields, not an error.
        if(!TextUtils.isEmpty(content)){
            JSONObject json_root = new JSONObject(content);
            // Works whether returncode is a JSON number or a numeric string, since 0 and "0" both
            // give 0. A missing key or non-numeric text throws out of parseDataMakeCache.
            worklistResult.success = Integer.parseInt(json_root.get("returncode").toString());
            worklistResult.message = json_root.get("message").toString();
            if (worklistResult.success == 0) {
                // 没有错误
                // 获取请求加载时返回的lastid
                if(json_root.has("result")){
                    // Paging fields use opt reads, so a missing pageid gives an empty string and a
                    // missing isloadmore gives false.
                    worklistResult.lastid = json_root .getJSONObject("result").optString("pageid");
                    worklistResult.isLoadMore = json_root.getJSONObject("result").optBoolean("isloadmore");

                    // authorinfo may be absent, in which case psasreData receives null; worklist,
                    // by contrast, is required, and getJSONArray throws without it.
                    JSONObject authordetailjson = json_root.getJSONObject("result").optJSONObject("authorinfo");
                    worklistResult.psasreData(authordetailjson);


                    JSONArray jsonArray_videoList = json_root.getJSONObject("result").getJSONArray("worklist");
                    for (int i_detailvideojson = 0; i_detailvideojson < jsonArray_videoList.length(); i_detailvideojson++) {
                        JSONObject object = jsonArray_videoList.getJSONObject(i_detailvideojson);
                        // Each item must carry a data object with an integer mediatype, which
                        // picks the entity type in NewsEntityFactory; one malformed item aborts
                        // the whole page.
                        int mediaType = object.getJSONObject("data").getInt("mediatype");
                        BaseNewsEntity newsEntity = NewsEntityFactory.parseNewsJson(mediaType, object);
                        worklistResult.resourceList.add(newsEntity);
                    }
                }
            }
        }
        return worklistResult;
    }
}
