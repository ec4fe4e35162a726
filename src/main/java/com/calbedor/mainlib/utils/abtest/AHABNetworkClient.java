package com.calbedor.mainlib.utils.abtest;

import com.calbedor.abtest.ABNetworkClientDefault;

/**
 * The A/B test configuration request of the client: the SDK's own client over the network core.
 */
public class AHABNetworkClient extends ABNetworkClientDefault {

    public static AHABNetworkClient create() {
        return new AHABNetworkClient();
    }
}
