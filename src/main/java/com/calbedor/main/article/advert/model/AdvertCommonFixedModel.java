/*
 * A single, fixed-position advert model that builds the request parameters for one or more area
 * ids and delivers the parsed items to the callback given at construction. ReceiveDataCall gets
 * only the items that carry addata, while ReceiveNoFilterDataCall gets the list as received; each
 * constructor sets one of them. The test methods skip the request and post a list to the same
 * callbacks after a delay, 10000 ms by default.
 */
package com.calbedor.main.article.advert.model;

import android.os.Handler;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.util.DeviceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 单广告位, 广告位置固定
 *
 */
public class AdvertCommonFixedModel extends AdvertCommonModelReport {
    private ReceiveNoFilterDataCall mReceiveNoFilterDataCall;
    private ReceiveDataCall mReceiveDataCall;
    private String areaId;

    public AdvertCommonFixedModel(ReceiveDataCall receiveDataCall) {
        super();
        mReceiveDataCall = receiveDataCall;
    }

    public AdvertCommonFixedModel(ReceiveNoFilterDataCall receiveDataCall) {
        super();
        mReceiveNoFilterDataCall = receiveDataCall;
    }

    public void setAreaId(String id) {
        this.areaId = id;
    }

    /**
     * Sets the isReport field inherited from the base model.
     */
    public void setReport(boolean isReport) {
        this.isReport = isReport;
    }

    public void loadSDKAdvert(String areaid) {
        loadSDKAdvert(areaid, false);
    }

    /**
     * isFilterGif adds a setfilter parameter; without it the request carries only area, version,
     * device and location values.
     */
    public void loadSDKAdvert(String areaid, boolean isFilterGif) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("areaid", areaid);
        params.put("v", AHClientConfig.getInstance().getAhClientVersion());
        params.put("deviceid", DeviceHelper.getIMEI());
        params.put("city", LocationHelper.getInstance().getChoseCityId());
        params.put("lng", LocationHelper.getInstance().getCurrentLongitude());
        params.put("lat", LocationHelper.getInstance().getCurrentLatitude());
        params.put("gps_city", LocationHelper.getInstance().getCurrentCityId(false));
        if (isFilterGif) {
            params.put("setfilter", "5");
        }
        loadSDKAdvert(params);
    }

    public void loadSDKAdvert() {
        // Does nothing until setAreaId has given a non-null id.
        if (areaId != null) {
            loadSDKAdvert(areaId);
        }
    }

    public void test(final List<AdvertItemBean> list) {
        test(list, 10000);
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one, such as the main thread. Both callbacks get the same unfiltered list.
     */
    public void test(final List<AdvertItemBean> list, long delayT) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mReceiveDataCall != null) {
                    mReceiveDataCall.dataCall(list);
                }
                if (mReceiveNoFilterDataCall != null) {
                    mReceiveNoFilterDataCall.dataCall(list);
                }
            }
        }, delayT);
    }

    public void test(String advertJson) {
        test(advertJson, 10000);
    }

    /**
     * A null parse result or empty list posts nothing, and a parsing exception is caught and
     * printed.
     */
    public void test(String advertJson, long delayT) {
        try {
            AdvertResultBean advertResultBean = AdvertRequestUtil.parseData(advertJson);
            List<AdvertItemBean> list = advertResultBean == null ? null : advertResultBean.list;
            if (list != null && list.size() > 0) {
                final List<AdvertItemBean> finalList = list;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mReceiveDataCall != null) {
                            mReceiveDataCall.dataCall(finalList);
                        }
                        if (mReceiveNoFilterDataCall != null) {
                            mReceiveNoFilterDataCall.dataCall(finalList);
                        }
                    }
                }, delayT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveData(AdvertResultBean advertResultBean, Object startpenttime) {
        // A null result reaches neither callback.
        if (advertResultBean != null) {
            if (advertResultBean.list != null && advertResultBean.list.size() > 0) {
                List<AdvertItemBean> data = new ArrayList<AdvertItemBean>();
                for (AdvertItemBean item : advertResultBean.list) {
                    if (item != null && item.addata != null) {
                        data.add(item);
                    }
                }

                // Called only when the list is non-empty, but the filtered list may still be
                // empty, for example when no item has addata.
                if (mReceiveDataCall != null) {
                    mReceiveDataCall.dataCall(data);
                }
            }

            // Runs whenever the result is non-null, even when its list is null or empty.
            if (mReceiveNoFilterDataCall != null) {
                mReceiveNoFilterDataCall.dataCall(advertResultBean.list);
            }
        }
    }

    /**
     * Gets only the non-null items whose addata is set.
     */
    public interface ReceiveDataCall {
        void dataCall(List<AdvertItemBean> bean);
    }

    public interface ReceiveNoFilterDataCall {
        void dataCall(List<AdvertItemBean> bean);
    }


}
