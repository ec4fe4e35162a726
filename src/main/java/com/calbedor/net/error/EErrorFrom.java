package com.calbedor.net.error;

/**
 * Where a failure came from: the network request or the cache read.
 */
public enum EErrorFrom {
    NET_ERROR,
    CACHE_ERROR
}
