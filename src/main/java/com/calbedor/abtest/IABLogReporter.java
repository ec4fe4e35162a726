package com.calbedor.abtest;

/**
 * Sends one of the SDK's failures to the app's log system.
 */
public interface IABLogReporter {

    void reportAHSystemLog(int errorCode, Throwable throwable);
}
