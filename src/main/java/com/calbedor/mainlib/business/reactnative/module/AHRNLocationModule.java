/*
 * Gives React Native two location features. nativeLocation checks network and GPS, reads a last
 * known device fix, then asks a map location service for a BD-09 fix. It resolves the stored
 * promise with JSON holding the current province and city plus WGS, GCJ-02 and BD-09 coordinates,
 * or with an error entity whose returncode is 1. nativeLocationList opens a province and city
 * picker for result; onActivityResult turns the chosen CityEntity into JSON for the stored
 * callback, and invokeFlag guards that callback against a second call. Replies go through a
 * main-looper handler with a 200 ms delay, and onHostDestroy unregisters any pending network
 * location listener.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.push.common.util.NetworkUtils;
import com.calbedor.framework.tools.JsonUtils;
import com.calbedor.mainlib.business.location.activity.LocationProvinceCityActivity;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.calbedor.mainlib.business.reactnative.entity.LocationEntity;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.map.AHLocation;
import com.calbedor.mainlib.common.map.AHMapLocationFactory;
import com.calbedor.mainlib.common.map.IAHMapLocation;
import com.calbedor.mainlib.common.map.ILocationOKListener;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.List;

public class AHRNLocationModule extends AHBaseJavaModule implements ActivityEventListener, LifecycleEventListener{

	/**
	 * Every reply to JS, success or error, is posted here with a 200 ms delay, so replies are
	 * always delivered on the main thread.
	 */
	public  Handler handler=new Handler(Looper.getMainLooper());

	/**
	 * Filled synchronously by nativeLocation before the asynchronous request starts, so the
	 * completion listener can add it to the result as WGSCoordinate.
	 */
	private HashMap<String,String> gpsLocation;
	private HashMap<String,String> baiduLocation;
	private HashMap<String,String> gcjLocation;
	/**
	 * Kept so a later call or onHostDestroy can unregister it.
	 */
	private LocationListener networkListener;
	/**
	 * The map listener reads this field when it fires, so it resolves whichever promise was stored
	 * most recently.
	 */
	private Promise promise;

	private Callback callback;
	public static final int CHOISE_CITY = 0x0f;
	private String module;
	/**
	 * Reset to false before each picker launch and set to true after the first reply, which limits
	 * the callback to one invocation per launch.
	 */
	private boolean invokeFlag = false;
	private Context reactContext;

	/**
	 * Returns the instance manager recorded by the most recent nativeLocationList call, or null
	 * before any call.
	 */
	public static ReactInstanceManager getCurrentInstanceManager(){
		return sCurrentInstanceManager;
	}
	private static ReactInstanceManager sCurrentInstanceManager;
	public AHRNLocationModule(ReactApplicationContext reactContext, ReactInstanceManager instanceManager){
		super(reactContext, instanceManager);
		this.reactContext = reactContext;
		reactContext.addActivityEventListener(this);
		reactContext.addLifecycleEventListener(this);

		init();
	}

	public void init(){
		// Forwarded to the picker activity as the module_name extra.
		module = getParamValueString("PARAM_MODULE_NAME");
	}
	@Override
	public String getName(){
		return "AHRNLocationModule";
	}

	@ReactMethod
	public void nativeLocation(Promise promise){
		this.promise=promise;

        if(promise!=null) {
            boolean isNetworkAvailabe= NetworkUtils.isNetworkAvailabe(getReactApplicationContext());
            if(!isNetworkAvailabe){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            promise.resolve(getErrorMsg("network error"));
                        }catch (Exception e){

                        }
                    }
                },200);

                return;
            }else{
                LocationManager locationManager= (LocationManager) getReactApplicationContext().getSystemService(Context.LOCATION_SERVICE);
                // The log tag is a fixed string.
                Log.i("860reactnative", "GPS enable:"+locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER));
                if(!locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                promise.resolve(getErrorMsg("GPS not open"));
                            }catch (Exception e){

                            }
                        }
                    }, 200);
                    return;
                }
            }

            gpsLocation=getGPSLocation();
            getBaiduLocation();
        }
	}

	/**
	 * Returns null for a null entity, so callers always pass a built one.
	 */
	private String getLocationResult(LocationEntity locationEntity){
		if(locationEntity!=null){
			return JsonUtils.object2Json(locationEntity);
		}
		return null;
	}

	/**
	 * Error replies carry only returncode 1 and the message; the result field is left unset.
	 */
	private String getErrorMsg(String errorMsg){
		LocationEntity locationEntity=new LocationEntity();
		locationEntity.setReturncode(1);
		locationEntity.setMessage(errorMsg);
		return JsonUtils.object2Json(locationEntity);
	}

	/**
	 * Tries the last known GPS fix first, then the last known network fix. Coordinates are
	 * returned as strings, and when neither fix exists they stay "-1.0", because -1 concatenated
	 * with "" prints as a double.
	 */
	private HashMap<String,String> getGPSLocation(){
		if(getReactApplicationContext()==null){
			return new HashMap<>();
		}
		HashMap<String,String> gpsMap=new HashMap<>();
		double longitude=-1;
		double latitude=-1;
		final LocationManager locationManager= (LocationManager) getReactApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		List<String> providers=locationManager.getProviders(true);
		Location location=null;
		if(providers.contains(android.location.LocationManager.GPS_PROVIDER)){
			location=locationManager.
					getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
			if(location!=null){
				latitude=location.getLatitude();
				longitude=location.getLongitude();
			}
		}

		if(location==null&&providers.contains(android.location.LocationManager.NETWORK_PROVIDER)){
			// Any listener from an earlier call is removed first, so repeated calls keep only one
			// listener registered.
			if(networkListener!=null){
				locationManager.removeUpdates(networkListener);
			}
			networkListener = new LocationListener() {
						@Override
						public void onLocationChanged(Location location) {
							// The listener unregisters itself on the first update; its only role
							// is to prompt the network provider to refresh its last known fix.
							locationManager.removeUpdates(this);
						}

						@Override
						public void onStatusChanged(String s, int i, Bundle bundle) {

						}

						@Override
						public void onProviderEnabled(String s) {

						}

						@Override
						public void onProviderDisabled(String s) {

						}
					};
			locationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER,
					1000, 0, networkListener);
			// Read right away rather than waiting for the listener, so it may return an older fix
			// or null.
			location=locationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
			if(location!=null){
				latitude=location.getLatitude();
				longitude=location.getLongitude();
			}
		}
		gpsMap.put("WGSLongitude",longitude+"");
		gpsMap.put("WGSLatitude",latitude+"");
		return gpsMap;
	}


	private HashMap<String,String> getBaiduLocation(){
		final HashMap<String,String> baiduMap=new HashMap<>();
		if(getReactApplicationContext()==null){
			return baiduMap;
		}
		// The module's own hash code serves as the instance key for the location factory.
		IAHMapLocation mapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()),true,reactContext);

		mapLocation.initLocation(new ILocationOKListener() {
			@Override
			public void onComplete(AHLocation location) {
				//火星坐标
				gcjLocation = new HashMap<String, String>();
				// bd2gcj returns latitude first, so index 0 is latitude and index 1 is longitude.
				double[] gcjLocationArray = AHRNLocationModule.bd2gcj(location.getLatitude(),location.getLongitude());
				gcjLocation.put("GCJLatitude", gcjLocationArray[0] + "");
				gcjLocation.put("GCJLongitude", gcjLocationArray[1] + "");

				//百度坐标
				baiduLocation = new HashMap<String, String>();
				baiduLocation.put("BDLongitude",location.getLongitude()+"");
				baiduLocation.put("BDLatitude",location.getLatitude()+"");

				// Province and city come from the LocationHelper singleton, not from this fix.
				HashMap<String,String> cityMap=new HashMap<>();
				cityMap.put("provinceName", LocationHelper.getInstance().getCurrentProvinceName());
				cityMap.put("provinceId", LocationHelper.getInstance().getCurrentProvinceId());
				cityMap.put("cityName", LocationHelper.getInstance().getCurrentCityName());
				cityMap.put("cityId", LocationHelper.getInstance().getCurrentCityId());
				final LocationEntity locationEntity=new LocationEntity();
				locationEntity.setReturncode(0);
				locationEntity.setMessage("ok");
				HashMap<String,HashMap<String,String>> resultMap=new HashMap<>();
				resultMap.put("location",cityMap);
				resultMap.put("GCJCoordinate",gcjLocation);
				resultMap.put("WGSCoordinate",gpsLocation);
				resultMap.put("BDCoordinate",baiduLocation);
				locationEntity.setResult(resultMap);
				if(promise!=null){
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try{
								Log.d("AHRNLocationModule", getLocationResult(locationEntity));
								promise.resolve(getLocationResult(locationEntity));
							}catch (Exception e){

							}
						}
					},200);

				}
			}

			@Override
			public void onError(AHLocation location) {
				// The failure reply uses the same error format as the network and GPS checks, with
				// returncode 1.
				if(promise!=null){
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try{
								promise.resolve(getErrorMsg("locate fail"));
							}catch (Exception e){

							}
						}
					},200);

				}
			}
		});

		mapLocation.locationRequest();
		return  baiduMap;
	}

	/**
	 * Pi times 3000 divided by 180, used as the frequency of the small sine and cosine corrections
	 * in both conversions.
	 */
	public static final double x_pi = 3.14159265358979324 * 3000.0 / 180.0;


	/**
	 * 火星坐标系 (GCJ-02) to 百度坐标系 (BD-09) 的转换
	 * 即谷歌、高德 转 百度
	 */
	public static double[] gcj2bd(double lat, double lon) {
		// Treats the point as polar coordinates: the radius z and the angle theta each get a small
		// periodic correction, then the result is rebuilt and shifted by fixed offsets. The array
		// is latitude first.
		double x = lon, y = lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		double bd_lon = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		return new double[] { bd_lat, bd_lon };
	}
	/**
	 * 百度转火星
	 */
	public static double[] bd2gcj(double lat, double lon) {
		// Runs the gcj2bd steps in reverse order: it removes the fixed offsets first, then
		// subtracts the corrections, which are computed from the shifted point.
		double x = lon - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double gg_lon = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);
		return new double[] { gg_lat, gg_lon };
	}

	@ReactMethod
	public void nativeLocationList(String cityId,ReadableMap configMap,Callback callback){
		sCurrentInstanceManager = mInstanceManager;
		Log.d("860rn", "nativeLocationList:"+cityId);

		// 拿到js端参数
		Bundle bundle = Arguments.toBundle(configMap);
		boolean needAllCountry = bundle.getBoolean("needAllCountry", false); // 默认没有 全国
		boolean needAllProvince = bundle.getBoolean("needAllProvince", false); // 默认没有 全省
		boolean needSearchPanelFlag = bundle.getBoolean("needSearchPanelFlag");
		boolean needLocatPanelFlag = bundle.getBoolean("needLocatPanelFlag");
		boolean rNCustomDataFlag = bundle.getBoolean("rNCustomDataFlag");
		String defProvice = bundle.getString("defaultProvince");
		String defCity = bundle.getString("defaultCity");
		String rNCustomViewBundleName = bundle.getString("rNCustomViewBundleName");
		String rNCustomViewTitle = bundle.getString("rNCustomViewTitle");
		String proviceData = bundle.getString("proviceData");

		int rnCustomViewHeight = (int) bundle.getDouble("rnCustomViewHeight");
		this.callback=callback;

		Intent intent = new Intent(getCurrentActivity(), LocationProvinceCityActivity.class);
		intent.putExtra("is_gps", true);
		intent.putExtra("needAllCountryFlag", needAllCountry);
		intent.putExtra("hide_all_province", !needAllProvince);
		intent.putExtra("needSearchPanelFlag", needSearchPanelFlag);
		// Reusing the is_gps key replaces the true set above, so the picker receives
		// needLocatPanelFlag.
		intent.putExtra("is_gps", needLocatPanelFlag);
		intent.putExtra("needRNViewPanelFlag", rNCustomViewBundleName);// bundle name
		intent.putExtra("customDataFlag", rNCustomDataFlag);
		intent.putExtra("customData", proviceData);
		intent.putExtra("rNCustomViewTitle", rNCustomViewTitle);
		intent.putExtra("rnCustomViewHeight", rnCustomViewHeight);
		intent.putExtra("def_provice", defProvice);
		intent.putExtra("def_city", defCity);
		Log.d("AHRNLocationModule", "module:"+module);
		intent.putExtra("module_name",module);
		invokeFlag = false;
		getCurrentActivity().startActivityForResult(intent, CHOISE_CITY);

	}

	@Override
	public void onActivityResult(final Activity activity, final int requestCode, int resultCode, final Intent data) {
		Log.d("875rn", "location onActivityResult");
		if (CHOISE_CITY == requestCode){
			final LocationEntity locationEntity = new LocationEntity();
			if (callback != null) {
				if(data == null){
					// 退出列表。没有拿到数据
					locationEntity.setReturncode(1);
					locationEntity.setMessage("用户主动关闭列表");
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							final String resultData = JsonUtils.object2Json(locationEntity).toString();
							try {
								if(!invokeFlag){
									callback.invoke(resultData);
									invokeFlag = true;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					},200);
				}else{
					Bundle bundle = data.getExtras();
					CityEntity cityEntity = (CityEntity)bundle.getSerializable(LocationProvinceCityActivity.INTENT_CITY_ENTITY);
					if(cityEntity != null){
						final HashMap<String,HashMap<String,String>> map = new HashMap<>();
						HashMap<String,String> citys = new HashMap<>();
						HashMap<String,String> provinces = new HashMap<>();
						citys.put("id",cityEntity.getId());
						citys.put("name",cityEntity.getName());
						provinces.put("id",cityEntity.getProvinceId());
						provinces.put("name",cityEntity.getProvinceName());
						// For the whole-province entry, the province name is taken from
						// getNameShow instead of getProvinceName.
						if("全省".equals(cityEntity.getName())){
							provinces.put("name",cityEntity.getNameShow());
						}
						map.put("provinces", provinces);
						map.put("citys", citys);
						try {
							locationEntity.setMessage("ok");
							locationEntity.setReturncode(0);
							locationEntity.setResult(map);
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									String resultData = JsonUtils.object2Json(locationEntity).toString();
									if(!invokeFlag){
										callback.invoke(resultData);
										invokeFlag = true;
									}
								}
							},200);

						} catch (Exception e1) {
						}
					}
				}
			}
		}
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
		// Removes the network listener registered by getGPSLocation so no updates arrive after the
		// host is destroyed.
		if(networkListener!=null){
			LocationManager locationManager= (LocationManager) reactContext.getSystemService(Context.LOCATION_SERVICE);
			locationManager.removeUpdates(networkListener);
			networkListener=null;
		}
	}
}
