/*
 * Requests a video's playlist for a given id and optional series, then turns the JSON reply into a
 * PlayInfo. getPlayBill builds the query and hands the URL to the inherited requestData, and the
 * overridden parseData unwraps the reply into the typed result.
 */
package com.calbedor.main.article.servant;

import com.calbedor.main.article.bean.video.PlayInfo;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class VideoDteailPlayBillServant extends AbsBaseServant<PlayInfo>{
	
	public void getPlayBill(String id,int seriseid){
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		 
		   params.add(new BasicNameValuePair("id", id));
		   // A series id of 0 means none, so the seriesid parameter is left out entirely rather
		   // than sent as 0.
		   if(seriseid != 0){
			   params.add(new BasicNameValuePair("seriesid", String.valueOf(seriseid)));
		   }
		    
		    URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,URLFormatter.EParamInfo.PM, params,
		                 "https://cont.video-app.example/cont_v8.8.5/news/getvideoplaylist.ashx");
		    
		  String url =  formatter.getFormatUrl();
		  requestData(url);
	}
	
	@Override
	public PlayInfo parseData(String jsonTxt) throws Exception {
		LogUtil.d("VideoDetail", "播单信息接口返回  ： " + jsonTxt);
		// Only the result object is handed to Gson; getJSONObject throws if result is absent, so
		// such a reply fails parsing instead of yielding an empty PlayInfo.
		String result = new JSONObject(jsonTxt).getJSONObject("result").toString();
		Gson gson = new Gson();
		PlayInfo vActicle = gson.fromJson(result, PlayInfo.class);
		return vActicle;
	}
	
	
	
}
