/*
 * Decides from two domain lists whether a URL's host is blocked. isBlack parses the host from the
 * URL. A match in the white list overrides any match in the black list. matches accepts a domain
 * itself or any of its subdomains.
 */
package com.calbedor.mainlib.business.ui.commonbrowser.bean;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 内置浏览器的黑白名单：域名列表，黑名单里的域名（含子域名）不打开
 */
public class BlackWhitleListEntity {

    private List<String> blackList = new ArrayList<>();
    private List<String> whiteList = new ArrayList<>();

    public List<String> getBlackList() {
        return blackList;
    }

    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    /**
     * 白名单优先：在白名单里的域名不算黑
     */
    public boolean isBlack(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // A URL with no host, such as a tel: link, is never treated as black.
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Example: with white list x.com and black list a.com, the host m.a.com is black, but the
        // host a.x.com is not.
        return !matches(whiteList, host) && matches(blackList, host);
    }

    private static boolean matches(List<String> domains, String host) {
        if (domains == null) {
            return false;
        }
        for (String domain : domains) {
            // The "." prefix keeps look-alike hosts out. With domain a.com, the host m.a.com
            // matches but the host ba.com does not. Empty entries are skipped.
            if (!TextUtils.isEmpty(domain) && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }
        return false;
    }
}
