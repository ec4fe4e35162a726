package com.calbedor.mainlib.business.analysis;

import java.util.HashMap;

/**
 * Told the page-view and click events UmsAnalytics sends: a page view (begin with its
 * parameters, end with null) and a click with its parameters.
 */
public interface IPvEventIdListener {

    void onPostDurationPvEvent(String eventId, String activityName, UmsParams umsParams);

    void onPostClickPvEventId(String eventId, String activityName, HashMap<String, String> params);
}
