package com.calbedor.mainlib.common.util;

import com.calbedor.mainlib.common.constant.AHClientConfig;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds a request URL from a base URL and its parameters, either as a query
 * (URL_PARAM: base?name=value&...) or as path segments (HTML_PARAM: base/name-value/...),
 * optionally led by the platform parameters (EParamInfo).
 */
public class URLFormatter {

    /** How the parameters are written into the URL. */
    public enum EParamType {
        /** As a query: ?name=value&name=value. */
        URL_PARAM,
        /** As path segments: /name-value/name-value. */
        HTML_PARAM
    }

    /** Which platform parameters lead the list. */
    public enum EParamInfo {
        /** None. */
        NULL,
        /** pm (platform: 2, Android). */
        PM,
        /** a (the app id), pm and v (the client version). */
        A_PM_V
    }

    private final EParamType mType;
    private final EParamInfo mInfo;
    private final List<NameValuePair> mParams;
    private final String mUrl;

    public URLFormatter(EParamType type, EParamInfo info, List<NameValuePair> params, String url) {
        mType = type;
        mInfo = info;
        mParams = params;
        mUrl = url;
    }

    public String getFormatUrl() {
        List<NameValuePair> all = withInfo(mInfo, mParams);
        return mType == EParamType.HTML_PARAM ? getLineListsReqURL(mUrl, all) : getEqualsListsReqURL(mUrl, all);
    }

    /** The platform parameters that info names, followed by params. */
    public static List<NameValuePair> withInfo(EParamInfo info, List<NameValuePair> params) {
        List<NameValuePair> all = new LinkedList<NameValuePair>();
        if (info == EParamInfo.A_PM_V) {
            all.add(new BasicNameValuePair("a", "30"));
        }
        if (info == EParamInfo.PM || info == EParamInfo.A_PM_V) {
            all.add(new BasicNameValuePair("pm", "2"));
        }
        if (info == EParamInfo.A_PM_V) {
            all.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        }
        if (params != null) {
            all.addAll(params);
        }
        return all;
    }

    /** url/name-value/name-value (the path form). */
    public static String getLineListsReqURL(String url, List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        if (params != null) {
            for (NameValuePair pair : params) {
                if (pair == null || pair.getName() == null) {
                    continue;
                }
                sb.append('/').append(encode(pair.getName())).append('-').append(encode(pair.getValue()));
            }
        }
        return sb.toString();
    }

    /** url?name=value&name=value (the query form). */
    public static String getEqualsListsReqURL(String url, List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        boolean first = sb.indexOf("?") < 0;
        if (params != null) {
            for (NameValuePair pair : params) {
                if (pair == null || pair.getName() == null) {
                    continue;
                }
                sb.append(first ? '?' : '&').append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
                first = false;
            }
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
