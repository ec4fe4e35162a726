/*
 * Holds one AMapLocationClient built from the application. initLocation must run first, because
 * start and stop do nothing while the client is null. The listener is read at each callback, so it
 * may be set before or after initLocation. destroyLocation releases and clears the client, after
 * which initLocation must run again before locating.
 */
package com.calbedor.heycar.manager;

import android.app.Application;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位的封装：initLocation 创建定位客户端，startLocation 开始定位，结果交给 GanDeLocationListener
 */
public class LocationManager {

    private final Application mApplication;
    private AMapLocationClient mLocationClient;
    private GanDeLocationListener mListener;

    public LocationManager(Application application) {
        mApplication = application;
    }

    public void initLocation() {
        mLocationClient = new AMapLocationClient(mApplication);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // A null location or a missing listener is dropped without notice.
                if (mListener != null && location != null) {
                    mListener.getLocation(location);
                }
            }
        });
    }

    public void startLocation() {
        if (mLocationClient != null) {
            mLocationClient.startLocation();
        }
    }

    public void stopLocation() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    public void destroyLocation() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
            // Cleared so that later start and stop calls do nothing instead of reaching a
            // destroyed client.
            mLocationClient = null;
        }
    }

    public void setGanDeLocationListener(GanDeLocationListener listener) {
        mListener = listener;
    }

    public interface GanDeLocationListener {
        void getLocation(AMapLocation amapLocation);
    }
}
