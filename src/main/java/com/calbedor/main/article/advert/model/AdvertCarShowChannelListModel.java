/*
 * Requests the adverts for the car show channel list and sorts each returned item by its area id
 * into three groups: banner adverts merged into the focus picture list, a top creative advert
 * handed straight to the callback, and info stream adverts kept in position-keyed maps for the
 * list adapter and for visibility statistics. pageIndex ties the calls together: loadAdvert resets
 * it to 1, and onReceiveData clears stored adverts and merges banners only on that first page,
 * then increments it. The banner list and banner adverts meet in FocusDataMerger, and whichever of
 * setBannerList or a first-page response comes last triggers a fresh merge.
 */
package com.calbedor.main.article.advert.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.calbedor.advertlib.common.sdk.model.AdvertInfoStreamModel;
import com.calbedor.advertsdk.common.adapter.AdvertVisFuncAdapter2;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
import com.calbedor.main.article.adapter.FirstListAdapter;
import com.calbedor.main.article.advert.adapter.AdvertInfoStreamSDKAdapter;
import com.calbedor.main.article.bean.news.AdEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.net.core.EDataFrom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 车展频道列表页
 * 
 */
public class AdvertCarShowChannelListModel extends AdvertInfoStreamModel {

    private FirstListAdapter mAdapter;
    // 每一项都有广告数据的广告适配器
    private AdvertInfoStreamSDKAdapter mAdvertInfoStreamSDKAdapter;
    /**
     * Same object as mAdvertInfoStreamSDKAdapter, held as a WrapperAdapter. onReceiveData passes
     * it the displayable info stream adverts.
     */
    protected WrapperAdapter pAdvertAdapter;
    // 首页焦点图广告列表
    private ArrayList<AdvertItemBean> mFocusList = new ArrayList<AdvertItemBean>();

    /**
     * Info stream adverts keyed by insert position, including those without addata; given to
     * visFuncAdapter2.
     */
    private SparseArray<AdvertItemBean> mAdvertMapForVis = new SparseArray<AdvertItemBean>();
    /**
     * Only the info stream adverts that carry addata, keyed the same way; given to pAdvertAdapter.
     */
    private SparseArray<AdvertItemBean> mAdvertMapForView = new SparseArray<AdvertItemBean>();
    private AdvertVisFuncAdapter2 visFuncAdapter2;

    private FocusDataMerger mFocusMerger = new FocusDataMerger();
    private ISDKViewCallBack mCallBack;

    /**
     * Stays 0 until loadAdvert sets it to 1. Each non-empty response raises it by one, and only
     * page 1 clears old data and merges banners.
     */
    private int pageIndex = 0;

    public static final String AD_NO_ADDDATA_FLAG = "1";

    /**
     * 装载广告数据需要的内容，包括Adapter
     * 
     * @param callback
     * @param adapter
     * @param context
     */
    public AdvertCarShowChannelListModel(ISDKViewCallBack callback, FirstListAdapter adapter,
            Context context, String visiblityTag) {
        super(null);
        mCallBack = callback;
        mAdapter = adapter;
        mAdvertInfoStreamSDKAdapter = new AdvertInfoStreamSDKAdapter(mAdapter, context);
        pAdvertAdapter = mAdvertInfoStreamSDKAdapter;
        visFuncAdapter2 = new AdvertVisFuncAdapter2(pAdvertAdapter);
        visFuncAdapter2.setVisibleStatisticsTag(visiblityTag);
    }

    /**
     * 获取曝光函数
     * 
     * @return
     */
    public AdvertVisFuncAdapter2 getAdvertVisFuncAdapter2() {
        return visFuncAdapter2;
    }

    /**
     * 第一次进入时或者刷新时加载广告数据
     */
    public void loadAdvert() {
        // Reset before the request so the coming response is handled as a first page, clearing
        // what earlier pages stored.
        pageIndex = 1;
        // These six ids are exactly the union of the banner, top and info stream groups that
        // onReceiveData checks.
        loadSDKAdvert("4761,4760,4759,4758,4756,4757");
    }
    
