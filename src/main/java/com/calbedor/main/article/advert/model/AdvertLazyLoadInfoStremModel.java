/*
 * Loads feed ads for one list page only while that page is visible. registerUI ties the model to a
 * fragment's visibility through AdvertUIObserver, and a loadSDKAdvert call made while hidden is
 * remembered and sent from the facade's visible() callback. Request parameters are built once at
 * construction, setAdvertAreaID adds the area id, and getWrappedAdapter wraps the page's adapter
 * in the feed and visibility adapters using the display flags set beforehand.
 */
package com.calbedor.main.article.advert.model;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.BaseAdapter;

import com.calbedor.advertlib.common.sdk.model.AdvertInfoStreamModel;
import com.calbedor.advertsdk.common.adapter.AdvertVisFuncAdapter;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.main.article.advert.adapter.AdvertInfoStreamSDKAdapter;
import com.calbedor.main.article.advert.facade.AdvertBaseFacade;
import com.calbedor.main.article.advert.view.adv.observer.AdvertUIObserver;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;

import java.util.HashMap;

/**
 * 信息流广告（懒加载）
 */
public class AdvertLazyLoadInfoStremModel extends AdvertInfoStreamModel {
	
	private boolean isIntelligent = false;
	
	private boolean isAddDivider = false;
	
	private boolean isSupportFullVideoSize = false;
	
	//请求参数
	private HashMap<String,String> mRequestParams;
	
	//广告返回结果保留引用
	private AdvertResultBean advertResultBean;
	
    /**
     * Visibility callbacks given to AdvertUIObserver; visible() clears isNeedLazyLoad before
     * loading, so one deferral sends one request.
     */
    private AdvertBaseFacade mBaseUIFacade = new AdvertBaseFacade() {
        @Override
        public void visible() {
        	// invisible() clears this flag, so a load while hidden waits for the next show.
        	isUIVisible = true;
        	if(isNeedLazyLoad){
        		isNeedLazyLoad = false;
        		loadSDKAdvert();
            }
        }
        @Override
        public void invisible() {
        	isUIVisible = false;
        }
    };
    
    //是否可见
    private boolean isUIVisible;

    //是否需要在可见时再请求SDK
    private boolean isNeedLazyLoad;
    
    //用于注销registerUI()
    private Fragment mFragment;
    
    private Context mContext;
    
    //是否OnCreate()。只有OnCreate的时，才需要判断是否执行需要懒加载。 
    private boolean isOnCreate;

    /**
     * Parameters are built here, so location values are those at construction time.
     */
    public AdvertLazyLoadInfoStremModel(Context context) {
        super(context);
        mContext = context;
        isOnCreate = true;
        mRequestParams = getRequestParams();
    }
    
    public AdvertResultBean getAdvertResultBean(){
    	return advertResultBean;
    }
    
    public void setIntelligent(boolean isIntelligent) {
    	this.isIntelligent = isIntelligent;
	}
    
    public void setAddDivider(boolean isAddDivider) {
    	this.isAddDivider = isAddDivider;
	}
    
    public void setSupportFullVideoSize(boolean supportFullVideoSize){
    	isSupportFullVideoSize = supportFullVideoSize;
    }

    /**
     * 注册可见性监听
     */
    public void registerUI(Fragment fragment) {
    	mFragment = fragment;
        AdvertUIObserver.getInstance().registerUI(fragment, mBaseUIFacade);
    }

	/**
	 * 通用请求参数
	 * @return HashMap<String,String>
	 */
	protected HashMap<String, String> getRequestParams() {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("v", AHClientConfig.getInstance().getAhClientVersion());
		paramsMap.put("deviceid", DeviceHelper.getIMEI());
		// City is fixed to "0"; gps_city still carries the located city id.
		paramsMap.put("city", "0");
		paramsMap.put("lng", LocationHelper.getInstance().getCurrentLongitude());
		paramsMap.put("lat", LocationHelper.getInstance().getCurrentLatitude());
		paramsMap.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
		paramsMap.put("islistmodel", "1"); // 标识列表页广告请求
		return paramsMap;
	}
	
	/**
	 * 设置广告位id
	 * @param areaID
	 */
	public void setAdvertAreaID(String areaID){
		mRequestParams.put("areaid", areaID);
	}
    
	/**
	 * 包装列表Adapter
	 * @param adapter
	 * @return BaseAdapter
	 */
	 public BaseAdapter getWrappedAdapter(BaseAdapter adapter) {
		// The flags are copied now, so setIntelligent, setAddDivider and setSupportFullVideoSize
		// must be called before this. The visibility adapter wrapping the feed adapter is stored
		// in the inherited field and returned.
		AdvertInfoStreamSDKAdapter tempAdapter = new AdvertInfoStreamSDKAdapter(adapter, mContext);
		tempAdapter.setIntelligent(isIntelligent);
		tempAdapter.setAddDivider(isAddDivider);
		tempAdapter.setSupportFullVideoSize(isSupportFullVideoSize);
		pAdvertAdapter = tempAdapter;
		advertVisFuncAdapter = new AdvertVisFuncAdapter(pAdvertAdapter);
		return advertVisFuncAdapter;
	 }
	 

    
	  /**
	   * 懒加载：可见时直接请求；不可见时标记isNeedLazyLoad，等到可见时再请求
	   */
	  public void loadSDKAdvert() {
		  // Visible: request at once with the stored parameters, which need an areaid from
		  // setAdvertAreaID. Hidden: mark for visible() instead; isOnCreate is only set in the
		  // constructor, so this deferral applies for the model's whole life.
		  if(isUIVisible){
			   super.loadSDKAdvert(mRequestParams);
		  }
		  if(isOnCreate&&!isUIVisible){
			  isNeedLazyLoad = true;
		  }
	  }
	  
	  @Override
	    public void onReceiveData(AdvertResultBean advertResultBean, Object tag) {
		  super.onReceiveData(advertResultBean, tag);
		  // Stored after the superclass has handled it, for getAdvertResultBean.
		  this.advertResultBean = advertResultBean;
	   }
		

    @Override
    public void cancelSDKAdvert() {
        // Stops visibility callbacks and drops the parameters and fragment before the superclass
        // cancels its request.
        AdvertUIObserver.getInstance().unRegisterUI(mFragment);
        if(mRequestParams != null){
            mRequestParams.clear();
            mRequestParams = null;
        }
        if (mFragment != null) {
            mFragment = null;
        }
        super.cancelSDKAdvert();
    }
}
