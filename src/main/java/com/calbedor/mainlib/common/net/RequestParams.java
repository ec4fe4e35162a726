package com.calbedor.mainlib.common.net;

import com.calbedor.mainlib.common.util.URLFormatter;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * A request's parameter list, and the ways the page URLs append parameters to a base URL.
 */
public class RequestParams {

    private List<NameValuePair> mParams;

    public RequestParams(int capacity) {
        mParams = new ArrayList<NameValuePair>(capacity);
    }

    public void setParams(List<NameValuePair> params) {
        mParams = params;
    }

    /** The path form (/name-value/...), led by a, pm and v. */
    public static String RegroupJsonParams(List<NameValuePair> params) {
        return URLFormatter.getLineListsReqURL("", URLFormatter.withInfo(URLFormatter.EParamInfo.A_PM_V, params));
    }

    /** The path form (/name-value/...) of params alone. */
    public static String RegroupJsonParamsNoAPmvInfo(List<NameValuePair> params) {
        return URLFormatter.getLineListsReqURL("", params);
    }

    /** The query form (?name=value&...) of params alone. */
    public static String concatParamsNoAPmvInfo(List<NameValuePair> params) {
        return URLFormatter.getEqualsListsReqURL("", params);
    }
}