    /**
     * areaid may list several ids separated by commas. Device and location values are added, and
     * the map goes to the inherited loadSDKAdvert overload.
     */
    public void loadSDKAdvert(String areaid) {
        Log.i("CarShowChannel", "loadSDKAdvert: ");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("areaid", areaid);
        params.put("v", AHClientConfig.getInstance().getAhClientVersion());
        params.put("deviceid", DeviceHelper.getIMEI());
        params.put("city", LocationHelper.getInstance().getChoseCityId());
        params.put("lng", LocationHelper.getInstance().getCurrentLongitude());
        params.put("lat", LocationHelper.getInstance().getCurrentLatitude());
        params.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
        loadSDKAdvert(params);
    }
    
    private List<String> string2list(String ids) {
        // Splits on commas without trimming, so an id written with a space, like " 4757", would
        // not match, since contains compares whole strings.
        return Arrays.asList(ids.split(","));
    }

    // 重写基类数据解析函数
    @Override
    public void onReceiveData(AdvertResultBean advertResultBean, EDataFrom eDataFrom,
            Object startpenttime) {

        // 上报第三方广告数据
        AdvertRequestUtil.thirdReport(advertResultBean);

        // A null result or empty list changes nothing, not even pageIndex, though the third-party
        // report above still runs first.
        List<AdvertItemBean> list = advertResultBean == null ? null : advertResultBean.list;
        if (!CollectionUtils.isEmpty(list)) {
            if (mFocusList != null && pageIndex == 1) {
                mFocusList.clear();
            }
            if (mAdvertMapForVis != null && pageIndex == 1) {
                mAdvertMapForVis.clear();
            }
            if (mAdvertMapForView != null && pageIndex == 1) {
                mAdvertMapForView.clear();
            }
            
            List<String> bannerList = string2list("4761,4760,4759");
            List<String> topList = string2list("4758");
            List<String> infoList = string2list("4756,4757");
            
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    AdvertItemBean mAdvertItemBean = list.get(i);
                    // Items with no area id, or with one outside all three groups, are skipped.
                    if (mAdvertItemBean == null || TextUtils.isEmpty(mAdvertItemBean.areaid)) {
                        continue;
                    }
                    Log.i("CarShowChannel", "onReceiveData: bean.areaid=>" + mAdvertItemBean.areaid + ",have data=>" + (mAdvertItemBean.addata != null));
                    if (bannerList.contains(mAdvertItemBean.areaid)) {// 焦点图广告
                        mFocusList.add(mAdvertItemBean);
                    } else if (topList.contains(mAdvertItemBean.areaid)) {// 顶图广告
                        if (mCallBack != null) {
                            mCallBack.showCreativeView(mAdvertItemBean);
                        }
                    } else if (infoList.contains(mAdvertItemBean.areaid)) {// 信息流广告
                        // Two items that map to the same position overwrite each other, so the
                        // later one in the list wins.
                        int posIndex = getRealInsertPosition(mAdvertItemBean.posindex);
                        mAdvertMapForVis.put(posIndex, mAdvertItemBean);
                        if (mAdvertItemBean.addata != null) {
                            mAdvertMapForView.put(posIndex, mAdvertItemBean);
                        }                        
                    }
                }
            }
            
            // The adapter gets null when no info stream advert has addata. On later pages the maps
            // are not cleared, so they also hold earlier pages' adverts.
            if (mAdvertMapForView.size() != 0) {
                pAdvertAdapter.setData(mAdvertMapForView);
            } else {
                pAdvertAdapter.setData(null);
            }
            visFuncAdapter2.setData(mAdvertMapForVis);
            
            // Banners are merged only on the first page, and showFocusView fires only once
            // setBannerList has supplied a non-empty list.
            if (pageIndex == 1 && mFocusList != null && mFocusList.size() > 0) {
                mFocusMerger.setImgAdvertList(mFocusList);
                mFocusMerger.merge();
                if (mCallBack != null && mFocusMerger.isBottomDataExist()) {
                    mCallBack.showFocusView();
                }
            }
            
