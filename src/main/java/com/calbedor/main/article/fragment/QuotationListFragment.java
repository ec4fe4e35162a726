/*
 * Shows a paged, pull-to-refresh list of "price" articles for one city, with a stream of adverts
 * mixed in, a location prompt, handling of inline video and page-view tracking. loadQuotaionData
 * builds a NewsServant for the current page and city; its callback passes results through fillUI
 * to either the refresh handler, which replaces the list, or the load-more handler, which appends
 * to it, and each advances the shared page counter. A city change through updateLocation stores
 * the new city id and starts a refresh, and onPullToRefresh resets page to 1 before asking the
 * network. fillStaticUIData creates the adapter, list header and location handler that these
 * handlers and updateLocation then use.
 */
package com.calbedor.main.article.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.advertlib.common.sdk.model.AdvertInfoStreamModel;
import com.calbedor.commonlib.view.refreshableview.RefreshableView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopView;
import com.calbedor.commonlib.view.refreshableview.tipview.RefreshableTopViewHolder;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.main.article.R;
import com.calbedor.main.article.activitys.ArticleHomeActivity;
import com.calbedor.main.article.activitys.LocationProvinceActivity;
import com.calbedor.main.article.adapter.ArticleListAdapter;
import com.calbedor.main.article.advert.adapter.AdvertInfoStreamSDKAdapter;
import com.calbedor.main.article.advert.view.LocationHandler;
import com.calbedor.main.article.bean.news.ArticleEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.bean.result.NewsDataResult;
import com.calbedor.main.article.cache.CacheHelper;
import com.calbedor.main.article.constant.Constant;
import com.calbedor.main.article.homepage.SystemDialogMonitor;
import com.calbedor.main.article.pvpoint.PVArticlePageUtils;
import com.calbedor.main.article.pvpoint.PVHomeUtil;
import com.calbedor.main.article.servant.NewsServant;
import com.calbedor.main.article.storage.disposer.cache.HistoryCache;
import com.calbedor.main.article.type.DBTypeEnum;
import com.calbedor.main.article.util.ActivityUtils;
import com.calbedor.main.article.util.ClickUtil;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.main.article.util.RequestUtil;
import com.calbedor.main.article.util.SysUtil;
import com.calbedor.main.article.util.ViewUtils;
import com.calbedor.main.article.video.VideoUtils;
import com.calbedor.main.article.video.immersive.listener.AnimOnScrollListener;
import com.calbedor.main.article.view.MagicRefreshableListView;
import com.calbedor.main.article.view.ParallaxListView;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.constant.DataCache;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.map.AHLocation;
import com.calbedor.mainlib.common.map.AHMapLocationFactory;
import com.calbedor.mainlib.common.map.IAHMapLocation;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.net.cache.AHCache;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class QuotationListFragment extends BaseFragment implements AdapterView.OnItemClickListener, RefreshableView.PullToRefreshCallback, RefreshableView.LoadMoreCallback, RefreshableTopViewHolder {

    static final String TAG = "QuotationListFragment";
    
	private String type;
	private String mValue;
	private ParallaxListView vAHRefreshableListView;
	private ArticleListAdapter mAdapter;
	private BaseFragmentActivity mActivity;
	private NewsServant mNewsServant;
	private AdvertInfoStreamModel mInfoStreamModel;
	private TextView vHeaderLocationName;
	private AHErrorLayout vAHErrorLayout;
	private View vLocationLayout;
	private TextView vLocationName;
	private LocationHandler mLocationHandler;
	private ArrayList<AbsListView.OnScrollListener> mScrollListeners;
	/**
	 * Set from the last response's isLoadMore flag; load-more requests are only sent while it is
	 * true.
	 */
	private volatile Boolean mIsLoadMore = false;
	/**
	 * Guards load-more: cleared when a load-more request is sent and set again when a response or
	 * failure arrives, so a second scroll to the end cannot start a parallel request.
	 */
	private boolean mLoadDataSuccess = true;
	/**
	 * Cleared the first time popLocationPrompt runs, so the city-change prompt appears at most
	 * once per fragment instance.
	 */
	private boolean isNeedPopCityChanged = true;
	/**
	 * City picked in the province screen; held until onResume applies it and clears it.
	 */
	private CityEntity mCityEntity = null;
	/**
	 * City used for requests; "0" until a saved state or the cached city replaces it.
	 */
	private String mCityId = "0";
	private String mCityName = "";
	/**
	 * True once a pull-to-refresh has run; it stops reFreshTheLatestData from scheduling another
	 * automatic refresh and survives state saving.
	 */
	private boolean isRefreshed = false;
	/**
	 * Next page to request; the shared counter is 1 before any data, becomes 2 after a non-empty
	 * first page and rises by one for each non-empty appended page.
	 */
	private int page = 1;
	private QuotationListScrollListener quotationListScrollListener = new QuotationListScrollListener();
    private SystemDialogMonitor.EntityKeyPressedReceiver mEntityKeyPressedReceiver;
    private SystemDialogMonitor mDialogMonitor;// 系统Dialog监听器
	private RefreshableTopView vRefreshableTopView;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read first and a saved state, when present, overrides them, so a recreated
		// fragment keeps its last values.
		Bundle b = getArguments();
		if(b != null) {
			type = b.getString("type");
			mValue = b.getString("value");
		}
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type");
            mValue = savedInstanceState.getString("value");
            isRefreshed = savedInstanceState.getBoolean("isRefreshed", false);
        }
		if(savedInstanceState != null) {
			mCityId = savedInstanceState.getString("cityId");
			// A state saved before any city was known gives null, so the default "0" is restored.
			if (mCityId == null){
				mCityId = "0";
			}
		}
        String cachekey = "price";
        // Seeds the "price" cache only when nothing is stored yet, so the cache-only read in
        // onActivityCreated has data to read.
        if (TextUtils.isEmpty(AHCache.readCache(cachekey))) {
            CacheHelper.initCacheByKey(cachekey);
        }
	}

    /**
     * 作用：系统监听
     */
    private void listenKeyAction(){
        // The monitor and its receiver are created once; later calls only refresh isAutoPlay.
        if (mDialogMonitor == null) {
            mDialogMonitor = new SystemDialogMonitor(mActivity, null);
            mDialogMonitor.setKeyListenCall(new SystemDialogMonitor.KeyListenCall() {
                @Override
                public void homeKeyCall() {
                    // A Home key press marks the pause as temporary so onPause pauses the video
                    // instead of releasing it.
                    isAutoPlay = true;
                }
            });
            mEntityKeyPressedReceiver = mDialogMonitor.newEntityKeyPressedReceiver();
            SysUtil.registerEntityKeyPressedReceiver(mActivity, mEntityKeyPressedReceiver);
        }
        // Keeps a true value already set by the Home key; otherwise takes the current screen-off
        // state.
        if (!isAutoPlay){
            isAutoPlay = mDialogMonitor.isScreenOff();
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = (BaseFragmentActivity) getActivity();
		View root = inflater.inflate(R.layout.article_list, container, false);
		initView(root);
		listenKeyAction();
		return root;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load reads only the cache and does not write it back; page is still 1 here, so
        // the result replaces the list.
        loadQuotaionData(page, AHBaseServant.ReadCachePolicy.ReadCacheOnly, false);
    }

	private void initView(View root){
        vRefreshableTopView = (RefreshableTopView)root.findViewById(R.id.article_list_ahpullview_topview);
        vRefreshableTopView.setHideType(Constant.HIDE_TYPE);
		vAHRefreshableListView = (ParallaxListView) root.findViewById(R.id.article_list_ahpullview);
		// 设置ParallaxListView的顶部下拉动作响应
		vAHRefreshableListView.setPullActionCall(new ParallaxListView.PullActionCall() {
            @Override
            public void performPullAction() {
                // Starts the scroll animation when the user pulls the list down, and hides any tip
                // that is showing.
                if(quotationListScrollListener != null){
                    quotationListScrollListener.notifyPerformAnim(true);
                }
                // 下拉动作响应时的Tip处理
                ViewUtils.snackBarHide(QuotationListFragment.this);
            }
        });
        if(vAHRefreshableListView instanceof MagicRefreshableListView){
            vAHRefreshableListView.setMagic(true);
        }
		vAHRefreshableListView.setDividerHeight(1);
		// Load-more stays off until a non-empty first page arrives in onRefreshListDataComplete.
		vAHRefreshableListView.setLoadMoreEnabled(false);
		vAHErrorLayout = (AHErrorLayout)root.findViewById(R.id.article_list_aherrorlayout);
		// The stub is inflated right away so vLocationName exists before setLocationName writes to
		// it; the layout stays hidden until a refresh returns no articles.
		vLocationLayout = ((ViewStub)root.findViewById(R.id.stub_location_layout)).inflate();
		vLocationName = (TextView) root.findViewById(R.id.location_hint_name);
		vLocationLayout.setVisibility(View.GONE);
		vLocationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationProvinceActivity.invoke(getActivity(), QuotationListFragment.this);
			}
		});
	}

    boolean isActivityDestroy = false;
    private boolean isFragmentVisible = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Video is released only on a change from visible to hidden, not on repeated hidden calls.
        if(!isVisibleToUser && isFragmentVisible){
            VideoUtils.releaseVideo();
        }
        isFragmentVisible = isVisibleToUser;
		if(isAdded()){
	        if(isVisibleToUser){
	            // If the cached city differs from mCityId, updateLocation has already started a
	            // refresh, so only the first-visible flag is cleared; otherwise a first showing
	            // schedules the delayed refresh.
	            boolean flag = updateLocation(String.valueOf(DataCache.getMycityid()), DataCache.getMycityname());
	            if(flag){
	                setFirstVisible(false);
	            } else if(isFirstVisible()){
	                reFreshTheLatestData();
	                setFirstVisible(false);
	            }
	            popLocationPrompt();
	        }else {
	            if(mLocationHandler != null){
	                mLocationHandler.dismissLocationPrompt();
	            }
	        }
		}
        if(isAdded()){
			if(isVisibleToUser){
				// pvPreType pairs each begin event with one end event, so repeated visibility
				// calls or a following onResume do not send begin twice.
				if(pvPreType != PV_TYPE_BEGIN){
					PVHomeUtil.beginPvArticleListFragmentPV(mValue);
					pvPreType = PV_TYPE_BEGIN;
				}
			} else {
				if(pvPreType != PV_TYPE_END){
					PVHomeUtil.endPvArticleListFragmentPV(mValue);
					pvPreType = PV_TYPE_END;
				}
			}
        }
    }
    
    public void resetRefreshedState () {
        isRefreshed = false;
    }
    
    /**
     * Does nothing after a pull-to-refresh has run; otherwise it starts refreshing 1000 ms later,
     * and the runnable checks the list again because onDestroy sets it to null.
     */
    public void reFreshTheLatestData () {
        if (vAHRefreshableListView != null && !isRefreshed) {
            // 启动加载数据
            vAHRefreshableListView.postDelayed(new Runnable() {
                
                @Override
                public void run() {
                	LogUtil.i(TAG,"------>QuotationListFragment -- >启动下拉刷新");
                    if (vAHRefreshableListView != null) vAHRefreshableListView.startRefreshing();
                }
            }, 1000);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("type", type);
        outState.putString("value", mValue);
        outState.putBoolean("isRefreshed", isRefreshed);
        outState.putString("cityId", mCityId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The location instance is looked up by this fragment's hashCode, so it releases only the
        // client belonging to this fragment.
        IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), false, getActivity());
        if (iahMapLocation != null) {
            iahMapLocation.locationRelease();
        }
    }
	
	@Override
	public void fillStaticUIData() {
		View locationHeader = View.inflate(getActivity(), R.layout.location_layout, null);
		locationHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationProvinceActivity.invoke(getActivity(), QuotationListFragment.this);
			}
		});
		vHeaderLocationName = (TextView) locationHeader.findViewById(R.id.location_hint_name);
		vAHRefreshableListView.addHeaderView(locationHeader);
		mAdapter = new ArticleListAdapter(mActivity);
		mAdapter.setTypeValue(mValue);
		// The article adapter is wrapped for adverts, and the list gets the model's adapter, so
		// list positions count advert rows and the header as well.
		AdvertInfoStreamSDKAdapter infoStremSDKAdapter = new AdvertInfoStreamSDKAdapter(mAdapter, getActivity());
		mInfoStreamModel = new AdvertInfoStreamModel(infoStremSDKAdapter, "行情");
		vAHRefreshableListView.setAdapter(mInfoStreamModel.getAdvertVisFuncAdapter());
		vAHRefreshableListView.setOnItemClickListener(this);
		vAHRefreshableListView.setPullToRefreshCallback(this);
		vAHRefreshableListView.setLoadMoreCallback(this);
		vAHRefreshableListView.setOnScrollListener(quotationListScrollListener);
		vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
		vAHErrorLayout.setVisibility(View.VISIBLE);
		setLocationName(DataCache.getMycityname());
		mLocationHandler = new LocationHandler(getActivity(), new LocationHandler.ILocationListener() {
			@Override
			public void onError(AHLocation location) {

			}

			@Override
			public void onComplete(AHLocation location) {
			    
			}

			@Override
			public void onClickOK(int cityId, String cityName) {
				// Confirming the prompt switches to the offered city; updateLocation then starts a
				// refresh.
				updateLocation(String.valueOf(cityId), cityName);
			}
		});
		mLocationHandler.setFragment(this);
		mLocationHandler.initLocationClient();
		// Aligns mCityId with the cached city so the visibility and onResume checks do not count
		// it as a change.
		mCityId = DataCache.getMycityid() + "";
		isActivityDestroy = false;
	}

	@Override
	public void onSkinChangedFragment() {

	}

	@Override
	public boolean onPullToRefresh(boolean isUserManual) {
		// Adverts are reloaded on every refresh, both manual and automatic.
		loadAdvert();
		if (page > 1)
			page = 1;
		// The loading layout is shown only when no articles are on screen, so a refresh over
		// existing rows keeps them visible.
		if(mAdapter == null || mAdapter.isEmpty()){
			vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOADING);
			vAHErrorLayout.setVisibility(View.VISIBLE);
		}
		loadQuotaionData(page, AHBaseServant.ReadCachePolicy.ReadNetOnly, true);
		// An automatic refresh skips the page-view restart that onReceiveData does for network
		// data.
		isAutoRefreshPv = !isUserManual;
		isRefreshed = true;
		return true;
	}
	
	private void loadAdvert() {
        if (mInfoStreamModel != null) {
            HashMap<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("areaid", "2580,2547,2375");
            requestParams.put("v", AHClientConfig.getInstance().getAhClientVersion());
            requestParams.put("deviceid", DeviceHelper.getIMEI());
            requestParams.put("city", LocationHelper.getInstance().getChoseCityId());
            requestParams.put("lng", LocationHelper.getInstance().getCurrentLongitude());
            requestParams.put("lat", LocationHelper.getInstance().getCurrentLatitude());
            requestParams.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
            requestParams.put("islistmodel", "1");
            mInfoStreamModel.loadSDKAdvert(requestParams);
        }
	}
    
	@Override
	public boolean onLoadMore(boolean isUserManual) {
		// Sends a request only when the server reported more data and no load-more is pending;
		// page already points past the last loaded page, for example 2 after the first page.
		if (mIsLoadMore && mLoadDataSuccess) {
			mLoadDataSuccess = false;
			loadQuotaionData(page, AHBaseServant.ReadCachePolicy.ReadNetOnly, true);
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only stores the chosen city; onResume applies it through updateLocation.
		if(requestCode == 1000 && data != null){
			mCityEntity = (CityEntity) data.getSerializableExtra("cityEntity");
		}
	}
	/**
	 * 显示无网络snackBar
	 */
	public void showNetErrorSnackBar() {
		// The tip appears only while the fragment is attached, not being removed, visible, and
		// hosted by ArticleHomeActivity; it lasts 2000 ms.
		if (isAdded() && !isRemoving() && getUserVisibleHint() && mActivity!= null && mActivity instanceof ArticleHomeActivity) {
			TipViewController.showTip(this, getResources().getString(R.string.network_error_info), 2000L);
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Fast repeated taps are ignored; the item comes from the list's own adapter, which counts
		// the header and advert rows.
		if (!ClickUtil.isFastDoubleClick() && position <= parent.getAdapter().getCount()) {
			Object item = parent.getAdapter().getItem(position);
			if (item instanceof ArticleEntity) {
				ArticleEntity entity = (ArticleEntity) item;
				entity.newstype = 1;
                //新闻点击
                PVArticlePageUtils.pvPriceListPageClick(entity.id, position + 1);
				// Items with a scheme open through an ACTION_VIEW intent and are added to history
				// here; the others open the article page.
				if(!TextUtils.isEmpty(entity.scheme)){
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(entity.scheme));
					IntentHelper.startActivity(getActivity(), intent);
					DBTypeEnum dbType = obtainDbType(entity.mediatype);
                    // History is stored under a type taken from mediatype, and the list is then
                    // redrawn.
                    HistoryCache.getInstance().addHistory(entity.id, dbType.value());
					if (mAdapter!= null) {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					ActivityUtils.startArticlePageActivity(mActivity, entity, "3");
				}
			}
		}
	}
	
	private DBTypeEnum obtainDbType(int mediaType){
		DBTypeEnum dbType;
		// Only -1 maps to Quotation; 1 and every other value map to News.
		switch (mediaType) {
		case -1:
			dbType = DBTypeEnum.Quotation;
			break;
		case 1:
			dbType = DBTypeEnum.News;
			break;

		default:
			dbType = DBTypeEnum.News;
			break;
		}
		return dbType;
	}

	private void loadQuotaionData (final int page, AHBaseServant.ReadCachePolicy readCachePolicy, boolean isAddCache) {
		// Each call builds a new servant and replaces mNewsServant, so onDestroy releases only the
		// newest request.
		int pageSize = 30;
		mNewsServant = new NewsServant("price", mCityId, mValue,
				pageSize+"", String.valueOf(page), readCachePolicy, isAddCache, "-1");
		mNewsServant.getNewsList("", new ResponseListener<NewsDataResult>() {
			@Override
			public void onReceiveData(NewsDataResult data, EDataFrom dataFrom, Object tag) {
				LogUtil.d(TAG, "getNewsList success:" + data);
			    // Results that arrive after the fragment is detached or being removed are dropped
			    // before any view is touched.
			    if (!isAdded() || isRemoving()) {
			        return;
			    }
				vAHErrorLayout.dismiss();
				// Both the refresh and the load-more indicators are closed because the same
				// callback handles both kinds of request.
				vAHRefreshableListView.onRefreshComplete();
				vAHRefreshableListView.onLoadMoreComplete();
				fillUI(data, page);
                // The page-view is restarted only for data that did not come from the cache and
                // did not come from an automatic refresh, and only while visible.
                if (dataFrom.compareTo(EDataFrom.FromCache)!=0 && !isAutoRefreshPv) {
                    if(getUserVisibleHint()){
                        PVHomeUtil.endPvArticleListFragmentPV(mValue);
                        PVHomeUtil.beginPvArticleListFragmentPV(mValue);
                    }
                }
				mLoadDataSuccess = true;
			}

			@Override
			public void onFailure(AHError error, Object tag) {
				super.onFailure(error, tag);
				LogUtil.e(TAG, "getNewsList error:" + error);
				if (!isAdded() || isRemoving()) {
				    return;
				}
				mLoadDataSuccess = true;
				vAHRefreshableListView.onRefreshComplete();
				vAHRefreshableListView.onLoadMoreComplete();
				// With rows already shown, a failure only shows a tip; with an empty list, the
				// error layout switches to the load-fail state.
				if (mAdapter != null && mAdapter.getCount() > 0) {
					showNetErrorSnackBar();
				} else {
					vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_LOAD_FAIL);
				}
			}
		});
	}
	
	/**
	 * The page argument is the page that was requested, not the field; page 1 replaces the list
	 * and any other page is appended.
	 */
	private void fillUI(NewsDataResult data, int page) {
		if (data != null) {
			mIsLoadMore = data.isLoadMore;
			if (page == 1) {
				onRefreshListDataComplete(data);
			} else {
				onLoadMoreListDataComplete(data);
			}
			// When the server reports no more pages, automatic load-more is turned off and the
			// footer shows that nothing more exists.
			if (!mIsLoadMore) {
				vAHRefreshableListView.setAutoLoadMore(false);
				vAHRefreshableListView.showFooterInfoNoMore();
				vAHRefreshableListView.setLoadMoreEnabled(false);
			} else {
				vAHRefreshableListView.showFooter(false);
			}
		} else {
			// A null result shows the no-data state without changing the list.
			vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);
		}
	}
	
	public void onRefreshListDataComplete (NewsDataResult data) {
		if (data == null) {
			showNetErrorSnackBar();
		} else {
			List<BaseNewsEntity> articleList = data.newlist == null ? null : data.newlist.resourceList;
			if (CollectionUtils.isEmpty(articleList)) {
				// 没有数据
				vAHErrorLayout.setErrorType(AHErrorLayout.TYPE_NO_DATA);// 没有数据
				vAHErrorLayout.setVisibility(View.VISIBLE);
				// The location bar is shown with the empty state so the user can pick another
				// city.
				vLocationLayout.setVisibility(View.VISIBLE);
			} else {
				// 有数据
			    if(getUserVisibleHint()){
			        // Video is released first because the rows that held it are about to be
			        // replaced.
			        VideoUtils.releaseVideo();
			    }
				mAdapter.setList(articleList);
				vAHRefreshableListView.setSelection(0);
				vAHRefreshableListView.setAutoLoadMore(true);
				vAHRefreshableListView.setLoadMoreEnabled(true);
				// Increments the field, so after a first page the next load-more asks for page 2.
				page++;
				vAHErrorLayout.setVisibility(View.GONE);
				vLocationLayout.setVisibility(View.GONE);
			}
		}
	}
	
	public void onLoadMoreListDataComplete (NewsDataResult data) {
		// Loadmore
		if (data == null) {
			showNetErrorSnackBar();
		} else {
			LinkedList<BaseNewsEntity> list = data.newlist == null ? null : data.newlist.resourceList;
			// An empty page changes nothing, so page is not advanced and the same page can be
			// requested again.
			if (!CollectionUtils.isEmpty(list)) {
				page ++;
				((ArticleListAdapter)mAdapter).mList.addAll(list);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
    
    @Override
    public void onStart() {
        super.onStart();
    }

    
    
    private boolean isAutoPlay = false;
    private final int PV_TYPE_BEGIN = 1;
    private final int PV_TYPE_END = 2;
    private int pvPreType = PV_TYPE_END;
    @Override
    public void onResume() {
        super.onResume();
        
        // All resume work is skipped while the fragment is not the visible page.
        if(getUserVisibleHint()){
            VideoUtils.restartVideo();
            // A city chosen in the province screen takes priority over the cached city and is used
            // once.
            if (mCityEntity == null) {
                updateLocation(String.valueOf(DataCache.getMycityid()), DataCache.getMycityname());
            } else {
                updateLocation(mCityEntity.getId(), mCityEntity.getName());
                mCityEntity = null;
            }
            popLocationPrompt();
            if (mAdapter != null){
                // Redraws rows so history added while away is shown.
                mAdapter.notifyDataSetChanged();
            }
			if(pvPreType != PV_TYPE_BEGIN){
				PVHomeUtil.beginPvArticleListFragmentPV(mValue);
				pvPreType = PV_TYPE_BEGIN;
			}
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        
        // Ends the page-view only if a begin is still open.
        if(getUserVisibleHint() && pvPreType != PV_TYPE_END){
			PVHomeUtil.endPvArticleListFragmentPV(mValue);
			pvPreType = PV_TYPE_END;
        }
        
        if(getUserVisibleHint()){
            // Refreshes isAutoPlay before deciding: Home or screen-off pauses the video and clears
            // the flag, any other pause releases it.
            listenKeyAction();
            // 按Home键或锁屏时只暂停视频，其余情况释放视频
            if(!isAutoPlay){
                VideoUtils.releaseVideo();
            } else {
                VideoUtils.pauseVideo();
                isAutoPlay = false;
            }
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VideoUtils.releaseVideo();
        if(mLocationHandler != null){
            mLocationHandler.dismissLocationPrompt();
            mLocationHandler.locationRelease();
        }
        // Marks the views as gone; the flag is cleared again when fillStaticUIData runs.
        isActivityDestroy = true;
    }
    
    @Override
    public void onDestroy() {
        IAHMapLocation iahMapLocation = AHMapLocationFactory.getLocationInstance(String.valueOf(hashCode()), false, getActivity());
        if (iahMapLocation != null) {
            iahMapLocation.locationRelease();
        }
        // Releases the latest news request and cancels advert loading so no callback reaches a
        // destroyed fragment.
        RequestUtil.releaseRequest(mNewsServant);
        if(mInfoStreamModel != null){
            mInfoStreamModel.cancelSDKAdvert();
            mInfoStreamModel = null;
        }
        mLocationHandler = null;
        if(mScrollListeners != null){
            mScrollListeners.clear();
            mScrollListeners = null;
        }
        // The list is set to null here, which the delayed refresh runnable checks for.
        vAHRefreshableListView.setAdapter(null);
        vAHRefreshableListView = null;
        mAdapter = null;
        
        // Unregisters the receiver registered in listenKeyAction.
        SysUtil.unregisterEntityKeyPressedReceiver(mActivity, mEntityKeyPressedReceiver);
        
        super.onDestroy();
    }

    private void popLocationPrompt() {
        if (isNeedPopCityChanged) {
            isNeedPopCityChanged = false;
            if (mLocationHandler != null) {
            	// The prompt appears only when a GPS city is known and differs from the selected
            	// city; it shows the GPS city's name next to the selected one.
            	String curLocationCityId = LocationHelper.getInstance().getCurrentCityId(false);
                if(!TextUtils.isEmpty(curLocationCityId) && !curLocationCityId.equals(mCityId)){
                    String locationCityName = LocationHelper.getInstance().getCurrentCityName();
                    mLocationHandler.popLocationPrompt(locationCityName, mCityName);
                }
            }
        }
    }
    
	/**
	 * description : 更新城市数据
	 * @return boolean true成功，false没有修改
	 */
	private boolean updateLocation(String cityId, String cityName){
		boolean flag = false;
		if(!TextUtils.isEmpty(cityId) && !cityId.equals(mCityId)){
			mCityId = cityId;
			setLocationName(cityName);
			vAHRefreshableListView.startRefreshing();
			flag = true;
		}
		return flag;
	}
    
    private void setLocationName(String cityName){
		// An empty name leaves the labels and mCityName as they were; both the location bar and
		// the list header show the same formatted label.
		if(!TextUtils.isEmpty(cityName)){
			mCityName = cityName;
			String temp = String.format(getString(com.calbedor.main.article.R.string.location_label), cityName);
			vLocationName.setText(temp);
			vHeaderLocationName.setText(temp);
		}
    }

    /**
     * Sends each scroll to any extra listeners in mScrollListeners, runs the base animation and
     * releases video that has scrolled out only while visible, and hides the tip on every scroll.
     */
    private class QuotationListScrollListener extends AnimOnScrollListener{
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (mScrollListeners != null){
                for (AbsListView.OnScrollListener onScrollListener : mScrollListeners) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
            if(getUserVisibleHint()){
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                VideoUtils.relaseVideoWhenScrollOut((ListView)view, firstVisibleItem, visibleItemCount);
            }
            ViewUtils.snackBarHide(QuotationListFragment.this, view, firstVisibleItem);
        }
    }

	@Override
	public RefreshableTopView getRefreshableTopView() {
		return vRefreshableTopView;
	}
}
