package com.calbedor.mainlib.common.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Location clients, one per key (callers key them by their own hashCode so the same screen gets
 * the same client back until it releases it). No map SDK runs here: a request answers from the
 * system's last known position (network, then GPS), or with onError when there is none.
 */
public class AHMapLocationFactory {
    private static final Map<String, IAHMapLocation> sInstances = new HashMap<String, IAHMapLocation>();

    /**
     * @param create whether to make a client when the key has none (false only looks one up)
     */
    public static synchronized IAHMapLocation getLocationInstance(String key, boolean create, Context context) {
        IAHMapLocation location = sInstances.get(key);
        if (location == null && create && context != null) {
            location = new SystemLocation(key, context.getApplicationContext());
            sInstances.put(key, location);
        }
        return location;
    }

    private static synchronized void remove(String key) {
        sInstances.remove(key);
    }

    private static class SystemLocation implements IAHMapLocation {
        private final String mKey;
        private final Context mContext;
        private ILocationOKListener mListener;

        SystemLocation(String key, Context context) {
            mKey = key;
            mContext = context;
        }

        @Override
        public void initLocation(ILocationOKListener listener) {
            mListener = listener;
        }

        @SuppressLint("MissingPermission")
        @Override
        public void locationRequest() {
            ILocationOKListener listener = mListener;
            if (listener == null) {
                return;
            }
            Location last = null;
            try {
                LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                if (lm != null) {
                    last = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (last == null) {
                        last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                }
            } catch (SecurityException | IllegalArgumentException e) {
                last = null;
            }
            if (last == null) {
                listener.onError(new AHLocation(0, 0, "", ""));
            } else {
                listener.onComplete(new AHLocation(last.getLatitude(), last.getLongitude(), "", ""));
            }
        }

        @Override
        public void locationRelease() {
            mListener = null;
            remove(mKey);
        }
    }
}
