/*
 * Hosts a province and city picker: onCreate reads display and data options from the launching
 * intent, and setDefaultFragment hands them to a LocationProvinceCityFragment and places it in the
 * layout. When the user picks an item, the fragment's listener puts the province and city into the
 * result intent as Parcelables and closes the activity. The search panel is switched in onStart,
 * after the fragment exists. The back key goes to the fragment first, so it can step back inside
 * itself before the activity handles the key.
 */
package com.calbedor.mainlib.business.location.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.location.bean.LocationEntity;
import com.calbedor.mainlib.business.view.locationlistview.LocationProvinceCityFragment;
import com.calbedor.mainlib.core.BaseCustomAnimFragmentActivity;

/**
 * 省市切换的activity（可用于定位）
 */
public class LocationProvinceCityActivity extends BaseCustomAnimFragmentActivity
{
	/**
	 * Request code that invoke passes to startActivityForResult; the caller compares it in
	 * onActivityResult to recognise this picker's result.
	 */
	public static final int CODE_LOACTION = 2015;
	
    /**
     * Extra keys of the result intent: the chosen province goes under INTENT_LOCATION_ENTITY and
     * the chosen city under INTENT_CITY_ENTITY.
     */
    public static String INTENT_LOCATION_ENTITY = "intent_location_entity";//选中数据的省级别
    public static String INTENT_CITY_ENTITY = "intent_city_entity";//选中的市级别的数据
    
    /**
     * 判断是否显示全国常量
     */
    public final static String NEEDALLCOUNTRYFLAG="needAllCountryFlag";
    /**
     * 定位方式
     */
    public final static String NEEDLOCATPANELFLAG="needLocatPanelFlag";
    /**
     * 搜索方式
     */
    public final static String NEEDSEARCHPANELFLAG="needSearchPanelFlag";
    /**
     * 自定View
     */
    public final static String NEEDRNVIEWPANELFLAG="needRNViewPanelFlag";
    /**
     * 自定View的名称
     */
    public final static String RNCUSTOMVIEWTITLE="rNCustomViewTitle";
    /**
     *自定View的高度
     */
    public final static String RNCUSTOMVIEWHEIGHT="rnCustomViewHeight";

    /**
     * 自定义数据标志为
     */
    public final static String CUSTOMDATAFLAG="customDataFlag";
    
    /**
     * 	自定义的数据
     */
    public final static String CUSTOMDATA="customData";

    
    /**
     * These options are filled in onCreate from the launching intent and then copied into the
     * fragment by setDefaultFragment and onStart.
     */
    private boolean allCountryFlag;
    private boolean locateFlag;
    private boolean searchFlag;
    private boolean customDataFlag;
    private LocationProvinceCityFragment mProvinceCityFragment;
    private String customData;
    private String customView;
    
    
    /**
     * 打开省市选择页面，结果通过 onActivityResult 返回
     * @param context
     */
	public static void invoke(Activity context, String gpsCityName)
	{
		// The GPS city name and the two titles travel as extras; the picked result comes back
		// under the request code CODE_LOACTION.
		Intent intent = new Intent(context,LocationProvinceCityActivity.class);
		intent.putExtra("is_gps", true);
		intent.putExtra("is_china", true);
		intent.putExtra("gps_city", gpsCityName);
		intent.putExtra("province_title","\u7701\u4efd\u9009\u62e9");
		intent.putExtra("city_title", "\u57ce\u5e02\u9009\u62e9");
		intent.putExtra("hide_all_province", true);
		context.startActivityForResult(intent, CODE_LOACTION);
	}
	
    @Override
	public void onSkinChangedFragmentActivity()
	{
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ahlib_location_province_city);
        // The all-country, search and location panels are shown unless the intent sets them to
        // false; custom data is off by default, and absent string extras give null.
        allCountryFlag=getIntent().getBooleanExtra(NEEDALLCOUNTRYFLAG, true);
        searchFlag = getIntent().getBooleanExtra(NEEDSEARCHPANELFLAG, true);
        locateFlag = getIntent().getBooleanExtra(NEEDLOCATPANELFLAG, true);
        customView =  getIntent().getStringExtra(NEEDRNVIEWPANELFLAG);
        customDataFlag =getIntent().getBooleanExtra(CUSTOMDATAFLAG, false); 
        customData = getIntent().getStringExtra(CUSTOMDATA);
        // Must run after the flags above are read, because the fragment is built from them.
        setDefaultFragment();
    }
    
    private void setDefaultFragment()
    {
        // The fragment is configured before the transaction is committed, so its settings are in
        // place when it is attached.
        mProvinceCityFragment = new LocationProvinceCityFragment();
          mProvinceCityFragment.setAllFlag(allCountryFlag);
          mProvinceCityFragment.setData(customDataFlag, customData);
          mProvinceCityFragment.setCustomView(customView);
          mProvinceCityFragment.showLocationView(locateFlag);
          Log.i("860rn", "setDefaultFragment:");
        mProvinceCityFragment.setProvinceCityOnItemClickListener(new LocationProvinceCityFragment.ProvinceCityOnItemClickListener()
        {
            @Override
            public void onProvinceCityOnItem(LocationEntity provinceEntity, CityEntity cityEntity)
            {
            	// The casts to Parcelable select the putExtra(String, Parcelable) overload for the
            	// province and the city.
            	setResult(RESULT_OK, new Intent().putExtra(INTENT_LOCATION_ENTITY, (Parcelable) provinceEntity)
                		.putExtra(INTENT_CITY_ENTITY, (Parcelable) cityEntity));
                // The result is set before finish, so the caller receives RESULT_OK together with
                // both entities.
                finish();
            }
        });
        
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace swaps the fragment into content_fragment; commitAllowingStateLoss does not throw
        // when the activity's state is already saved, but the change may then be lost on restore.
        transaction.replace(R.id.content_fragment, mProvinceCityFragment);
        transaction.commitAllowingStateLoss();
    }
	@Override
	protected void onStart()
	{
		super.onStart();
		// mProvinceCityFragment is created in onCreate, so it is never null here; this runs each
		// time the activity becomes visible.
		mProvinceCityFragment.showSearchView(searchFlag);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	 // The back key goes to the fragment first, and a true return consumes it; otherwise
    	 // default handling closes the activity without a result, giving RESULT_CANCELED.
    	 if(keyCode == KeyEvent.KEYCODE_BACK)
    	 {
    		 if(mProvinceCityFragment.onKeyDown(keyCode, event))
        	 {
    			 return  true;
        	 }
    	 }
    	 return super.onKeyDown(keyCode, event);
    }

}
