package com.calbedor.mainlib.common.constant;

public class UrlConstant {
    /**
     * The share landing page; ShareUtil appends the platform (go), the entrance (cont), the
     * original url (ourl) and the signature (s) as further query parameters.
     */
    public static final String BASEURL_SHARE = "https://share.app.example/share?";
}
