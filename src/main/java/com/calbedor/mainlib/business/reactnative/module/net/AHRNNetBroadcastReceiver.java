/*
 * Turns connectivity broadcasts into a single integer network code and hands it to one registered
 * listener. The receiver holds at most one listener: setting a new one replaces the old one, and
 * after removing it every broadcast does nothing.
 */
package com.calbedor.mainlib.business.reactnative.module.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calbedor.mainlib.utils.NetUtil;

/**
 * 网络变化广播：把 NetUtil 的网络类型换成交给 JS 的数字（0 无网络、1 wifi、2 2g、3 3g、4 4g、5 其他移动网络）
 */
public class AHRNNetBroadcastReceiver extends BroadcastReceiver {

    private INetStateChangeListener mListener;

    public void setNetStateChangeListener(INetStateChangeListener listener) {
        mListener = listener;
    }

    public void removeNetStateChangeListener() {
        mListener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored, as are broadcasts that arrive with no listener. The type
        // string is read fresh from NetUtil on each broadcast, not from the intent.
        if (mListener != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            mListener.onNetStateChanged(getNetType(NetUtil.getNetworkType(context)));
        }
    }

    public static int getNetType(String netTypeString) {
        if ("wifi".equals(netTypeString)) {
            return 1;
        } else if ("2g".equals(netTypeString)) {
            return 2;
        } else if ("3g".equals(netTypeString)) {
            return 3;
        } else if ("4g".equals(netTypeString)) {
            return 4;
        } else if ("mobile".equals(netTypeString)) {
            return 5;
        }
        // Any string not matched above maps to 0, and so does null.
        return 0;
    }

    public interface INetStateChangeListener {
        void onNetStateChanged(int newNetType);
    }
}
