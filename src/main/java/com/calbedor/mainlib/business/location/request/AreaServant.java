/*
 * Downloads the province and city list and parses it into ProvinceEntity objects, each holding its
 * CityEntity list. getAreaData sends the timestamp of the last stored download as "ts". When
 * caching is requested, parseDataMakeCache replaces the "Area" cache entry with the raw response
 * and saves the new timestamp in shared preferences. The read policy and the cache flag come from
 * the constructor, and the base servant reads them through getReadPolicy and the ParseResult.
 */
package com.calbedor.mainlib.business.location.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.framework.core.PluginContext;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.ProvinceEntity;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.net.HttpCacheDb;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaServant extends BaseServant<List<ProvinceEntity>>{
	
	/**
	 * Default only; the constructor always overwrites it with the caller's policy.
	 */
	private AHBaseServant.ReadCachePolicy mReadCachePolicy = AHBaseServant.ReadCachePolicy.ReadNetOnly;
	private boolean mIsAddCache;
	private SharedPreferences mySharedPreferences;
	
	public AreaServant( AHBaseServant.ReadCachePolicy readCachePolicy, boolean needCache) {
		// A multi-process preferences file that holds only the timestamp of the last cached
		// download.
		mySharedPreferences = PluginContext.getInstance().getContext()
				.getSharedPreferences("autohome_locations", Context.MODE_MULTI_PROCESS);
		this.mReadCachePolicy = readCachePolicy;
		this.mIsAddCache = needCache;
	}

	@Override
	public AHBaseServant<List<ProvinceEntity>>.ParseResult<List<ProvinceEntity>> parseDataMakeCache(
			String strValue) throws Exception {
		List<ProvinceEntity> value = new ArrayList<ProvinceEntity>();
        try
        {
            JSONObject jsonObject = new JSONObject(strValue);
            // returncode is read as a string and parsed; a non-numeric value throws
            // NumberFormatException, which the JSONException handler below does not catch.
            int returnCode = Integer.parseInt(jsonObject.getString("returncode"));
            // Any non-zero code skips parsing, so an empty list comes back with the cache flag
            // false.
            if(returnCode == 0)
			{
            	JSONObject result = jsonObject.getJSONObject("result");
            	long timestamp = result.getLong("timestamp");
                JSONArray provinces = result.getJSONArray("provinces");//省份list
				for (int i = 0; i < provinces.length(); i++) {
					ProvinceEntity provinceEntity = new ProvinceEntity();
					JSONObject province = provinces.getJSONObject(i);
					provinceEntity.setId(province.getString("id"));
					provinceEntity.setName(province.getString("name"));
					provinceEntity.setFirstLetter(province
							.getString("firstletter"));
					JSONArray citys = province.getJSONArray("citys");//城市list
					List<CityEntity> cityEntitys = new ArrayList<CityEntity>();

					for (int j = 0; j < citys.length(); j++) {
						CityEntity cityEntity = new CityEntity();
						JSONObject city = citys.getJSONObject(j);
						cityEntity.setId(city.getString("id"));
						cityEntity.setName(city.getString("name"));
						cityEntity.setFirstLetter(city
								.getString("firstletter"));
						// Each city copies its province's id and name, so a city alone tells which
						// province it belongs to.
						cityEntity.setProvinceId(provinceEntity.getId());
						cityEntity.setProvinceName(provinceEntity.getName());
						cityEntitys.add(cityEntity);
					}
					provinceEntity.setCityList(cityEntitys);
					value.add(provinceEntity);
				}
				if (mIsAddCache) {
					// The cache is written only for a non-empty list with a positive timestamp;
					// with a timestamp of 0, both the cache and the stored timestamp stay as they
					// were.
					if ((null != value) && (value.size() > 0) && (timestamp > 0)) {
						// 添加缓存 前删除缓存
						HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
						// The old entry is deleted before the new raw response is added under the
						// same key, with the timestamp stored as text.
						httpCacheDb.delete("Area");
						httpCacheDb.add("Area", strValue, timestamp+"");
						setTimestamp4LocationRequest(timestamp);
					}
				}				
			}          
        }
        catch ( JSONException e )
        {
             // A missing key or a wrong JSON type anywhere ends the parse with ApiException
             // -20002, keeping the original exception as its cause.
             throw new ApiException(-20002,"\u89e3\u6790Json\u5f02\u5e38",e);
        }
        
		/** 下面是处理缓存的问题 **/
		boolean hasvalue = (null != value) && (!value.isEmpty())
				&& mIsAddCache;
		return new ParseResult<List<ProvinceEntity>>(value, hasvalue);
	}

	@Override
	public String getCacheKey() {
		// The same key that parseDataMakeCache deletes and writes.
		return "Area";
	}
	
	@Override
	public AHBaseServant.ReadCachePolicy getReadPolicy() {
		return mReadCachePolicy;
	}
	   
    public void getAreaData(ResponseListener<List<ProvinceEntity>> responseListener)
    {
		List<NameValuePair> paramList = new LinkedList<NameValuePair>();
		// Sends 0 until a cached download has stored a timestamp.
		paramList.add(new BasicNameValuePair("ts",AreaServant.this.getTimestamp4LocationRequest()+""));
		URLFormatter uf = new URLFormatter(URLFormatter.EParamType.HTML_PARAM,
				URLFormatter.EParamInfo.PM, paramList,"https://api.example/comm_v1.0.0/news/province");
        String url = uf.getFormatUrl();
        // The formatted URL is passed through HttpHttpsManager before getData issues the request
        // for responseListener.
        url =  HttpHttpsManager.getInstance().getCurrentUrl(url);
        getData(url, responseListener);
    }
    
    
    /**
     * 得到上次请求省市数据的时间戳
     * @return
     */
    public long getTimestamp4LocationRequest()
    {
    	return getLong("Timestamp4LocationRequest",0);
    }
    
    /**
     * 记录获取省市数据的时间戳
     * @param timestamp
     */
    public void setTimestamp4LocationRequest(long timestamp)
    {
    	commitLong("Timestamp4LocationRequest",timestamp);
    }
    
   
    
    public long getLong(String key,long defValue){
    	return mySharedPreferences.getLong(key, defValue);
    }
    
    public boolean commitLong(String key,long value){
    	SharedPreferences.Editor editor=mySharedPreferences.edit();
        editor.putLong(key, value);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }
	
}
