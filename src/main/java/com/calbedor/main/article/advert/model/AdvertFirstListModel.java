/*
 * Requests ads for the first screen of a news list, sorts each returned ad by its area id and
 * hands it to the list adapters and the screen callback. loadAdvert starts a first page (pageIndex
 * 1); onReceiveData then clears old state, routes banner-area ads into the focus list, the
 * creative area to showCreativeView and feed areas into two position-keyed maps, and advances
 * pageIndex. One map holds every feed ad and drives visibility tracking; the other holds only ads
 * with content and drives the wrapped adapter. Banner news given through setBannerList is merged
 * with the banner ads by FocusDataMerger, and adjustAdvertPosition keeps both maps in step when a
 * list row is removed.
 */
package com.calbedor.main.article.advert.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.calbedor.advertlib.common.sdk.model.AdvertInfoStreamModel;
import com.calbedor.advertlib.common.sdk.request.MainAppAdvertRequest;
import com.calbedor.advertsdk.common.adapter.AdvertVisFuncAdapter2;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
import com.calbedor.main.article.bean.news.AdEntity;
import com.calbedor.main.article.bean.news.BaseNewsEntity;
import com.calbedor.main.article.util.CollectionUtils;
import com.calbedor.main.article.util.LogUtil;
import com.calbedor.mainlib.common.adapter.WrapperAdapter;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.net.core.EDataFrom;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 资讯列表(第一屏)的model
 */
public class AdvertFirstListModel extends AdvertInfoStreamModel {
    public static final String AD_NO_ADDDATA_FLAG = "1";
    private static final String TAG ="parallaxad"; 
    private ArrayList<AdvertItemBean> mFocusList = new ArrayList<AdvertItemBean>();
    /**
     * Every feed ad keyed by its insert row, including ones whose addata is null; this is the map
     * given to visFuncAdapter2.
     */
    private SparseArray<AdvertItemBean> mAdvertMapForVis = new SparseArray<AdvertItemBean>();
    /**
     * Only feed ads that carry addata, keyed the same way; this is the map the wrapped list
     * adapter receives.
     */
    private SparseArray<AdvertItemBean> mAdvertMapForView = new SparseArray<AdvertItemBean>();
    private FocusDataMerger mFocusMerger = new FocusDataMerger();
    /**
     * 0 until a first-page load; loadAdvert sets 1, each non-empty response adds 1, and old ads
     * are cleared only when a response arrives while it is 1.
     */
    private int pageIndex = 0;
    private int AD_MAX_INDEX = 53;
    private int AD_COUNT = 0;
    private AdvertVisFuncAdapter2 visFuncAdapter2;
    private ISDKViewCallBack mCallBack;
    /**
     * Lets loadMoreAdvert(int) request the later feed areas at most once per loadAdvert(boolean),
     * which resets it.
     */
    private boolean isLoadMore = false;

    public interface ISDKViewCallBack {
        /**
         * 在焦点图区域插入新的创意
         */
        void showFocusView();

        /**
         * 布局焦点图之上的广告位
         * @param advertItemBean
         */
        void showCreativeView(AdvertItemBean advertItemBean);

        /**
         * 插入“信息流广告”
         * @param list
         */
        void showListInfoAdvert(List<AdvertItemBean> list);
    }

    /**
     * Wraps the caller's list adapter in a visibility adapter tagged with from; onReceiveData and
     * adjustAdvertPosition then feed both the same position-keyed maps.
     */
    public AdvertFirstListModel(ISDKViewCallBack callback, WrapperAdapter wrapperAdapter, String from) {
        super(null);
        mCallBack = callback;
        pAdvertAdapter = wrapperAdapter;
        visFuncAdapter2 = new AdvertVisFuncAdapter2(pAdvertAdapter);
        visFuncAdapter2.setVisibleStatisticsTag(from);
        init();
    }

    /**
     * AD_COUNT becomes 8, the number of comma-separated ids in the feed area list.
     */
    private void init() {
        // 根据实际配置的信息流广告位数目更新广告数
        AD_COUNT = string2list("3740,3741,3742,3743,3744,3745,3746,3747").size();
    }

    /**
     * 获取用于检测可视广告的adapter
     *
     * @return AdvertVisFuncAdapter2
     */
    public AdvertVisFuncAdapter2 getAdvertVisFuncAdapter2() {
        return visFuncAdapter2;
    }

