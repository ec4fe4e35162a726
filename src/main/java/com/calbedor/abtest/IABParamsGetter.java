package com.calbedor.abtest;

import java.util.Map;

/**
 * Gives the parameters sent with the configuration request (device, user, app version...).
 */
public interface IABParamsGetter {

    Map<String, String> getParams();
}
