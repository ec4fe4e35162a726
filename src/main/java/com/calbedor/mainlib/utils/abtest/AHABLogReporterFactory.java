package com.calbedor.mainlib.utils.abtest;

import com.calbedor.abtest.IABLogReporter;
import com.calbedor.abtest.IABLogReporterFactory;
import com.calbedor.mainlib.common.util.LogUtil;

/**
 * Hands the A/B test SDK a reporter that writes its failures to the client's log.
 */
public class AHABLogReporterFactory implements IABLogReporterFactory {
    private static final String TAG = "ABTest";

    public static AHABLogReporterFactory create() {
        return new AHABLogReporterFactory();
    }

    @Override
    public IABLogReporter createLogReporter() {
        return new IABLogReporter() {
            @Override
            public void reportAHSystemLog(int errorCode, Throwable throwable) {
                LogUtil.e(TAG, "error " + errorCode, throwable);
            }
        };
    }
}
