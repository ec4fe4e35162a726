package com.calbedor.mainlib.common.map;

/**
 * Told once a location request ends.
 */
public interface ILocationOKListener {
    void onComplete(AHLocation location);

    void onError(AHLocation location);
}
