package com.calbedor.abtest;

import com.calbedor.abtest.utils.LogUtil;

/**
 * The SDK's failure reports: handed to the reporter the app's factory makes, or only logged when
 * the app gave none.
 */
public class ABLogReporter {

    private static final ABLogReporter INSTANCE = new ABLogReporter();
    private volatile IABLogReporter mReporter;

    public static void init(IABLogReporterFactory factory) {
        INSTANCE.mReporter = factory == null ? null : factory.createLogReporter();
    }

    public static ABLogReporter getInstance() {
        return INSTANCE;
    }

    public void reportAHSystemLog(int errorCode, Throwable throwable) {
        LogUtil.e("abtest error " + errorCode + ": " + throwable);
        IABLogReporter reporter = mReporter;
        if (reporter != null) {
            reporter.reportAHSystemLog(errorCode, throwable);
        }
    }
}
