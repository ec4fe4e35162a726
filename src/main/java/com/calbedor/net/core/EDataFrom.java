package com.calbedor.net.core;

/**
 * Where a result handed to ResponseListener.onReceiveData came from.
 */
public enum EDataFrom {
    FromNet,
    FromCache
}