    /**
     * 调整广告位置，处理删除操作引起的广告位置变化
     *
     * @param index 被删除的位置
     */
    public void adjustAdvertPosition(int index) {
        // Both maps are rebuilt rather than edited in place. Keys greater than the removed index
        // shift down by one; a key equal to or below it stays. Example: ads at 5 and 12 with row 8
        // removed give keys 5 and 11.
        SparseArray<AdvertItemBean> newAdvertMap4View = new SparseArray<AdvertItemBean>();
        for (int i = 0; i < mAdvertMapForView.size(); ++i) {
            int position = mAdvertMapForView.keyAt(i);
            AdvertItemBean advertItemBean = mAdvertMapForView.get(position);
            if (index < position) {
                newAdvertMap4View.put(position - 1, advertItemBean);
            } else {
                newAdvertMap4View.put(position, advertItemBean);
            }
        }

        SparseArray<AdvertItemBean> newAdvertMap4Vis = new SparseArray<AdvertItemBean>();
        for (int i = 0; i < mAdvertMapForVis.size(); ++i) {
            int position = mAdvertMapForVis.keyAt(i);
            AdvertItemBean advertItemBean = mAdvertMapForVis.get(position);
            // All slots move in the visibility map, including empty slots, so keys stay in step
            // with the list.
            if (index < position) {
                newAdvertMap4Vis.put(position - 1, advertItemBean);
            } else {
                newAdvertMap4Vis.put(position, advertItemBean);
            }
        }
        // The adapters get the new maps before the fields are replaced, so model and adapters hold
        // the same map instances afterwards.
        pAdvertAdapter.setData(newAdvertMap4View);
        visFuncAdapter2.setData(newAdvertMap4Vis);
        mAdvertMapForVis = newAdvertMap4Vis;
        mAdvertMapForView = newAdvertMap4View;
    }

    /**
     * 资讯列表广告请求
     *
     * @param hasBanner 区分是精简版还是完整版
     */
    public void loadAdvert(boolean hasBanner) {
        // Setting 1 makes the next response clear old ads and rerun the banner merge.
        pageIndex = 1;
        if (hasBanner) {
            // With a banner the request also covers the five banner areas; feed areas 3745 to 3747
            // are left for loadMoreAdvert.
            loadSDKAdvert("2602,1342,1343,2073,2074,3669,3740,3741,3742,3743,3744");
        } else {
            loadSDKAdvert("2602,3740,3741,3742,3743,3744");
        }
        isLoadMore = false;
    }
    
