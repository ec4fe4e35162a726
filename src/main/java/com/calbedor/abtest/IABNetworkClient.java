package com.calbedor.abtest;

import java.util.Map;

/**
 * Fetches the test configuration: the tests and the version this user is in.
 */
public interface IABNetworkClient {

    void getABTestApi(String url, Map params, ApiListener listener);
}
