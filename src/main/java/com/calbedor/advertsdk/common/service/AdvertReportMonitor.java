package com.calbedor.advertsdk.common.service;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The ad areas whose requests are monitored: failures and unreadable answers of their requests
 * are reported to the host's log reporter.
 */
public class AdvertReportMonitor {

    private static final Set<String> sMonitoredAreas = Collections.synchronizedSet(new HashSet<String>());

    /** True when any of the comma-separated area ids is monitored. */
    public static boolean contains(String areaIds) {
        if (areaIds == null) {
            return false;
        }
        for (String areaId : areaIds.split(",")) {
            if (sMonitoredAreas.contains(areaId.trim())) {
                return true;
            }
        }
        return false;
    }
}
