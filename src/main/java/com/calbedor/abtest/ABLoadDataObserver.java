package com.calbedor.abtest;

/**
 * Told when a configuration download has been stored, or has failed.
 */
public interface ABLoadDataObserver {

    void onLoadSuccess();

    void onLoadFailed();
}
