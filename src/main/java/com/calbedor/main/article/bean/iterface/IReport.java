package com.calbedor.main.article.bean.iterface;

import org.json.JSONObject;

/**
 * An entity that builds its own exposure report data for the given show type and position.
 */
public interface IReport {
    JSONObject generateReportData(int type, int position);
}
