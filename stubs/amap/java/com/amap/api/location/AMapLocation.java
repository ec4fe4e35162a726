// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation: one location fix (or
// the error that replaced it).
package com.amap.api.location;

public class AMapLocation {
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private final int errorCode;

    public AMapLocation(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public double getLongitude() {
        return 0;
    }

    public double getLatitude() {
        return 0;
    }

    public String getCity() {
        return "";
    }

    public String getAoiName() {
        return "";
    }

    public String getStreet() {
        return "";
    }
}
