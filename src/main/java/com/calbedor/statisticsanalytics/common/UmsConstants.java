/*
 * Key strings for the statistics SDK's client data fields, as used in maps such as baseInfoCache.
 * Each constant's value is its own name in lowercase, so a field written under one key is read
 * back under the same text.
 */
package com.calbedor.statisticsanalytics.common;

/**
 * Keys of the client data fields.
 */
public class UmsConstants {
    public static final String deviceid = "deviceid";
    public static final String platform = "platform";
    public static final String os_version = "os_version";
    public static final String language = "language";
    public static final String resolution = "resolution";
    public static final String devicename = "devicename";
    /**
     * The only constant whose name differs from its value: the name is camel case, but the key is
     * all lowercase.
     */
    public static final String isJailBroken = "isjailbroken";
    public static final String thirddeviceid = "thirddeviceid";
    public static final String mac_address = "mac_address";
    public static final String operator = "operator";
    public static final String idfv = "idfv";
    public static final String imsi = "imsi";
    public static final String local = "local";
    public static final String appkey = "appkey";
    public static final String version = "version";
    public static final String channelid = "channelid";
    public static final String sdk_version = "sdk_version";
    public static final String bluetooth = "bluetooth";
    public static final String landscape = "landscape";
    public static final String headset = "headset";
    public static final String latitude = "latitude";
    public static final String longitude = "longitude";
    public static final String battery_level = "battery_level";
    public static final String battery_status = "battery_status";
}
