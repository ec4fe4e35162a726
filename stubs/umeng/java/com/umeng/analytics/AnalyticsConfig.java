// Stand-in for the Umeng analytics SDK's com.umeng.analytics.AnalyticsConfig: the channel setting.
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void setChannel(String value) {
    }
}
