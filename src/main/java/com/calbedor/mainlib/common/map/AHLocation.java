/*
 * An immutable position: coordinates plus an address line and a city code, all stored exactly as
 * given, nulls included.
 */
package com.calbedor.mainlib.common.map;

/**
 * A located position: coordinates, the address line and the city code.
 */
public class AHLocation {
    private final double latitude;
    private final double longitude;
    private final String addrStr;
    private final String cityCode;

    /**
     * The order is latitude, then longitude; both are doubles, so a swap would still compile.
     */
    public AHLocation(double latitude, double longitude, String addrStr, String cityCode) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.cityCode = cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCityCode() {
        return cityCode;
    }
}
