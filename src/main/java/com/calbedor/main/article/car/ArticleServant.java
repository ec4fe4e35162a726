/*
 * Requests one page of a series' news list and parses the JSON reply into a ListDataResult of
 * ArticleNewsEntity. The constructor fixes the query values. getArticleData builds the URL and
 * hands it to getData together with the listener, and parseData converts the response text. The
 * lastid taken from the last item of a page is what a caller passes as lastid to request the next
 * page.
 */
package com.calbedor.main.article.car;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.main.article.bean.result.ListDataResult;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车系资讯请求
 */
public class ArticleServant extends BaseServant<ListDataResult<ArticleNewsEntity>> {
	
	private int seriesid;//车系ID
	
	private int classid;//栏目类型
	
	private String cityid;//城市ID
	
	/**
	 * Paging cursor. It is blank for the first page, and then the value returned by the previous
	 * parse.
	 */
	private String lastid;
	
	private int pageSize;//页条数
	
	/**
	 * Used both as the log tag and as the prefix of the cache key.
	 */
	private String Tag = "ArticleRequest";

	public ArticleServant(Context context, int seriesid, int classid, String cityid, String lastid, int pageSize){
		this.seriesid = seriesid;
		this.classid = classid;
		this.cityid = cityid;
		this.lastid = lastid;
		this.pageSize = pageSize;
	}
	
	@Override
	public ListDataResult<ArticleNewsEntity> parseData(String jsonStr) throws ApiException {
		LogUtil.d(Tag, "获取车系资讯文章列表请求结果："+ jsonStr);
		ListDataResult<ArticleNewsEntity> result = new ListDataResult<ArticleNewsEntity>();
        try {
            JSONObject root = new JSONObject(jsonStr);

            // A returncode of 0 means success. Any other code returns an empty list, with the
            // server's message kept in the result.
            result.success = root.optInt("returncode");
            result.message = root.optString("message");
            
            if (result.success == 0) {
                if (root.has("result")) {
                    JSONObject body = root.getJSONObject("result");

                    if (body != null) {
                        result.Total = body.optInt("rowcount");
                        result.isLoadMore = body.optBoolean("isloadmore");
                        
                        if (body.has("list")) {
                        	
                            JSONArray jArray = body.getJSONArray("list");
                            
                            if (jArray != null) {
                            	
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject node = jArray.getJSONObject(i);
                                    // Only the last node's lastid is kept, as the cursor for the
                                    // next page.
                                    if(i==jArray.length()-1){
                                    	String lastid=node.optString("lastid");
                                    	result.setLastid(lastid);
                                    }
                                    
                                    ArticleNewsEntity entity = new ArticleNewsEntity();
                                    entity.parseJSON(node);
                                    
                                    result.resourceList.add(entity);
                                }
                                
                            }
                            
                        }
                        
                    }
                    
                }
            }

        } catch (Exception e) {
        	// Any parse failure, including bad JSON, is rethrown as an ApiException with code
        	// -20002.
        	throw new ApiException(-20002, "解析Json异常", e);
        }
        
		return result;
	}
	
	
	/**
	 * 发送车系资讯列表请求
	 * @param listener
	 */
	public void getArticleData(ResponseListener<ListDataResult<ArticleNewsEntity>> listener) {
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("ss", String.valueOf(seriesid)));
		params.add(new BasicNameValuePair("cs", String.valueOf(classid)));
		// 仅栏目10003按城市请求
		if (classid == 10003) {
			params.add(new BasicNameValuePair("c", cityid));
		} else {
			params.add(new BasicNameValuePair("c", "0"));
		}
		
		params.add(new BasicNameValuePair("s", "" + pageSize));
		
		// Left out when blank, so the first page is requested without a cursor.
		if (!TextUtils.isEmpty(lastid)) {
			params.add(new BasicNameValuePair("lastid", lastid));
		}
		
		URLFormatter f = new URLFormatter(URLFormatter.EParamType.HTML_PARAM, 
				URLFormatter.EParamInfo.PM, params, "https://news.app.example/news_v8.8.5/news/seriesnews");
		String createAccountUrl = f.getFormatUrl();
		getData(createAccountUrl, listener);
	}
	
	public String getCachekey() {
		// The parentheses make seriesid + classid an integer sum. For example, seriesid 20 and
		// classid 10003 with cityid "110100" give "ArticleRequest10023110100".
		return Tag + (seriesid + classid) + cityid;
	}
}
