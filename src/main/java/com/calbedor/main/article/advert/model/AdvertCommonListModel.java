/*
 * Splits one advert response into focus-banner adverts and in-stream adverts by area id, and sends
 * each group to its own consumer. LoadAdvert asks for both area lists in one request.
 * onReceiveData clears the previous round and routes each item by whether its areaid is among the
 * banner ids or the list ids. List items go, keyed by position, to the wrapped list adapter and to
 * the visibility adapter; banner items go to FocusDataMerger. The merger keeps adverts and news
 * images until both are present, and setBannerList and onReceiveData may come in either order
 * because each of them re-merges.
 */
package com.calbedor.main.article.advert.model;

import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.calbedor.advertlib.common.sdk.model.AdvertInfoStreamModel;
import com.calbedor.advertsdk.common.adapter.AdvertVisFuncAdapter2;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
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
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * <pre>
 * 抽取信息流焦点广告模块
 * 本类适用于listview, recyclerview处理焦点广告；
 * 接口包含焦点广告时，会先填充焦点图，再填充信息流；
 * </pre>
 */
public class AdvertCommonListModel extends AdvertInfoStreamModel {

    /**
     * Keyed by insert position and holding every list-area item, including those with null addata,
     * so exposure reporting covers all of them.
     */
    private SparseArray<AdvertItemBean> mAdvertMapForVis;
    /**
     * Same keys as mAdvertMapForVis, but only items whose addata is non-null; this is what the
     * list adapter renders.
     */
    private SparseArray<AdvertItemBean> mAdvertMapForView;
    private FocusDataMerger mFocusMerger;
    private ISDKViewCallBack mCallBack;
    /**
     * Banner-area items from the latest response; the merger receives this same list object and
     * sorts it in place.
     */
    private ArrayList<AdvertItemBean> mFocusList = new ArrayList<AdvertItemBean>();
    /**
     * Comma-separated area ids; both default to empty, so with nothing set the request areaid is
     * just ",".
     */
    private String bannerAreaIds = "";
    private String listAreaIds   = "";
    private AdvertVisFuncAdapter2 visFuncAdapter2;

    public static final String AD_NO_ADDDATA_FLAG = "1";

    public AdvertCommonListModel(WrapperAdapter pAdvertAdapter, String visibleTag) {
        super(pAdvertAdapter, visibleTag);
        mAdvertMapForVis = new SparseArray<AdvertItemBean>();
        mAdvertMapForView = new SparseArray<AdvertItemBean>();
        mFocusMerger = new FocusDataMerger();
        visFuncAdapter2 = new AdvertVisFuncAdapter2(pAdvertAdapter);
        visFuncAdapter2.setVisibleStatisticsTag(visibleTag);
    }

