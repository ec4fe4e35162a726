/*
 * Keeps the current located city and province, the coordinates, and a user-chosen city and
 * province in a lazily created singleton, mirroring each value into SpHelper string storage. The
 * constructor loads every stored value once, with the field initializers as fallbacks. Each setter
 * updates its field and then commits the same key, so later reads come from memory. Current city
 * and province getters can substitute fixed defaults when the value is empty, while chosen values
 * fall back to "0" or "" instead.
 */
package com.calbedor.mainlib.common.location;

import android.text.TextUtils;

import com.calbedor.mainlib.business.db.SpHelper;

/**
 * 
 * 地理位置的持久化存储
 * 
 */
public class LocationHelper {

	// 需要持久化存储的定位基本信息
	private String mCurrentProvinceId = "";// 保存当前定位的省份ID
	private String mCurrentProvinceName = "";// 保存当前定位的省份名称
	private String mCurrentCityName = "";// 保存当前定位的城市名称
	private String mCurrentLatitude = "";// 保存当前定位的纬度
	private String mCurrentLongitude = "";// 保存当前定位的经度
	private String mCurrentCityId = "";// 保存当前定位的城市ID
	/**
	 * Numeric copy of the current city ID, set only when setCurrentCityId parses its argument. It
	 * is not loaded in init, so it stays 0 after a restart until the next successful
	 * setCurrentCityId.
	 */
	private int mNoValueCurrentCityId = 0;

	/**
	 * Chosen IDs start as "0" rather than empty, so a chosen city that was never set reads as "0".
	 */
	private String mChoseCityId = "0";// 保存选择的城市ID
	private String mChoseCityName = "";// 保存选择的城市名称
	private String mChoseProvinceId = "0";// 保存选择的省份ID
	private String mChoseProvinceName = "";// 保存选择的省份名称

	private static final String KEY_OF_CURRENT_LATITUDE = "current_latitude";
	private static final String KEY_OF_CURRENT_LONGITUDE = "current_longitude";

	private static final String KEY_OF_CURRENT_CITY_NAME = "current_city_name";
	private static final String KEY_OF_CURRENT_CITY_ID = "current_city_id";
	private static final String KEY_OF_CURRENT_PROVINCE_ID = "current_province_id";
	private static final String KEY_OF_CURRENT_PROVINCE_NAME = "current_province_name";

	private static final String KEY_OF_CHOSE_CITY_ID = "chose_city_id";
	private static final String KEY_OF_CHOSE_CITY_NAME = "chose_city_name";
	private static final String KEY_OF_CHOSE_PROVINCE_ID = "chose_province_id";
	private static final String KEY_OF_CHOSE_PROVINCE_NAME = "chose_province_name";

	private static final String DEFAULT_CURRENT_CITY_ID = "110100";// 北京的cityid
	private static final String DEFAULT_CURRENT_PROVINCE_ID = "0";// 北京的provinceid
	private static final String DEFAULT_CURRENT_CITY_NAME = "北京";// 北京
	private static final String DEFAULT_CURRENT_PROVINCE_NAME = "北京";// 北京

	/**
	 * Created on the first getInstance call and reused afterward.
	 */
	private static LocationHelper sLocationHelper = null;

	private LocationHelper() {
		init();
	}

