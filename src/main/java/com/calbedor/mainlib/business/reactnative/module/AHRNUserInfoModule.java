/*
 * Exposes the app's location and video settings to React Native JavaScript under the module name
 * "AHRNUserContextModule". setUserSettings takes a map of city and province values from JavaScript
 * and writes them into DataCache and the LocationHelper singleton on the main thread.
 * getUserSettings reads those values back through getLocationInfo and getLocationCityInfo, adds
 * the stored video play type, and returns everything to JavaScript as one JSON string. Because
 * setUserSettings posts its work to the main thread, a getUserSettings call made right after it
 * may still see the old values.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.videoplayer.utils.VideoDefinitionSPreferences;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;

import org.json.JSONObject;

public class AHRNUserInfoModule extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {

	/**
	 * Log tag used by getLocationInfo and getLocationCityInfo.
	 */
	public static final String TAG = "AHRNUserInfoModule";
	/**
	 * The React application context, kept so that getVideoState can look up the stored video
	 * preference.
	 */
	private Context mContext;

	public AHRNUserInfoModule(ReactApplicationContext reactContext) {
		super(reactContext);
		mContext = reactContext;
		
	}

	@Override
	public String getName() {
		// JavaScript reaches this module by this string, not by the class name.
		return "AHRNUserContextModule";
	}

	/**
	 * 设置用户相关属性
	 * @param map：{"locationCityId":310100,"locationProvinceId":310000}
	 */
	@ReactMethod
	public void setUserSettings(final ReadableMap map) {

        // A null map is ignored and nothing is stored.
        if(map != null){
        	Handler mainHandler = new Handler(Looper.getMainLooper());
        	// The writes run later on the main looper, so this method returns before any value is
        	// stored.
        	mainHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// "-10" marks a missing key. For example, {"locationCityId":310100} gives
						// "310100" here, while the other three values stay "-10" and are skipped
						// below. Numeric IDs are read with getInt and turned into strings.
						String locationCityId = map.hasKey("locationCityId") ? String.valueOf(map.getInt("locationCityId")):"-10";
						String locationCityName = map.hasKey("locationCityName")? map.getString("locationCityName"):"-10";
						String locationProvinceId = map.hasKey("locationProvinceId") ?String.valueOf(map.getInt("locationProvinceId")):"-10";
						String locationProvinceName = map.hasKey("locationProvinceName")?map.getString("locationProvinceName"):"-10";

						// The city ID goes to DataCache as an int and to LocationHelper as a
						// string. A name passed as the literal string "-10" is skipped just like a
						// missing key.
						if(!"-10".equals(locationCityId)) {
							DataCache.setMycityid(Integer.parseInt(locationCityId));
							LocationHelper.getInstance().setChoseCityId(locationCityId);
						}
						if(!"-10".equals(locationCityName)) {
							DataCache.setMycityname(locationCityName);
							LocationHelper.getInstance().setChoseCityName(locationCityName);
						}
						if(!"-10".equals(locationProvinceId)) {
							DataCache.setMyProvinceId(locationProvinceId);
							LocationHelper.getInstance().setChoseProvinceId(locationProvinceId);
						}
						// The province name has no DataCache setter, so only LocationHelper keeps
						// it.
						if(!"-10".equals(locationProvinceName)) {
							LocationHelper.getInstance().setChoseProvinceName(locationProvinceName);
						}
					} catch (Exception e) {
						// Any exception thrown in the block stops the remaining writes, while the
						// writes made before it stay in effect.
						e.printStackTrace();
					}

				}
			});

        }


	}

	/**
	 *
	 * 
	 * data：{"locationLatitude":"30.29384","locationLongitude":"120.3464","locationCityId":"310100","locationCityName":"杭州","locationProvinceId":"310000","lastLocateCityId":"310100","locationProvinceName":"浙江"}
	 */
	@ReactMethod
	public void getUserSettings(Callback callback) {
		try {
			// Location keys go in first, then city keys, then playVideoMode. None of the keys
			// overlap, so nothing is overwritten.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.putAll(getLocationInfo());
			map.putAll(getLocationCityInfo());
			map.put("playVideoMode", getVideoState());
			JSONObject jsonObject = new JSONObject(map);
			// The envelope is built by string concatenation, so JavaScript receives a JSON string
			// rather than a map, for example {"returncode": 0,"message": "ok","result":{...}}.
			String str = "{\"returncode\": 0,\"message\": \"ok\",\"result\":" + jsonObject.toString() + "}";

			Log.d("860rn",str);
			callback.invoke(str);
		} catch (Exception e) {
			// On any exception the callback still gets a reply, with returncode 1 and an empty
			// result object.
			String str = "{\"returncode\": 1,\"message\": \"unknown error\",\"result\": {} }";
			callback.invoke(str);
		}
	}

	/**
	 * Gives the current coordinates from LocationHelper. The two "Last" entries are always empty
	 * strings.
	 */
	public HashMap<String, String> getLocationInfo() {
		String latitude = LocationHelper.getInstance().getCurrentLatitude();
		String longitude = LocationHelper.getInstance().getCurrentLongitude();
		String latitudeLast = "";
		String longitudeLast = "";

		Log.d(TAG, "latitude:" + latitude);
		Log.d(TAG, "longitude:" + longitude);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("locationLatitude", latitude);
		map.put("locationLongitude", longitude);
		map.put("locationLatitudeLast", latitudeLast);
		map.put("locationLongitudeLast", longitudeLast);

		return map;
	}

	/**
	 * Combines the chosen city and province with the currently located ones. Only the chosen IDs
	 * get a fallback, and lastLocateCityId is always "0".
	 */
	public HashMap<String, Object> getLocationCityInfo() {

		HashMap<String, Object> map = new HashMap<String, Object>();
		String cid = LocationHelper.getInstance().getChoseCityId();
		// An empty or null chosen city ID becomes "0", and the province ID below gets the same
		// treatment. The names are passed through unchanged.
		if(TextUtils.isEmpty(cid))cid = "0";
		String cname = LocationHelper.getInstance().getChoseCityName();
		String pid  = LocationHelper.getInstance().getChoseProvinceId();
		if(TextUtils.isEmpty(pid))pid = "0";
		String pname = LocationHelper.getInstance().getChoseProvinceName();
		String nowLocateCityId = LocationHelper.getInstance().getCurrentCityId();
		String nowLocateCityName = LocationHelper.getInstance().getCurrentCityName();
		String nowLocateProvinceId = LocationHelper.getInstance().getCurrentProvinceId();
		String nowLocateProvinceName = LocationHelper.getInstance().getCurrentProvinceName();
        String lastLocateCityId = "0";
        
        map.put("locationCityId", cid);
        map.put("locationCityName", cname);
        map.put("locationProvinceId", pid);
        map.put("locationProvinceName", pname);
        map.put("lastLocateCityId", lastLocateCityId);
        map.put("nowLocateCityId", nowLocateCityId);
        map.put("nowLocateCityName", nowLocateCityName);
        map.put("nowLocateProvinceId", nowLocateProvinceId);
        map.put("nowLocateProvinceName", nowLocateProvinceName);
        Log.d(TAG, "locationCityId" + cid);
        Log.d(TAG, "locationCityName" + cname);
        Log.d(TAG, "locationProvinceId" + pid);
        Log.d(TAG, "locationProvinceName" + pname);
        Log.d(TAG, "nowLocateCityId" + nowLocateCityId);
        Log.d(TAG, "nowLocateProvinceId" + nowLocateProvinceId);
        Log.d(TAG, "nowLocateCityName" + nowLocateCityName);
        Log.d(TAG, "c" + nowLocateProvinceName);

		return map;

	}
	
	/**
	 * Returns the play type stored for mContext. getUserSettings sends it under "playVideoMode".
	 */
	public int getVideoState() {
		
		 return VideoDefinitionSPreferences.getVideoPlayType(mContext);
		 
	}

	/**
	 * This and the following listener callbacks have empty bodies, so activity results, new
	 * intents and host lifecycle events have no effect in this module.
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onHostResume() {

	}

	@Override
	public void onHostPause() {

	}

	@Override
	public void onHostDestroy() {

	}

}