    /**
     * Parses a fixed sample response and, if it holds at least one item, delivers it to
     * onReceiveData after 500 ms through a Handler on the calling thread's looper; errors are only
     * printed.
     */
    public void test() {
        try {
            String testStr = "{\"result\":{\"list\":[{\"rdpvurls\":[\"https://rd.adserver.example/adfront/realdeliver?pvid=2446f77a-0b91-4273-b693-ec33de81f7de0&tp=0\"],\"pvurls\":[\"\"],\"posindex\":5,\"land\":\"\",\"viewstyle\":33,\"pvid\":\"2446f77a-0b91-4273-b693-ec33de81f7de0\",\"addata\":{\"gif\":{\"src\":\"\"},\"info\":{\"showtime\":10,\"skipbtn\":1,\"md5\":\"f20501762f022b47dc292e65c2076a89\",\"pubtime\":\"2017-12-28\"},\"file\":{\"src\":\"https://img2.imagecdn.example/admdfs/g13/M0A/3E/E2/wKgH41pEW1uAZGMEAATeUuDEdDY329.zip\"},\"img\":{\"src\":\"https://www3.imagecdn.example/newsdfs/g25/M00/55/CA/620x0_0_car__wKgHIlpdH2mAeSd6AAHoEGRoisg552.jpg\"},\"video\":{\"src\":\"\"}},\"areaid\":\"3669\",\"rdrqurls\":[\"https://rd.adserver.example/adfront/realdeliver?pvid=2446f77a-0b91-4273-b693-ec33de81f7de0&tp=1\"]}]},\"returncode\":0,\"message\":\"ok\"}";
            final AdvertResultBean advertResultBean = AdvertRequestUtil.parseData(testStr);
            final List<AdvertItemBean> list = advertResultBean == null ? null : advertResultBean.list;
            if (list != null && list.size() > 0) {
               
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        onReceiveData(advertResultBean, null, null);
                        
                    }
                },500);
            }

            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * Row count of 39 a list must reach before loadMoreAdvert(int) asks for the remaining feed
     * areas.
     */
    private int getMinListSize4Load() {
        return 39;
    }

    /**
     * 当前总数据量大于等于规定的临界值时，加载剩余的广告
     *
     * @param adapterSize 当前总数据量
     */
    public void loadMoreAdvert(int adapterSize) {
        // Example: adapterSize 40 with isLoadMore false sends the request and sets the flag, so a
        // later call with 45 does nothing. pageIndex is untouched, so when it is already 2 the
        // response adds to the existing maps instead of clearing them.
        if (adapterSize >= getMinListSize4Load() && !isLoadMore) {
            loadSDKAdvert("3745,3746,3747");
            isLoadMore = true;
        }
    }

    /**
     * 完整版(有banner)
     */
    public void loadAdvert() {
        // Same request as loadAdvert(true), but isLoadMore is left as it was.
        pageIndex = 1;
        loadSDKAdvert("2602,1342,1343,2073,2074,3669,3740,3741,3742,3743,3744");
    }

    /**
     * 上拉加载更多广告
     */
    public void loadMoreAdvert() {
        // Sends only when exactly one non-empty response has moved pageIndex from 1 to 2; before
        // that or after a further response nothing is sent.
        if (pageIndex == 2) {
            loadSDKAdvert("3745,3746,3747");
        }
    }

    public void loadSDKAdvert(String areaId) {
        // Device and location values are read at call time; the map goes to the inherited overload
        // with the request class's simple name as its tag.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("areaid", areaId);
        paramsMap.put("v", AHClientConfig.getInstance().getAhClientVersion());
        paramsMap.put("deviceid", DeviceHelper.getIMEI());
        paramsMap.put("city", LocationHelper.getInstance().getChoseCityId());
        paramsMap.put("lng", LocationHelper.getInstance().getCurrentLongitude());
        paramsMap.put("lat", LocationHelper.getInstance().getCurrentLatitude());
        paramsMap.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
        loadSDKAdvert(paramsMap, MainAppAdvertRequest.class.getSimpleName());
    }

    /**
     * Arrays.asList gives a fixed-size list, used here only for contains and size.
     */
    private static List<String> string2list(String adid) {
        return Arrays.asList(adid.split(","));
    }

    @Override
    public void onReceiveData(AdvertResultBean advertResultBean, EDataFrom from, Object tag) {
        // Reporting is called before the empty check, so it runs even for a null or empty result.
        AdvertRequestUtil.thirdReport(advertResultBean);
        final List<AdvertItemBean> list = advertResultBean == null ? null : advertResultBean.list;
		// A null or empty list leaves all state, pageIndex included, untouched.
		if (!CollectionUtils.isEmpty(list)) {
            if (mFocusList != null && (pageIndex == 1)) {
                mFocusList.clear();
            }
            if (mAdvertMapForVis != null && (pageIndex == 1)) {
                mAdvertMapForVis.clear();
            }
            if (mAdvertMapForView != null && (pageIndex == 1)) {
                mAdvertMapForView.clear();
            }
            // Routing tables: five banner areas, one creative area and eight feed areas; an item
            // whose areaid is in none of them is dropped.
            List<String> topBannerList = string2list("1342,1343,2073,2074,3669");
            List<String> creativeList = string2list("2602");
            List<String> infoStreamAdList = string2list("3740,3741,3742,3743,3744,3745,3746,3747");

            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    AdvertItemBean advertItemBean = list.get(i);
                    if (advertItemBean != null && !TextUtils.isEmpty(advertItemBean.areaid)) {
                        if (topBannerList.contains(advertItemBean.areaid)) {
                            mFocusList.add(advertItemBean);
                        } else if (creativeList.contains(advertItemBean.areaid)) {
                            if (mCallBack != null) {
                                mCallBack.showCreativeView(advertItemBean);
                            }
                        } else if (infoStreamAdList.contains(advertItemBean.areaid)) {
                            // The inherited getRealInsertPosition turns posindex into a list row;
                            // two ads landing on the same row overwrite each other in both maps.
                            final int position = getRealInsertPosition(advertItemBean.posindex);
                            mAdvertMapForVis.put(position, advertItemBean);
                            if (advertItemBean.addata != null) {
                                mAdvertMapForView.put(position, advertItemBean);
                                // 视差广告
                                if (advertItemBean.viewstyle == 32) {
                                    // Style 32 images are fetched ahead of display.
                                    downLoadParallaxAdPic(advertItemBean);
                                }
                            }
                        }
                    }
                }
            }

            if (mCallBack != null) {
                // Receives the whole response list, not just the feed ads.
                mCallBack.showListInfoAdvert(list);
            }

            if (mAdvertMapForView.size() != 0) {
                // Passes null rather than an empty map when no feed ad had content.
                pAdvertAdapter.setData(mAdvertMapForView);
            } else {
                pAdvertAdapter.setData(null);
            }

            visFuncAdapter2.setData(mAdvertMapForVis);
            // The banner merge runs only for a first-page response, and showFocusView is called
            // only if banner news was already supplied through setBannerList.
            if ((pageIndex == 1) && (mFocusList != null) && (mFocusList.size() > 0)) {
                mFocusMerger.setImgAdvertList(mFocusList);
                mFocusMerger.merge();
                if (mCallBack != null && mFocusMerger.isBottomDataExist()) {
                    mCallBack.showFocusView();
                }
            }
            // A first page moves to 2 here, which is what enables loadMoreAdvert().
            pageIndex++;
        }
    }
    
    // 视差图需要下载
    private void downLoadParallaxAdPic(AdvertItemBean advertItemBean){
        // An empty source skips the download; only completion is logged, and start, failure and
        // cancel do nothing.
        String  src = advertItemBean.addata.imgextend.src;
        if(!TextUtils.isEmpty(src)){
            ImageLoader.getInstance().loadImage(src, new ImageLoadingListener() {
                
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    
                }
                
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    
                }
                
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    LogUtil.d(TAG, "download complete..."+src);
                }
                
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    
                }
            });
            
        }
    }
    
    /**
     * Combines banner news with banner ads into one list. Each setter ignores a null or empty list
     * and keeps the previous one, and merge rebuilds mergedResult from the news list every time,
     * so it can be rerun whenever either side changes.
     */
    private static class FocusDataMerger {
        private ArrayList<BaseNewsEntity> mergedResult = new ArrayList<>();

        private ArrayList<BaseNewsEntity> imgList = new ArrayList<>();

        private ArrayList<AdvertItemBean> imgAdvertList = new ArrayList<>();

        public void setImgAdvertList(ArrayList<AdvertItemBean> imgAdvertList) {
            if (imgAdvertList == null || imgAdvertList.isEmpty()) {
                return;
            }
            // Sorts the caller's list in place by ascending posindex, so ads are placed left to
            // right and an earlier append can make a later posindex fit.
            sort(imgAdvertList);
            this.imgAdvertList = imgAdvertList;
        }

        public void setImgList(ArrayList<BaseNewsEntity> imgList) {
            if (imgList == null || imgList.isEmpty()) {
                return;
            }
            this.imgList = imgList;
        }

        public void merge() {
            mergedResult.clear();
            mergedResult.addAll(imgList);
            // posindex is 1-based. Example: 3 news items with ads at posindex 2 and 4; the first
            // replaces item 2, while 4 exceeds size 3 and is appended as item 4 only if it has
            // addata.
            for (AdvertItemBean bean : imgAdvertList) {
                AdEntity adEntity = new AdEntity();
                adEntity.adBean = bean;
                int posindex = bean.posindex;
                if (posindex <= mergedResult.size()) {
                    BaseNewsEntity entity = mergedResult.get(posindex - 1);
                    adEntity.newsEntity = entity;
                    if (bean.addata == null) {
                        adEntity.isHaveAd = false;
                        if (entity != null) {
                            AdvertUIBean advertUIBean = new AdvertUIBean();
                            advertUIBean.img = new AdvertCommonPartBean();
                            advertUIBean.img.src = entity.imgurl;
                            // 无广告数据时用底图填充，按平铺展示
                            advertUIBean.img.land = "1";
                            // Writes the built UI data into the shared ad bean, so a later merge
                            // treats this ad as having addata with land "1".
                            adEntity.adBean.addata = advertUIBean;
                            mergedResult.set(posindex - 1, adEntity);
                        }
                    } else {
                        // 通过land标识是否平铺展示，平铺展示时不算作有广告
                        AdvertCommonPartBean img = bean.addata.img;
                        // A tiled image (land "1") counts as no ad; anything else, including a
                        // missing img, counts as an ad.
                        if (img != null && img.land != null && img.land.equals("1")) {
                            adEntity.isHaveAd = false;
                        } else {
                            adEntity.isHaveAd = true;
                        }
                        mergedResult.set(posindex - 1, adEntity);
                    }
                } else {
                    // 位置超出列表长度时，有广告数据才追加到末尾，否则丢弃
                    if (bean.addata != null) {
                        adEntity.isHaveAd = true;
                        mergedResult.add(adEntity);
                    }
                }
            }
        }

        public ArrayList<BaseNewsEntity> getMergedImgList() {
            return mergedResult;
        }

        public boolean isBottomDataExist() {
            // True once setBannerList has supplied a non-empty news list.
            return (imgList != null && !imgList.isEmpty());
        }

        private void sort(ArrayList<AdvertItemBean> sourceList) {
            Collections.sort(sourceList, new Comparator<AdvertItemBean>() {
                public int compare(AdvertItemBean entity1, AdvertItemBean entity2) {
                    return entity1.posindex - entity2.posindex;

                }
            });
        }
    }

    /**
     * Returns the merger's own list, which every merge clears and refills.
     */
    public ArrayList<BaseNewsEntity> getMergedBannerList() {
        return mFocusMerger.getMergedImgList();
    }

    /**
     * Merges at once so banner news arriving after the ads still combines with the last ad list.
     */
    public void setBannerList(ArrayList<BaseNewsEntity> entitys) {
        mFocusMerger.setImgList(entitys);
        mFocusMerger.merge();
    }

}