	private void init() {

		// Each read falls back to the field's initial value, so a missing key leaves "" for
		// current values and "0" or "" for chosen ones.
		mCurrentCityId = SpHelper.getString(KEY_OF_CURRENT_CITY_ID,
				mCurrentCityId);
		mCurrentCityName = SpHelper.getString(KEY_OF_CURRENT_CITY_NAME,
				mCurrentCityName);
		mCurrentProvinceId = SpHelper.getString(KEY_OF_CURRENT_PROVINCE_ID,
				mCurrentProvinceId);
		mCurrentProvinceName = SpHelper.getString(KEY_OF_CURRENT_PROVINCE_NAME,
				mCurrentProvinceName);
		mCurrentLongitude = SpHelper.getString(KEY_OF_CURRENT_LONGITUDE,
				mCurrentLongitude);
		mCurrentLatitude = SpHelper.getString(KEY_OF_CURRENT_LATITUDE,
				mCurrentLatitude);

		mChoseCityId = SpHelper.getString(KEY_OF_CHOSE_CITY_ID, mChoseCityId);
		mChoseCityName = SpHelper
				.getString(KEY_OF_CHOSE_CITY_NAME, mChoseCityName);
		mChoseProvinceId = SpHelper.getString(KEY_OF_CHOSE_PROVINCE_ID,
				mChoseProvinceId);
		mChoseProvinceName = SpHelper.getString(KEY_OF_CHOSE_PROVINCE_NAME,
				mChoseProvinceName);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance and read storage only
	 * once.
	 */
	public synchronized static LocationHelper getInstance() {
		if (sLocationHelper == null) {
			sLocationHelper = new LocationHelper();
		}
		return sLocationHelper;
	}

	/**
	 * 获取当前定位的CityName
	 * 
	 * @return 为空时返回默认值如"北京"；如果不想返回默认值就用getCurrentCityName(false)
	 */
	public String getCurrentCityName() {
		return getCurrentCityName(true);
	}

	/**
	 * 获取当前定位的CityName
	 * 
	 * @param shouldHaveDefaultValue
	 *            是否需要默认值
	 */
	public String getCurrentCityName(boolean shouldHaveDefaultValue) {

		// Example: with a stored name of "", passing true returns the default name, while passing
		// false returns "".
		if (shouldHaveDefaultValue && TextUtils.isEmpty(mCurrentCityName)) {
			return DEFAULT_CURRENT_CITY_NAME;
		}
		return mCurrentCityName;
	}

	public void setCurrentCityName(String name) {
		// Empty or null input is ignored, so this setter can never clear a current value back to
		// empty.
		if (!TextUtils.isEmpty(name)) {
			mCurrentCityName = name;
			SpHelper.commitString(KEY_OF_CURRENT_CITY_NAME, name);
		}
	}

	/**
	 * 获取当前定位的CityId
	 * 
	 * @return 为空时返回北京的ID
	 */
	public String getCurrentCityId() {
		return getCurrentCityId(true);
	}

	/**
	 * 获取当前定位的CityId
	 * 
	 * @param shouldHaveDefaultValue
	 *            是否需要默认值是北京ID
	 */
	public String getCurrentCityId(boolean shouldHaveDefaultValue) {
		if (shouldHaveDefaultValue && TextUtils.isEmpty(mCurrentCityId)) {
			return DEFAULT_CURRENT_CITY_ID;
		}
		return mCurrentCityId;

	}

	/**
	 * The int argument is the fallback, returned whenever no numeric ID has been parsed. For
	 * example, getCurrentCityId(5) returns 5 until setCurrentCityId("110100") succeeds, and after
	 * that it returns 110100.
	 */
	public int getCurrentCityId(int shouldHaveDefaultValue) {
		if (mNoValueCurrentCityId != 0)
			return mNoValueCurrentCityId;
		return shouldHaveDefaultValue;
	}

	/**
	 * The string is stored even when it is not numeric. In that case parseInt throws, the trace is
	 * printed, and mNoValueCurrentCityId keeps its previous value; for example, "abc" is stored
	 * while the int stays 0.
	 */
	public void setCurrentCityId(String cityId) {
		if (!TextUtils.isEmpty(cityId)) {
			mCurrentCityId = cityId;
			SpHelper.commitString(KEY_OF_CURRENT_CITY_ID, cityId);
			try {
				this.mNoValueCurrentCityId = Integer.parseInt(cityId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取当前定位的ProvinceName
	 * 
	 * @return 为空时返回北京的ProvinceName
	 */
	public String getCurrentProvinceName() {
		return getCurrentProvinceName(true);
	}

	/**
	 * 获取当前定位的ProvinceName
	 * 
	 * @param shouldHaveDefaultValue
	 *            是否需要默认值是北京
	 */
	public String getCurrentProvinceName(boolean shouldHaveDefaultValue) {
		if (shouldHaveDefaultValue && TextUtils.isEmpty(mCurrentProvinceName)) {
			return DEFAULT_CURRENT_PROVINCE_NAME;
		}
		return mCurrentProvinceName;
	}

	public void setCurrentProvinceName(String name) {
		if (!TextUtils.isEmpty(name)) {
			mCurrentProvinceName = name;
			SpHelper.commitString(KEY_OF_CURRENT_PROVINCE_NAME, name);
		}
	}

	/**
	 * 获取当前定位的ProvinceId
	 * 
	 * @return 为空时返回北京的ID
	 */
	public String getCurrentProvinceId() {
		return getCurrentProvinceId(true);
	}

	/**
	 * 获取当前定位的ProvinceId
	 * 
	 * @param shouldHaveDefaultValue
	 *            是否需要默认值是北京ID
	 */
	public String getCurrentProvinceId(boolean shouldHaveDefaultValue) {
		if (shouldHaveDefaultValue && TextUtils.isEmpty(mCurrentProvinceId)) {
			return DEFAULT_CURRENT_PROVINCE_ID;
		}
		return mCurrentProvinceId;
	}

	public void setCurrentProvinceId(String id) {
		if (!TextUtils.isEmpty(id)) {
			mCurrentProvinceId = id;
			SpHelper.commitString(KEY_OF_CURRENT_PROVINCE_ID, id);
		}
	}

	/**
	 * 获取当前定位的经度
	 */
	public String getCurrentLongitude() {
		// No default is applied here, so this returns "" until a longitude has been stored.
		return mCurrentLongitude;
	}

	/**
	 * 设置当前定位的经度
	 * 
	 * @param longitude
	 */
	public void setCurrentLongitude(String longitude) {
		if (!TextUtils.isEmpty(longitude)) {
			mCurrentLongitude = longitude;
			SpHelper.commitString(KEY_OF_CURRENT_LONGITUDE, longitude);
		}
	}

	/**
	 * 获取当前定位的纬度
	 */
	public String getCurrentLatitude() {
		return mCurrentLatitude;
	}

	/**
	 * 设置当前定位的纬度
	 * 
	 * @param latitude
	 */
	public void setCurrentLatitude(String latitude) {
		if (!TextUtils.isEmpty(latitude)) {
			mCurrentLatitude = latitude;
			SpHelper.commitString(KEY_OF_CURRENT_LATITUDE, latitude);
		}
	}

	/**
	 * 获取选择的城市ID
	 */
	public String getChoseCityId() {
		return mChoseCityId;
	}

	/**
	 * 设置选择的城市ID
	 * 
	 * @param cityId
	 *            如为null则设置为默认值0
	 */
	public void setChoseCityId(String cityId) {

		// null becomes "0", but an empty string is stored as given, unlike the current-value
		// setters, which skip empty input.
		if (null == cityId) {
			cityId = "0";
		}
		mChoseCityId = cityId;
		SpHelper.commitString(KEY_OF_CHOSE_CITY_ID, cityId);
	}

	/**
	 * 获取选择的城市名称
	 */
	public String getChoseCityName() {
		return mChoseCityName;
	}

	/**
	 * 设置选择的城市名称
	 * 
	 * @param cityName
	 *            如为null则设置为空字符串
	 */
	public void setChoseCityName(String cityName) {

		// null becomes "", which matches the field's initial value, so a cleared name and a
		// never-set name read the same.
		if (null == cityName) {
			cityName = "";
		}
		mChoseCityName = cityName;
		SpHelper.commitString(KEY_OF_CHOSE_CITY_NAME, cityName);
	}

	/**
	 * 获取选择的省份ID
	 */
	public String getChoseProvinceId() {
		return mChoseProvinceId;
	}

	/**
	 * 设置选择的省份ID
	 * 
	 * @param provinceId
	 *            如为null则设置为默认值0
	 */
	public void setChoseProvinceId(String provinceId) {
		if (null == provinceId) {
			provinceId = "0";
		}
		mChoseProvinceId = provinceId;
		SpHelper.commitString(KEY_OF_CHOSE_PROVINCE_ID, provinceId);
	}

	/**
	 * 获取选择的省份名称
	 */
	public String getChoseProvinceName() {
		return mChoseProvinceName;
	}

	/**
	 * 设置选择的省份名称
	 * 
	 * @param provinceName
	 *            如为null则设置为空字符串
	 */
	public void setChoseProvinceName(String provinceName) {
		if (null == provinceName) {
			provinceName = "";
		}
		mChoseProvinceName = provinceName;
		SpHelper.commitString(KEY_OF_CHOSE_PROVINCE_NAME, provinceName);
	}

}