            pageIndex++;            
        }
    }

    /**
     * 获取加入广告的焦点图列表
     * 
     * @return
     */
    public ArrayList<BaseNewsEntity> getMergedBannerList() {
        // Returns the merger's own list, not a copy; each merge clears and refills it.
        return mFocusMerger.getMergedImgList();
    }

    /**
     * A null or empty list is ignored by setImgList, so the earlier banners stay, but the merge is
     * still redone.
     */
    public void setBannerList(ArrayList<BaseNewsEntity> list) {
        mFocusMerger.setImgList(list);
        mFocusMerger.merge();
    }

    /**
     * 焦点图广告回调，外面可以将图片设置到顶图上，内容设置到点图上
     * 
     */
    public interface ISDKViewCallBack {
        /**
         * Receives each item whose area id is in the top group, one call per item.
         */
        public void showCreativeView(AdvertItemBean advertItemBean);

        /**
         * Called after a first-page merge when banner data exists; the result is read through
         * getMergedBannerList.
         */
        public void showFocusView();
        
        public void showListInfoAdvert(List<AdvertItemBean> advertItemBean);
    }

    // 把焦点图广告按位置合并到焦点图列表中
    private static class FocusDataMerger {
        private ArrayList<BaseNewsEntity> mergedResult = new ArrayList<BaseNewsEntity>();
        private ArrayList<BaseNewsEntity> imgList = new ArrayList<BaseNewsEntity>();;
        private ArrayList<AdvertItemBean> imgAdvertList = new ArrayList<AdvertItemBean>();

        /**
         * Sorts the given list itself by posindex, ascending, and keeps that same list. A null or
         * empty list keeps the previous one.
         */
        public void setImgAdvertList(ArrayList<AdvertItemBean> imgAdvertList) {
            if (imgAdvertList == null || imgAdvertList.isEmpty()) {
                return;
            }

            Collections.sort(imgAdvertList, new Comparator<AdvertItemBean>() {
                @Override
                public int compare(AdvertItemBean lhs, AdvertItemBean rhs) {
                    return lhs.posindex - rhs.posindex;
                }
            });
            this.imgAdvertList = imgAdvertList;
        }

        public void setImgList(ArrayList<BaseNewsEntity> imgList) {
            if (imgList == null || imgList.isEmpty()) {
                return;
            }

            this.imgList = imgList;
        }

        /**
         * Rebuilds mergedResult from scratch: first a copy of the banners, then each advert in
         * posindex order, where posindex counts from 1.
         */
        public void merge() {
            mergedResult.clear();
            mergedResult.addAll(imgList);

            for (int i = 0; i < imgAdvertList.size(); i++) {
                AdvertItemBean adBean = imgAdvertList.get(i);
                AdEntity adEntity = new AdEntity();
                adEntity.adBean = adBean;

                // Example with four banners and adverts at posindex 2 and 6: the first replaces
                // the second banner, and the second is appended as the fifth entry only if it has
                // addata. Appends grow the size, so a later advert may then fall inside the list.
                int posIndex = adBean.posindex;

                // 替换原有位置上的焦点图
                if (posIndex <= mergedResult.size()) {
                    BaseNewsEntity baseEntity = mergedResult.get(posIndex - 1);
                    adEntity.newsEntity = baseEntity;
                    // 没有广告展示
                    if (adBean.addata == null) {
                        adEntity.isHaveAd = false;
                        // If the banner in that slot is null, the advert is dropped and the slot
                        // keeps its null.
                        if (baseEntity != null) {
                            AdvertUIBean advertUIBean = new AdvertUIBean();
                            AdvertCommonPartBean advertPartBean = new AdvertCommonPartBean();
                            advertPartBean.src = baseEntity.imgurl;
                            advertPartBean.land = "1";
                            advertUIBean.img = advertPartBean;
                            // Writes the built UI bean into the advert bean itself. On the next
                            // merge this item therefore takes the branch with addata, and with
                            // land "1" it again gets isHaveAd false.
                            adEntity.adBean.addata = advertUIBean;
                            mergedResult.set(posIndex - 1, adEntity);
                        }

                    } else {// 有广告展示
                        AdvertCommonPartBean common = adBean.addata.img;
                        // isHaveAd is false only when img.land equals "1"; a null img or land
                        // counts as having an advert.
                        if (common != null && common.land != null && common.land.equals("1")) {
                            adEntity.isHaveAd = false;
                        } else {
                            adEntity.isHaveAd = true;
                        }
                        mergedResult.set(posIndex - 1, adEntity);
                    }
                } else {
                    // 超出焦点图总数时追加到末尾
                    if (adBean.addata != null) {
                        adEntity.isHaveAd = true;
                        mergedResult.add(adEntity);
                    }
                }
            }
        }

        public ArrayList<BaseNewsEntity> getMergedImgList() {
            return mergedResult;
        }

        /**
         * True once a non-empty banner list has been set. Because setImgList ignores empty lists,
         * it does not go back to false through that setter.
         */
        public boolean isBottomDataExist() {
            return (imgList != null && !imgList.isEmpty());
        }
    }
}
