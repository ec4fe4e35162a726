/*
 * Passes each ad answer to the caller's listener. When monitoring is on and a log reporter is set,
 * a failure is logged before the listener hears of it. With a null listener the answer is dropped.
 */
package com.calbedor.advertlib.common.sdk.request;

import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.ILogReporter;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

/**
 * Hands an ad request's answer on to the caller's listener; for a monitored area a failed
 * request is also reported to the host's log reporter.
 */
class AdvertResponseMonitor extends ResponseListener<AdvertResultBean> {

    private final boolean mIsNeedMonitor;
    private final ResponseListener<AdvertResultBean> mListener;

    AdvertResponseMonitor(boolean isNeedMonitor, ResponseListener<AdvertResultBean> listener) {
        mIsNeedMonitor = isNeedMonitor;
        mListener = listener;
    }

    @Override
    public void onReceiveData(AdvertResultBean data, EDataFrom from, Object tag) {
        if (mListener != null) {
            mListener.onReceiveData(data, from, tag);
        }
    }

    @Override
    public void onFailure(AHError error, Object tag) {
        if (mIsNeedMonitor && AdvertSDKConfig.sILogReporter != null) {
            ILogReporter.LogMessage msg = new ILogReporter.LogMessage();
            // A null error is still logged, with code 0 and a null message.
            msg.responseCode = error == null ? 0 : error.errorcode;
            msg.errorMessage = error == null ? null : error.errorMsg;
            AdvertSDKConfig.sILogReporter.logReport(msg);
        }
        // Forwarding comes after logging, so the report is sent even if the caller's failure
        // handling throws.
        if (mListener != null) {
            mListener.onFailure(error, tag);
        }
    }
}
