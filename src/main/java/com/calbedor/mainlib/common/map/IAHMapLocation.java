package com.calbedor.mainlib.common.map;

/**
 * One screen's location client: set the listener, request, release.
 */
public interface IAHMapLocation {
    void initLocation(ILocationOKListener listener);

    void locationRequest();

    void locationRelease();
}
