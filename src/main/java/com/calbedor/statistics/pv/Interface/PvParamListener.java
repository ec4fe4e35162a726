package com.calbedor.statistics.pv.Interface;

import java.util.HashMap;

/**
 * A page that adds its own values to its page view: the parameters and the content ids.
 * Null means none.
 */
public interface PvParamListener {

    HashMap<String, String> getPvArgs();

    HashMap<String, String> getPvContentId();
}
