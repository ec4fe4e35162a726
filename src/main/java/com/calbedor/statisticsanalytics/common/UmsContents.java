package com.calbedor.statisticsanalytics.common;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Values the SDK shares between its tasks.
 */
public class UmsContents {

    /** The device and app fields sent with the client data, by UmsConstants key. */
    public static final ConcurrentHashMap<String, String> baseInfoCache = new ConcurrentHashMap<String, String>();
}
