/*
 * Keeps locally saved cache keys and cached list data in step with the key/value pairs delivered
 * in a GrayControlResult. updateLoaclCacheString compares incoming pairs with the map from
 * CacheManager, replaces changed entries in that map and, if any changed, rewrites the whole map
 * as JSON under the "cachekey" preference. deleteLocalDataByCacheKey makes the same comparison
 * against CacheManager's entity map and, for each changed key, calls deleteFromNetCache to drop
 * the stored data. The other static helpers turn channel ids into cache-key strings, and
 * initCacheByKey seeds a key with an empty answer.
 */
package com.calbedor.main.article.cache;

import android.text.TextUtils;

import com.calbedor.main.article.bean.result.GrayControlResult;
import com.calbedor.main.article.entry.LocalVideoDataSource;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.IntellArticleDBUtil;
import com.calbedor.main.article.util.SPUtil;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.cache.db.AHNetDBManager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheHelper {
	/**
	 * Matching is by key only. Pairs whose key is absent from the local map are ignored, so a
	 * result can change saved values but never add keys. Changed entries are put straight into the
	 * map returned by getLocalCacheKeys.
	 */
	public static void updateLoaclCacheString(GrayControlResult ret) {
		HashMap<String, CacheEntity> tempEntitys = CacheManager.getInstance().getLocalCacheKeys();
		// With no local keys there is nothing to compare, so the preference is left untouched.
		if (ret == null || CollectionUtils.isEmpty(ret.cacheEntityList) || tempEntitys.isEmpty()){
			return;
		}
	 			
		boolean needRefreshSPstring=false;
		for(int i=0;i< ret.cacheEntityList.size();i++){
			String key=ret.cacheEntityList.get(i).getKey();
			String value=ret.cacheEntityList.get(i).getValue();
			if (tempEntitys.containsKey(key)){
				// For example, a saved "homerecommend" value of "3" and an incoming "4" replace
				// the entry and set the flag. The preference is then written once after the loop,
				// not once per change.
				if (!tempEntitys.get(key).getValue().equals(value)){
					tempEntitys.put(key, ret.cacheEntityList.get(i));
					needRefreshSPstring=true;
				}
			}
		}
		updateSpString(needRefreshSPstring, tempEntitys);
	}
	
	/**
	 * Builds {"cachelist":[...]} with one object per map entry, each made by serializing the
	 * CacheEntity with Gson and reparsing it. Entries appear in HashMap iteration order.
	 */
	private static String generateJsonString(HashMap<String, CacheEntity> entitys) {
		Set<String> set=entitys.keySet();  
		List<CacheEntity> list = new ArrayList<CacheEntity>();
		Gson gson = new Gson();

		Iterator iterator=set.iterator( );  
		while(iterator.hasNext()){
			String  key=iterator.next( ).toString();
			CacheEntity value=entitys.get(key);
			list.add(value);			
		}	
		JSONArray array=new JSONArray();
		for(int i=0;i<list.size();i++){
			String cache=gson.toJson(list.get(i));
			try {
				JSONObject obj=new JSONObject(cache);
				// Entries are put at their list index. If one entry fails to parse, its slot is
				// filled with null once a later index is put.
				array.put(i,obj);
			} catch (JSONException e) {
			
				e.printStackTrace();
			}
				
		}
		JSONObject ret=new JSONObject();
		try {
			ret.put("cachelist", array);
		} catch (JSONException e) {
		
			e.printStackTrace();
		}
			
		// An empty map still yields {"cachelist":[]}, which is not an empty string.
		return ret.toString();
	}
	
		
	/**
	 * Pairs with an empty key or value are skipped, and only keys whose saved value differs are
	 * deleted. The new values are not written back here, and the map read is getCacheKeyEntitys,
	 * not getLocalCacheKeys.
	 */
	public static void deleteLocalDataByCacheKey(List<CacheEntity> cacheEntityList) {
		String key = "";
		String value = "";
		HashMap<String, CacheEntity> entitys = CacheManager.getInstance().getCacheKeyEntitys();
		if (CollectionUtils.isEmpty(cacheEntityList) || entitys.isEmpty()){
			return;
		}
		for(int i=0;i< cacheEntityList.size();i++){
			key = cacheEntityList.get(i).getKey();
			value = cacheEntityList.get(i).getValue();
			if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
				continue;
			if(entitys.containsKey(key)){
				String originalValue = entitys.get(key).getValue();
				if(!originalValue.equals(value)){
					deleteFromNetCache(key);
				}
			}
		}
	}

	/**
	 * An empty answer kept under a channel's cache key, so that the first read of a list page,
	 * which reads the cache only, finds an empty list rather than nothing. It holds every list
	 * key the list servants read.
	 */
	private static final String EMPTY_LIST_ANSWER = "{\"returncode\":0,\"message\":\"\",\"result\":{\"rowcount\":0,"
			+ "\"pagecount\":0,\"isloadmore\":false,\"newslist\":[],\"list\":[],\"focusimg\":[],\"focusimglist\":[],"
			+ "\"promotionlist\":[],\"topiclist\":[]}}";

	/**
	 * Seeds the cache of a list channel with an empty answer that does not expire.
	 */
	public static void initCacheByKey(String key) {
		if (!TextUtils.isEmpty(key)) {
			AHCache.writeCache(key, EMPTY_LIST_ANSWER, -1);
		}
	}

	/**
	 * The key must not be null, because equals is called on it. Three keys first clear their own
	 * store: the news database, the cached videos, or a "delete_attention_cache" preference flag.
	 * The httpCache row for the key is then deleted only when readCache returns non-empty text.
	 */
	public static void deleteFromNetCache(String key) {
		if(key.equals("homerecommend")){
			IntellArticleDBUtil.getInstance().removeAllNews();
		} else if (key.equals("videorecommend")) {
			LocalVideoDataSource.getInstance().clearCacheVideos();
		} else if (key.equals("attentionhomelist")) {
			SpHelper.commitBoolean("delete_attention_cache", true);
		}
		String cacheStr=AHCache.readCache(key);
		if(!TextUtils.isEmpty(cacheStr)){
			AHNetDBManager.executeWrite("delete from httpCache where keyword=?", new String[]{key});
		}
	}
	
	/**
	 * Writes only when something changed and the JSON is non-empty.
	 */
	private static void updateSpString(boolean Refresh, HashMap<String, CacheEntity> entitys){
		if(Refresh){
			String newJson = generateJsonString(entitys);
			if (!TextUtils.isEmpty(newJson)){
				SPUtil.commitString("cachekey", newJson);	
			}
		}
	}

	/**
	 * Each check is a separate if, but the ids are distinct, so at most one matches. An unlisted
	 * id such as "4", or an empty one, yields "".
	 */
	public static String getTopicTransfromKey(String key) {
		String cacheKey="";
		if (!TextUtils.isEmpty(key)) {
			if (key.equals("0"))
				cacheKey = "topic";
			if (key.equals("1"))
				cacheKey = "topiclive";
			if (key.equals("2"))
				cacheKey = "topicchoose";
			if (key.equals("3"))
				cacheKey = "topicarticle";
			if (key.equals("5"))
				cacheKey = "topicanecdote";
			if (key.equals("6"))
				cacheKey = "topicnewenergy";
		}
		return cacheKey;
	}

	/**
	 * Same pattern for picture channel ids: "16" gives "pic360", and an unlisted id such as "99"
	 * gives "".
	 */
	public static String getPicTransfromKey(String key) {
		String cacheKey="";
		if (!TextUtils.isEmpty(key)) {
			if (key.equals("0")) 
				cacheKey="picture";
			if (key.equals("16")) 
				cacheKey="pic360";
			if (key.equals("14")) 
				cacheKey="picnewcar";
			if (key.equals("13")) 
				cacheKey="picsuv";
			if (key.equals("5")) 
				cacheKey="picphoto";
			if (key.equals("3")) 
				cacheKey="picofficial";
			if (key.equals("7")) 
				cacheKey="picluxury";
			if (key.equals("301")) 
				cacheKey="pictext";
			if (key.equals("123"))
				cacheKey="picphotodetail";
			if (key.equals("29433"))//概念车
				cacheKey="picconcept";
			if (key.equals("21011"))//摄影作品
				cacheKey="picclassicphoto";
			if (key.equals("4"))
				cacheKey="picperformance";
			if (key.equals("11"))//经典老车
				cacheKey="picclassic";
			if (key.equals("2"))
				cacheKey="picsupercar";
			if (key.equals("10"))
				cacheKey="picbig";
			if (key.equals("1"))
				cacheKey="picchange";
			if (key.equals("9"))
				cacheKey="picpickup";
			if (key.equals("6"))
				cacheKey="picmuscle";
			if (key.equals("8"))
				cacheKey="picnormal";
			if (key.equals("15"))
				cacheKey="picenvir";
			if (key.equals("12")) 
				cacheKey="piccraze";
		}
		return cacheKey;
	}

	/**
	 * Same pattern for video channel ids. An unlisted id such as "8" yields "".
	 */
	public static String getVideoTransformKey(String key) {
		String cacheKey = "";
		if (!TextUtils.isEmpty(key)) {
			if (key.equals("0")) 
				cacheKey = "videohome";
			if (key.equals("1")) 
				cacheKey = "videoorig";
			if (key.equals("11")) 
				cacheKey = "video360";
			if (key.equals("7")) 
				cacheKey = "videoaccident";
			if (key.equals("14")) 
				cacheKey = "videoad";
			if (key.equals("16")) 
				cacheKey = "videocarshow";
			if (key.equals("6")) 
				cacheKey = "videochange";
			if (key.equals("13")) 
				cacheKey = "videocollision";
			if (key.equals("3")) 
				cacheKey = "videotalkcar";
			if (key.equals("2")) 
				cacheKey = "videolive";
			if (key.equals("4")) 
				cacheKey = "videonew";
			if (key.equals("5")) 
				cacheKey = "videocountry";
			if (key.equals("10")) 
				cacheKey = "videostreet";
			if (key.equals("19")) 
				cacheKey = "videotest";
			if (key.equals("21")) 
				cacheKey = "videoother";
			if (key.equals("22")) 
				cacheKey = "videopretty";
			if (key.equals("15")) 
				cacheKey = "videotravel";
			if (key.equals("20")) 
				cacheKey = "videoimpress";
			if (key.equals("18")) 
				cacheKey = "videousedcar";
			if (key.equals("9")) 
				cacheKey = "videomotor";
			if (key.equals("17")) 
				cacheKey = "videoelector";
			if (key.equals("12")) 
				cacheKey = "videofinance";
		}
		return cacheKey;
	}

	/**
	 * Both "97" and "97107" map to "culture".
	 */
	public static String getOriginalTransformKey(String value, boolean isChoice) {
		String cacheKey = "";
		if (!TextUtils.isEmpty(value)) {
			if (value.equals("0"))
				cacheKey = "original";
			if (value.equals("1"))
				cacheKey = "news";
			if (value.equals("97"))
				cacheKey = "culture";
			if (value.equals("97107"))
				cacheKey = "culture";
			if (value.equals("82"))
				cacheKey = "usecar";
			if (value.equals("2"))
				cacheKey = "price";
			if (value.equals("107")) //新能源
				cacheKey = "newenergy";
			if (value.equals("102"))
				cacheKey = "tech";
			if (value.equals("3"))
				cacheKey = "evaluate";
			if (value.equals("60"))
				cacheKey = "guide";

			// This check runs last, so it overrides "news". For example, ("1", true) gives
			// "videoorig" and ("1", false) gives "news". isChoice has no effect on any other
			// value.
			if (value.equals("1") && isChoice)
				cacheKey = "videoorig";
		}
		return cacheKey;
	}
}