    public void setCallBack(ISDKViewCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * 设置焦点区域
     *
     * @param bannerAreaIds
     */
    public void setBannerAreaIds(String bannerAreaIds) {
        // Empty input is ignored, so the previous ids are kept rather than cleared.
        if (!TextUtils.isEmpty(bannerAreaIds)) {
            this.bannerAreaIds = bannerAreaIds;
        }
    }

    /**
     * 设置信息流区域
     * @param listAreaIds
     */
    public void setListAreaIds(String listAreaIds) {
        if (!TextUtils.isEmpty(listAreaIds)) {
            this.listAreaIds = listAreaIds;
        }
    }

    public AdvertVisFuncAdapter2 getAdvertVisFuncAdapter2() {
        return visFuncAdapter2;
    }

    public void LoadAdvert() {
        // Example: banner "3660" and list "3661" give areaid "3660,3661".
        String areaId = bannerAreaIds + "," + listAreaIds;
        HashMap<String, String> p = new HashMap<>();
        p.put("areaid",           areaId);
        p.put("v",                AHClientConfig.getInstance().getAhClientVersion());
        p.put("deviceid",         DeviceHelper.getIMEI());
        p.put("city",             "0");
        p.put("lng",              LocationHelper.getInstance().getCurrentLongitude());
        p.put("lat",              LocationHelper.getInstance().getCurrentLatitude());
        p.put("gps_city",         LocationHelper.getInstance().getCurrentCityId(false));
        p.put("islistmodel",      AD_NO_ADDDATA_FLAG);

        loadSDKAdvert(p);
    }

    /**
     *   使用mock数据测试广告展示
     */
    public void test() {
        try {
            String advertData = "{\"result\":{\"list\":[{\"pvurls\":[\"https://m.adhost.example\"],\"addata\":{\"title\":{\"src\":\"广告mock数据\"},\"subtitle\":{\"src\":\"aaaaaa\"},\"imgs\":[],\"img\":{\"src\":\"https://img.adhost.example/newsdfs/g5/M10/04/4E/736x368_0_democar__wKjB0loh5jeATVi6AAegdxE4hMI739.jpg\",\"land\":\"https://www.baidu.com/\"},\"info\":{\"brandname\":\"宝马\",\"seriesname\":\"A5\",\"dspname\":\"DEMO\"}},\"pvid\":\"2c97064d-ec63-48cb-82d5-c590a31e436e1\",\"rdpvurls\":[\"https://rd.adhost.example/adfront/realdeliver?pvid=2c97064d-ec63-48cb-82d5-c590a31e436e1&tp=0\"],\"jumptype\":1,\"land\":\"https://www.adhost.example/beijing/\",\"posindex\":4,\"viewstyle\":23,\"areaid\":\"3660\",\"rdrqurls\":[\"https://rd.adhost.example/adfront/realdeliver?pvid=2c97064d-ec63-48cb-82d5-c590a31e436e1&tp=1\"]},{\"pvurls\":[\"https://m.adhost.example\"],\"addata\":{\"title\":{\"src\":\"广告mock数据2\"},\"subtitle\":{\"src\":\"bbbb\"},\"imgs\":[],\"img\":{\"src\":\"https://img.adhost.example/newsdfs/g11/M0A/DD/5D/736x368_0_democar__wKgH0loMKKCAMRAWAAe0sZ0dKIo053.jpg\"},\"info\":{\"brandname\":\"宝马\",\"seriesname\":\"A5\",\"dspname\":\"DEMO\"}},\"pvid\":\"2c97064d-ec63-48cb-82d5-c590a31e436e1\",\"rdpvurls\":[\"https://rd.adhost.example/adfront/realdeliver?pvid=2c97064d-ec63-48cb-82d5-c590a31e436e1&tp=0\"],\"jumptype\":1,\"land\":\"https://www.adhost.example/beijing/\",\"posindex\":11,\"viewstyle\":7,\"areaid\":\"3661\",\"rdrqurls\":[\"https://rd.adhost.example/adfront/realdeliver?pvid=2c97064d-ec63-48cb-82d5-c590a31e436e1&tp=1\"]}]},\"returncode\":0,\"message\":\"ok\"}";

            // Parses an inline response and replays it through onReceiveData after 4000 ms without
            // any network call; new Handler() binds to the calling thread's Looper, so that thread
            // needs one.
            final AdvertResultBean resultBean = AdvertRequestUtil.parseData(advertData);
            List<AdvertItemBean> list = resultBean == null ? null : resultBean.list;
            if(list != null && list.size() > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // dataFrom and tag are passed as null; onReceiveData does not read either.
                        onReceiveData(resultBean, null, null);
                    }
                }, 4000);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<String> string2list(String areaIds) {
        // An empty string yields the single element "", which never matches because items with an
        // empty areaid are skipped below.
        List<String> list = Arrays.asList(areaIds.split(","));

        return list;
    }

    @Override
    public void onReceiveData(AdvertResultBean datas, EDataFrom dataFrom, Object tag) {
        // Runs before the empty check, so the third-party report happens even when the result has
        // no items.
        AdvertRequestUtil.thirdReport(datas);
        List<AdvertItemBean> list = datas == null ? null : datas.list;

        // An empty or null result returns before anything is cleared, so the previously shown
        // adverts stay in place.
        if(CollectionUtils.isEmpty(list)) {
            return;
        }
        if (mFocusList != null) {
            mFocusList.clear();
        }
        if(mAdvertMapForVis != null) {
            mAdvertMapForVis.clear();
        }
        if(mAdvertMapForView != null) {
            mAdvertMapForView.clear();
        }
        List<String> bannerAreaIdsList = string2list(bannerAreaIds);
        List<String> listAreaIdsList   = string2list(listAreaIds);
        if(list != null && list.size() > 0) {
            for(int i=0; i<list.size(); i++) {
                AdvertItemBean item = list.get(i);
                if(item == null || TextUtils.isEmpty(item.areaid)) {
                    continue;
                }

                // Banner ids are checked first, so an id listed in both areas goes to the focus
                // list only.
                if(bannerAreaIdsList.contains(item.areaid)) {
                    mFocusList.add(item);
                }else if(listAreaIdsList.contains(item.areaid)) {
                    int position = getRealInsertPosition(item.posindex);
                    // Two items that resolve to the same position overwrite each other; the later
                    // one in the response wins.
                    mAdvertMapForVis.put(position, item);
                    if(item.addata != null) {
                        mAdvertMapForView.put(position, item);
                    }
                }
            }
        }

        //如果没有广告对View层除去广告
        if(mAdvertMapForView.size() != 0) {
            // With no renderable item, null removes the adverts from the view, while the
            // visibility adapter below still gets every list item.
            pAdvertAdapter.setData(mAdvertMapForView);
        }else {
            pAdvertAdapter.setData(null);
        }

        // 给广告增加上报曝光
        visFuncAdapter2.setData(mAdvertMapForVis);

        // With no banner items, the merger is neither updated nor re-merged, so
        // getMergedBannerList keeps returning the previous merge.
        if (mFocusList != null && mFocusList.size() > 0) {
            mFocusMerger.setImgAdvertList(mFocusList);
            mFocusMerger.merge();

            // Fires only if news images already arrived; if they come later, setBannerList merges
            // them but fires no callback.
            if(mCallBack != null && mFocusMerger.isBottomDataExist()) {
                mCallBack.showFocusView();
            }
        }
    }

    public List<BaseNewsEntity> getMergedBannerList() {
        // Returns the merger's own list, which is cleared and refilled on every merge, so callers
        // holding it see later changes.
        return mFocusMerger.getMergedImgList();
    }

    public void setBannerList(List<BaseNewsEntity> mImgList) {
        // A null or empty list is ignored by setImgList, but merge still runs on the images it
        // already holds.
        mFocusMerger.setImgList(mImgList);
        mFocusMerger.merge();
    }

    public interface ISDKViewCallBack { void showFocusView(); }

    //焦点广告数据可能先于焦点图数据返回，需要把数据缓存起来，两者都到达后合并
    private static class FocusDataMerger {
        private List<AdvertItemBean> imgAdvertList;
        private List<BaseNewsEntity> imgList;
        private List<BaseNewsEntity> mergedResult;
        /**
         * Identity-based set of the AdvertUIBean objects this merger built for empty slots, so a
         * real addata that looks equal is never taken for one of them.
         */
        private final Set<AdvertUIBean> placeholders =
                Collections.newSetFromMap(new IdentityHashMap<AdvertUIBean, Boolean>());

        public FocusDataMerger() {
            imgList = new ArrayList<>();
            imgAdvertList = new ArrayList<>();
            mergedResult = new ArrayList<>();
        }

        /**
         * Sorting before storing keeps inserts in ascending posindex order; a null or empty list
         * leaves the previous adverts in place.
         */
        public void setImgAdvertList(ArrayList<AdvertItemBean> list) {
            if (list != null && !list.isEmpty()) {
                //处理排序
                Collections.sort(list, new Comparator<AdvertItemBean>() {
                    @Override
                    public int compare(AdvertItemBean lhs, AdvertItemBean rhs) {
                        return lhs.posindex - rhs.posindex;
                    }
                });
                imgAdvertList = list;
            }
        }

        public void setImgList(List<BaseNewsEntity> list) {
            if (list != null && !list.isEmpty()) {
                imgList = list;
            }
        }

        /**
         * Example: with 5 news images and adverts at posindex 2 (with addata) and 7 (with addata),
         * index 1 becomes the advert and, since 7 > 5, the second advert is appended, giving 6
         * entries.
         */
        public void merge() {
            mergedResult.clear();
            mergedResult.addAll(imgList);
            //按posindex顺序插入，否则会被替换
            for (AdvertItemBean bean : imgAdvertList) {
                AdEntity entity = new AdEntity();
                entity.adBean = bean;
                // posindex counts from 1: posindex 1 replaces index 0.
                int insertPosition = bean.posindex;
                // Detects addata built by an earlier merge, so a re-merge after new news images
                // rebuilds it from the current image instead of keeping the old one.
                boolean placeholder = bean.addata != null && placeholders.contains(bean.addata);
                if (insertPosition <= mergedResult.size()) {
                    //如果广告位置在焦点新闻中
                    //处理没有广告是取图汇数据  展示图汇
                    BaseNewsEntity busiEntity = mergedResult.get(insertPosition - 1);
                    entity.newsEntity = busiEntity;
                    // No real advert: the slot becomes an AdEntity that keeps the news entity and
                    // carries a built addata whose img src is the news imgurl and whose land is
                    // the no-ad flag.
                    if (bean.addata == null || placeholder) {
                        entity.isHaveAd = false;
                        // If the news slot is null, the slot is left unchanged.
                        if (busiEntity != null) {
                            //当没有广告数据时需要借用广告数据对象的属性来进行展示
                            AdvertUIBean mAdData = new AdvertUIBean();
                            mAdData.img = new AdvertCommonPartBean();
                            mAdData.img.src = busiEntity.imgurl;
                            mAdData.img.land = AD_NO_ADDDATA_FLAG;
                            // This writes onto the shared AdvertItemBean. A later merge recognises
                            // this placeholder and rebuilds it from the current news image.
                            placeholders.add(mAdData);
                            entity.adBean.addata = mAdData;
                            mergedResult.set(insertPosition - 1, entity);
                        }
                        continue;
                    }
                    // Addata whose img.land equals the flag is also marked as having no advert,
                    // but it still replaces the slot.
                    if (bean.addata.img !=null && bean.addata.img.land !=null && bean.addata.img.land.equals(AD_NO_ADDDATA_FLAG))
                        entity.isHaveAd = false;
                    else
                        entity.isHaveAd = true;
                    mergedResult.set(insertPosition - 1, entity);
                } else if (bean.addata != null && !placeholder) {
                    //如果焦点新闻中没有该条广告的位置，有广告数据时追加到末尾
                    entity.isHaveAd = true;
                    mergedResult.add(entity);
                }
            }
        }

        public List<BaseNewsEntity> getMergedImgList() {
            return mergedResult;
        }

        public boolean isBottomDataExist() {
            // True once a non-empty news list has been set; setImgList never resets it to empty.
            return imgList != null && !imgList.isEmpty();
        }
    }

}
