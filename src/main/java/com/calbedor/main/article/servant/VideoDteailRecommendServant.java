/*
 * Fetches videos related to the one being watched and parses them into a PlayRecommendResult
 * holding a recommendation list, an optional playlist and a pvid. getRecommend issues a request
 * only when video id, tags and title are all non-empty. parseData builds each entity through that
 * entity's own parseJSON. The pvid field, with its getter and setter, is kept on the servant for
 * callers and is not read by the request or parsing code here.
 */
package com.calbedor.main.article.servant;

import android.text.TextUtils;

import com.calbedor.commontools.android.DeviceUtils;
import com.calbedor.main.article.bean.video.PlayItem;
import com.calbedor.main.article.bean.video.PlayRecommendResult;
import com.calbedor.main.article.bean.video.RecommendEntity;
import com.calbedor.main.article.inteface.iterface.AbsBaseServant;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class VideoDteailRecommendServant extends AbsBaseServant<PlayRecommendResult> {
	
	private String pvid = "";
	
	public String getPvid() {
		return pvid;
	}

	public void setPvid(String pvid) {
		this.pvid = pvid;
	}

	public void getRecommend(String vedioid,String tags,int seriesid,String title){
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		 // If any of the three required strings is null or empty, nothing is requested for this
		 // call.
		 if(TextUtils.isEmpty(vedioid)
				 || TextUtils.isEmpty(tags) 
				 || TextUtils.isEmpty(title)){
			  
		 }else{
			 // Signed-out users send an empty uid rather than omitting the key.
			 params.add(new BasicNameValuePair("uid", UserHelper.getUser() != null ? UserHelper.getUser().getUserId() + "":""));
			 params.add(new BasicNameValuePair("sessionid", DeviceUtils.getDeviceId(AHBaseApplication.getContext())));
			 params.add(new BasicNameValuePair("videoid", vedioid));
			 params.add(new BasicNameValuePair("tags", tags));
			 if(seriesid != 0){
				 params.add(new BasicNameValuePair("seriesid", String.valueOf(seriesid)));
			 }
			 
			 params.add(new BasicNameValuePair("title", title));
			 
			    
			    URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,URLFormatter.EParamInfo.PM, params,
			    		"https://cont.video-app.example/cont_v8.8.5/news/getvideorelationrecommend.ashx");
			    
			  String url =  formatter.getFormatUrl();
			  requestData(url);
		 }
	}
	
	
	@Override
	public PlayRecommendResult parseData(String jsonTxt) throws Exception {
		LogUtil.d("VideoDetail", "相关推荐接口返回  ： " + jsonTxt);
		PlayRecommendResult video = new PlayRecommendResult();
		// An empty or null reply returns a blank result whose returncode and lists keep the
		// defaults PlayRecommendResult sets, instead of throwing.
		if (!TextUtils.isEmpty(jsonTxt)) {
			JSONObject jsonObject = new JSONObject(jsonTxt);
			video.returncode = Integer.parseInt(jsonObject.get("returncode")
					.toString());
			video.message = jsonObject.get("message").toString();
			// Lists are filled only on returncode 0; other codes return just the code and message.
			if (video.returncode == 0) {
				if (jsonObject.has("result")) {
					video.pvId = jsonObject.getJSONObject("result").optString("pvid");
					// recommendlist is required, because getJSONArray throws if it is missing,
					// whereas playlist below is optional.
					JSONArray recomandList = jsonObject.getJSONObject("result").getJSONArray("recommendlist");
					for (int i = 0; i < recomandList.length(); i++) {
						JSONObject object = recomandList.getJSONObject(i);
						RecommendEntity item = new RecommendEntity();
						item.parseJSON(object);
						video.recommendEntities.add(item);
					}
					JSONArray playBillList =  jsonObject.getJSONObject("result").optJSONArray("playlist");
					// optJSONArray yields null when playlist is absent, so size falls back to 0
					// and the loop is skipped; e.g. a reply with three recommendations and no
					// playlist gives three recommendEntities and adds nothing to playItemList.
					int size  = playBillList == null ? 0 : playBillList.length();
					for (int i = 0; i < size; i++) {
						JSONObject object = playBillList.getJSONObject(i);
						PlayItem item = new PlayItem();
						item.parseJSON(object);
						video.playItemList.add(item);
					}
				}
			}
		} 
		return video;
	}
	
	
	
}
